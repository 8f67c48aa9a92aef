/*
 * Stand-in for the lyrics web API server (it can't be reached here): a small HTTPS server on this
 * machine that answers token.get, matcher.subtitle.get and matcher.lyrics.get in the API's JSON
 * shape, from a folder of .lrc files that the user gives it. A file is matched on its [ti:] and
 * [ar:] tags (or, without tags, on its name "Artist - Title.lrc"); unknown tracks get the API's 404,
 * and a user token it did not hand out gets the API's 401 with the hint "renew".
 */
package org.standin.lyrics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class LyricsServer {

    private final HttpsServer mServer;
    private final File mFolder;
    private final Set<String> mTokens = Collections.synchronizedSet(new HashSet<String>());

    /** Serves the .lrc files of folder on a free port of this machine, with the given TLS context. */
    public LyricsServer(File folder, SSLContext sslContext) throws IOException {
        mFolder = folder;
        mServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        mServer.createContext("/ws/1.1/", this::handle);
        mServer.start();
    }

    /** The base URL to give the client: https://localhost:PORT */
    public String getBaseUrl() {
        return "https://localhost:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JSONObject body = new JSONObject();
        int status = 200;
        String hint = null;
        try {
            if (method.equals("token.get")) {
                String token = UUID.randomUUID().toString();
                mTokens.add(token);
                body.put("user_token", token);
            } else if (!mTokens.contains(query.get("usertoken"))) {
                status = 401;
                hint = "renew";
            } else if (method.equals("matcher.subtitle.get") || method.equals("matcher.lyrics.get")) {
                String lrc = find(query.get("q_track"), query.get("q_artist"));
                if (lrc == null) {
                    status = 404;
                } else if (method.equals("matcher.subtitle.get")) {
                    body.put("subtitle", new JSONObject().put("subtitle_id", Math.abs(lrc.hashCode()))
                            .put("subtitle_body", lrc).put("subtitle_language", "en").put("restricted", 0));
                } else {
                    body.put("lyrics", new JSONObject().put("lyrics_id", Math.abs(lrc.hashCode()))
                            .put("lyrics_body", lrc.replaceAll("(?m)^\\[[^\\]]*\\] *", ""))
                            .put("lyrics_language", "en").put("restricted", 0));
                }
            } else {
                status = 404;
            }
            JSONObject message = new JSONObject().put("header", new JSONObject().put("status_code", status).putOpt("hint", hint));
            if (status == 200) {
                message.put("body", body);
            }
            byte[] reply = new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The timed lines ("[mm:ss.xx] text") of the .lrc file whose title and artist match, or null. */
    private String find(String track, String artist) throws IOException {
        File[] files = mFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".lrc"));
        if (files == null || track == null) {
            return null;
        }
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String name = file.getName().substring(0, file.getName().length() - 4);
            String title = tag(text, "ti", name.contains(" - ") ? name.substring(name.indexOf(" - ") + 3) : name);
            String singer = tag(text, "ar", name.contains(" - ") ? name.substring(0, name.indexOf(" - ")) : "");
            if (title.equalsIgnoreCase(track.trim()) && (artist == null || singer.equalsIgnoreCase(artist.trim()))) {
                return text.replaceAll("(?m)^\\[[^\\]0-9][^\\]]*\\].*(\r?\n|$)", "");
            }
        }
        return null;
    }

    private static String tag(String lrc, String name, String fallback) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?m)^\\[" + name + ":([^\\]]*)\\]").matcher(lrc);
        return m.find() ? m.group(1).trim() : fallback;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
