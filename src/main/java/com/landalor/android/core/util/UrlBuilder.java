/*
 * Builds a versioned request URL from a base, a service name and query parameters.
 */
package com.landalor.android.core.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {

    /**
     * Gives baseUrl + "1.1/" + service + "?" + pairs joined by "&", with pairs in the map's
     * iteration order; a non-empty format is also written into the caller's map.
     */
    public static String buildUrl(String baseUrl, String service, Map<String, Object> params, String format) {
        String res , str = new String();
        if (!TextUtils.isEmpty(format)) {
            params.put("format", format);
        }
        str += service + "?";
        for (Map.Entry<String, Object> s : params.entrySet()) {
            try {
                // A null value becomes an empty string; values are URL-encoded, keys are not.
                String value = String.valueOf(s.getValue() == null ? "" : s.getValue());
                str += s.getKey() + "=" + URLEncoder.encode(value, "UTF-8") + "&";
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        // Removes the trailing "&", or the "?" when params is empty: base "b/", service "s", {a:1}
        // gives "b/1.1/s?a=1".
        res = baseUrl + "1.1/" + str.substring(0, str.length() - 1);
        return res;
    }

}
