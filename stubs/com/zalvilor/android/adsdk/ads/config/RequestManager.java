/* Stand-in for the ad SDK's RequestManager (the SDK's HTTP layer is not served here): it fetches
   nothing; each request is answered on the main looper with a NoConnectionError, and cancel(tag)
   drops the answers still pending for that tag. */
package com.zalvilor.android.adsdk.ads.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zalvilor.android.adsdk.ads.net.NetRequest;
import com.zalvilor.android.adsdk.ads.net.NoConnectionError;
import com.zalvilor.android.adsdk.ads.util.AdLogger;

import java.util.Map;

public class RequestManager {

    private static RequestManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected RequestManager() {
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public void request(String tag, String url, Map<String, String> params,
                        NetRequest.ResponseListener<String> listener, NetRequest.ErrorListener errorListener) {
        fail(tag, url, errorListener);
    }

    public void request(int method, String tag, String url, NetRequest.ResponseListener<String> listener,
                        NetRequest.ErrorListener errorListener, Map<String, String> params, boolean shouldCache) {
        fail(tag, url, errorListener);
    }

    public void cancel(String tag) {
        mHandler.removeCallbacksAndMessages(tag);
    }

    protected void fail(Object tag, String url, final NetRequest.ErrorListener errorListener) {
        AdLogger.debug("not fetched (no network in the stand-in): %1$s", url);
        if (errorListener == null) {
            return;
        }
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                errorListener.onErrorResponse(new NoConnectionError());
            }
        }, tag, SystemClock.uptimeMillis());
    }
}
