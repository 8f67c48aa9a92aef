/*
 * Configures an OkHttp builder to use TLS with a trust manager built from a key store bundled in
 * the app assets, plus a hostname verifier. The store's password and type are passed through
 * Utils.xde once in the static initializer. loadKeyStore then uses those results to open the
 * asset.
 */
package com.cyrero.music5.ad.config.ssl;

import com.cyrero.music5.Application;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class CertDecoder {

    // Encoded key store password and type, decoded once when the class loads.
    private static String keyPwd = "";
    private static String keyType = "";

    static {
        keyPwd = Utils.xde(keyPwd);
        keyType = Utils.xde(keyType);
    }
    public static void setCertificate(OkHttpClient.Builder okHttpClientBuilder) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            KeyStore keyStore = loadKeyStore();
            // No key managers are given, so no client certificate is presented; only trust in the
            // server is customised.
            sslContext.init(null,
                    new TrustManager[] { new LocalTrustManager(keyStore) }, new SecureRandom());
            // Builder methods change the builder in place, so the caller's own build picks up
            // these settings.
            okHttpClientBuilder
                    .sslSocketFactory(sslContext.getSocketFactory())
                      .hostnameVerifier(new LocalHostnameVerifier())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static KeyStore loadKeyStore() throws Exception {
        String keyPwd = getKeyPwd();
        String keyType = getKeyType();
        KeyStore ks = KeyStore.getInstance(keyType);
        InputStream keyStoreStream = Application.getAppContext().getAssets().open("");
        ks.load(keyStoreStream, keyPwd.toCharArray());
        return ks;
    }

    private static String getKeyPwd() {
        return keyPwd;
    }

    private static String getKeyType() {
        return keyType;
    }
}
