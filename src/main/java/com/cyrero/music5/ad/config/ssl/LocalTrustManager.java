/*
 * Wraps the first X509 trust manager that the platform's default TrustManagerFactory builds for a
 * given key store, and passes the three X509TrustManager calls to it unchanged. The constructor
 * picks the wrapped manager once, so every later check uses that same instance.
 */
package com.cyrero.music5.ad.config.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates that the given key store holds, through the platform's X509 trust
 * manager for that store.
 */
public class LocalTrustManager implements X509TrustManager {

    private final X509TrustManager mTrustManager;

    public LocalTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        // The factory uses the platform's default algorithm; init with the key store makes it
        // trust that store's certificates, and a null store makes it use the platform's default
        // trust store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager x509 = null;
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                x509 = (X509TrustManager) tm;
                break;
            }
        }
        // A factory may hand back only managers of other types; throwing here means mTrustManager
        // is never null in the three calls below.
        if (x509 == null) {
            throw new KeyStoreException("no X509 trust manager for the key store");
        }
        mTrustManager = x509;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mTrustManager.getAcceptedIssuers();
    }
}
