package com.cyrero.music5.controllers;

import android.net.Uri;
import android.util.Log;

import com.cyrero.music5.model.ITrack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricsController {

    private static final String TAG = "LyricsController";


    private LyricsController() {
    }

    public static LyricsController getInstance() {
        return LyricsController.SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final LyricsController INSTANCE = new LyricsController();
    }

    /**
     * Returns "" when the request fails with an IOException or the reply lacks lyrics. Other
     * exceptions, such as a null track in getURL, propagate to the caller.
     */
    public String getLyrics(ITrack itrack) {
        String result = "";
        try {
            String url = getURL(itrack);
            result = downloadLyrics(url);
        } catch (IOException e) {
            Log.e(TAG, "getLyrics " + e.getMessage());
        }
        return result;
    }

    /**
     * Function to create an url from a given ITrack
     *
     * @param track track to look up
     * @return request URL
     */
    private String getURL(ITrack track) {

        // appendQueryParameter encodes the whole value, so spaces and the ':' and ',' characters are
        // sent percent-encoded. A null artist name or title is sent as the text "null".
        String fixedSearchParam = "artistname:" + track.getArtistName() + ",trackname:" +
                track.getTitle();

        Uri.Builder b = new Uri.Builder();
        b.scheme("http")
                .authority("test.lyricfind.com")
                .appendPath("api_service")
                .appendPath("lyric.do")
                .appendQueryParameter("apikey", "YOUR_LYRICFIND_API_KEY")
                .appendQueryParameter("territory", "US")
                .appendQueryParameter("reqtype", "default")
                .appendQueryParameter("output", "json")
                .appendQueryParameter("trackid", fixedSearchParam);
        Uri uri = b.build();
        return uri.toString();
    }

    /**
     * Function to download the lyrics from lyricsService
     *
     * @param myurl URL for service
     * @return lyrics text
     * @throws IOException if service fails
     */
    private String downloadLyrics(String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Gives up after 15 s without a connection or 10 s without data while reading.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The status is only logged. For error statuses getInputStream throws IOException,
            // which getLyrics turns into "".
            int response = conn.getResponseCode();
            Log.d(TAG, "The response is: " + response);
            is = conn.getInputStream();
            String contentAsString = convertToString(is);
            return getLyricsFromJSON(contentAsString);

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Decodes with the platform default charset. Every line, including the last, gets a trailing
     * '\n'.
     */
    public String convertToString(InputStream stream) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line).append('\n');
        }

        return total.toString();
    }

    /**
     * Function to parse a JSON object to retrieve lyrics info.
     *
     * @param jsonObj JSON object
     * @return Lyrics string (empty if no lyrics can be extracted)
     */
    private String getLyricsFromJSON(String jsonObj) {

        String lyrics = "";
        try {
            // Expects a body shaped like {"track":{"lyrics":"..."}}. Non-JSON input or a missing
            // key yields "".
            JSONObject main = new JSONObject(jsonObj);
            JSONObject inner = main.getJSONObject("track");
            lyrics = inner.getString("lyrics");
        } catch (JSONException e) {
            Log.e(TAG, "getLyricsFromJSON " + e.getMessage());
        }

        return lyrics;
    }

}
