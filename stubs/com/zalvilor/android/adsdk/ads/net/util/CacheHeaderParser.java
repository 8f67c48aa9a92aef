/* Stand-in for the ad SDK's CacheHeaderParser (the SDK's HTTP layer is not served here): hands
   back the response headers that govern caching. */
package com.zalvilor.android.adsdk.ads.net.util;

import com.zalvilor.android.adsdk.ads.net.NetResponse;

import java.util.HashMap;
import java.util.Map;

public class CacheHeaderParser {

    private static final String[] CACHE_HEADERS = {"Cache-Control", "Expires", "ETag", "Last-Modified", "Date"};

    public static Map<String, String> parseCacheHeaders(NetResponse response) {
        Map<String, String> result = new HashMap<>();
        if (response.headers != null) {
            for (String name : CACHE_HEADERS) {
                if (response.headers.containsKey(name)) {
                    result.put(name, response.headers.get(name));
                }
            }
        }
        return result;
    }
}
