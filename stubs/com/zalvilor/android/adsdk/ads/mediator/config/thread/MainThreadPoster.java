/* Stand-in for the ad SDK's MainThreadPoster (the SDK is not served here): runs a task on the
   main looper. */
package com.zalvilor.android.adsdk.ads.mediator.config.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }
}
