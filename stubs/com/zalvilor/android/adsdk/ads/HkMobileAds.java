/* Stand-in for the ad SDK's HkMobileAds (the SDK is not served here): there is no config server
   to ask, so initialize() succeeds at once; the listener hears it on the main looper. */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalvilor.android.adsdk.AdSdkConfig;
import com.zalvilor.android.adsdk.ads.util.AdLogger;

public class HkMobileAds {

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int code);
    }

    private static volatile boolean sInitialized = false;

    public static void initialize(Context context, final InitListener listener, String appId, String[] spaceIds) {
        AdLogger.debug("initialize %1$s, %2$d spaces", appId, spaceIds == null ? 0 : spaceIds.length);
        sInitialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitSuccess();
                }
            });
        }
    }

    public static boolean isInitConfigSuccess(Context context) {
        return sInitialized;
    }

    public static void openLog() {
        AdSdkConfig.debug = true;
    }
}
