/* Stand-in for the ACRCloud recognition SDK (com.acrcloud.utils, not served here; its cloud service
   can't be reached): identifies a file by the SHA-1 digest of its bytes in a local catalogue and
   answers in the service's JSON form, status 1001 "No result" when the file is not in it.
   The catalogue is a JSON object from lowercase hex SHA-1 to a music entry in the service's form,
   e.g. {"<sha1>": {"title": "..", "duration_ms": 1000, "album": {"name": ".."},
   "artists": [{"name": ".."}], "genres": [{"name": ".."}]}}. Its path is the system property
   "acrcloud.catalogue", else files/acrcloud_catalogue.json of the application. */
package com.acrcloud.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class ACRCloudRecognizer {

    private static final String TAG = "ACRCloudRecognizer";

    public static final String CATALOGUE_PROPERTY = "acrcloud.catalogue";
    private static final String DEFAULT_CATALOGUE = "acrcloud_catalogue.json";

    /**
     * @param config the service's host, keys and timeout; a local catalogue needs none of them
     */
    public ACRCloudRecognizer(Map<String, Object> config) {
    }

    /**
     * @param startSeconds where the service would start listening; the digest covers the whole
     *                     file
     * @return the service's JSON reply
     */
    public String recognizeByFile(String path, int startSeconds) {
        JsonElement music = null;
        File catalogue = getCatalogue();
        try {
            if (catalogue != null && catalogue.isFile()) {
                String digest = sha1(path);
                Reader reader = new FileReader(catalogue);
                try {
                    music = new JsonParser().parse(reader).getAsJsonObject().get(digest);
                } finally {
                    reader.close();
                }
                Log.d(TAG, "recognizeByFile " + path + " sha1=" + digest + " found=" + (music != null));
            } else {
                Log.w(TAG, "recognizeByFile: no catalogue " + catalogue);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recognizeByFile " + path + ": " + e);
            music = null;
        }
        return reply(music != null && music.isJsonObject() ? music.getAsJsonObject() : null);
    }

    private static File getCatalogue() {
        String path = System.getProperty(CATALOGUE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        Application app = ActivityThread.currentApplication();
        return app != null ? new File(app.getFilesDir(), DEFAULT_CATALOGUE) : null;
    }

    private static String sha1(String path) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String reply(JsonObject music) {
        JsonObject status = new JsonObject();
        status.addProperty("msg", music != null ? "Success" : "No result");
        status.addProperty("code", music != null ? 0 : 1001);
        status.addProperty("version", "1.0");
        JsonObject response = new JsonObject();
        response.add("status", status);
        if (music != null) {
            JsonArray list = new JsonArray();
            list.add(music);
            JsonObject metadata = new JsonObject();
            metadata.add("music", list);
            response.add("metadata", metadata);
        }
        response.addProperty("result_type", music != null ? 0 : 1001);
        return response.toString();
    }
}
