/*
 * Delegates every hostname check to the platform's default HTTPS verifier, so matching follows the
 * standard certificate-name rules.
 */
package com.cyrero.music5.ad.config.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LocalHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
