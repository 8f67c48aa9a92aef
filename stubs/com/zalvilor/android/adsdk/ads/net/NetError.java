/* Stand-in for the ad SDK's NetError (the SDK's HTTP layer is not served here): a failed request,
   with the server's response when there was one. */
package com.zalvilor.android.adsdk.ads.net;

public class NetError extends Exception {

    public final NetResponse networkResponse;

    public NetError() {
        this.networkResponse = null;
    }
}
