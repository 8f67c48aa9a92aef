/* Stand-in for the ad SDK's NetRequest (the SDK's HTTP layer is not served here): the parsed
   result of a request and the two listener types the callers give. */
package com.zalvilor.android.adsdk.ads.net;

import java.util.Map;

public class NetRequest<T> {

    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetError error);
    }

    public final T result;
    public final Map<String, String> cacheHeaders;

    private NetRequest(T result, Map<String, String> cacheHeaders) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
    }

    public static <T> NetRequest<T> success(T result, Map<String, String> cacheHeaders) {
        return new NetRequest<>(result, cacheHeaders);
    }
}
