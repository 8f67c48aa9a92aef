/* Stand-in for the ad SDK's Request (the SDK's HTTP layer is not served here): the base of a
   request, which a subclass turns into its result type. Nothing here sends requests, so the
   method, URL and error listener are not kept. */
package com.zalvilor.android.adsdk.ads.net;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {

    public Request(int method, String url, NetRequest.ErrorListener errorListener) {
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    protected abstract void deliverResponse(T response);

    protected abstract NetRequest<T> parseNetworkResponse(NetResponse response);
}
