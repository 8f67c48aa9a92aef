package com.cyrero.music5.ad.config.ssl;

/**
 * String helpers of the certificate setup.
 */
public class Utils {

    /**
     * Hands the value back as it is: the decoding of the hidden values is not rebuilt, so they
     * stay hidden and the key store they open is not used (CertDecoder falls back to default TLS).
     */
    public static String xde(String value) {
        return value;
    }
}
