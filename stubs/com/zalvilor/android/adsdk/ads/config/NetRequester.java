/* Stand-in for the ad SDK's NetRequester (the SDK's HTTP layer is not served here): like
   RequestManager it fetches nothing and answers each request with a NoConnectionError. */
package com.zalvilor.android.adsdk.ads.config;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.config.repo.RepoEvent;
import com.zalvilor.android.adsdk.ads.net.NetRequest;

import java.util.Map;

public class NetRequester extends RequestManager {

    private static NetRequester sInstance;

    public static synchronized NetRequester getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetRequester();
        }
        return sInstance;
    }

    public void addRequest(String tag, String url, Map<String, String> params,
                           NetRequest.ResponseListener<String> listener, NetRequest.ErrorListener errorListener) {
        fail(tag, url, errorListener);
    }

    public void request(RepoEvent event, NetRequest.ResponseListener<String> listener,
                        NetRequest.ErrorListener errorListener) {
        fail(event, "repo event", errorListener);
    }
}
