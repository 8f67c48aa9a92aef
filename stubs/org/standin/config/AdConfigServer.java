/*
 * Stand-in for the app's ad-config server (the base URL of ad/config/ConfigManager; it can't be
 * reached here): a small HTTPS server on this machine that answers the POST config/config call
 * with the JSON of a config file the user gives it, e.g.
 * {"TCTMuisc":{"SplashAD":true,"PlayCover":false}}. The file is read on each call; while it is
 * missing, and for any other call, the server answers 404.
 */
package org.standin.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class AdConfigServer {

    private final HttpsServer mServer;
    private final File mConfigFile;

    /** Serves configFile on a free port of this machine, with the given TLS context. */
    public AdConfigServer(File configFile, SSLContext sslContext) throws IOException {
        mConfigFile = configFile;
        mServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The base URL to give the client: https://localhost:PORT/ */
    public String getBaseUrl() {
        return "https://localhost:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply = new byte[0];
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && "/config/config".equals(exchange.getRequestURI().getPath())
                && mConfigFile != null && mConfigFile.isFile()) {
            reply = Files.readAllBytes(mConfigFile.toPath());
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
