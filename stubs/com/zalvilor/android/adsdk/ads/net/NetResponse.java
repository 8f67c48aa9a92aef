/* Stand-in for the ad SDK's NetResponse (the SDK's HTTP layer is not served here): body and
   headers of a response. */
package com.zalvilor.android.adsdk.ads.net;

import java.util.Map;

public class NetResponse {

    public final byte[] data;
    public final Map<String, String> headers;

    public NetResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }
}
