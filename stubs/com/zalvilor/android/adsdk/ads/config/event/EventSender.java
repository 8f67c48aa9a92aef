/* Stand-in for the ad SDK's EventSender (the SDK is not served here): there is no report server,
   so each event is logged as the JSON it would send. */
package com.zalvilor.android.adsdk.ads.config.event;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.config.repo.RepoEvent;
import com.zalvilor.android.adsdk.ads.util.AdLogger;

public class EventSender {

    private static EventSender sInstance;

    private final Context mContext;

    private EventSender(Context context) {
        mContext = context;
    }

    public static synchronized EventSender getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EventSender(context.getApplicationContext());
        }
        return sInstance;
    }

    public void send(RepoEvent event) {
        AdLogger.debug("repo event: %1$s", event.buildJson(mContext));
    }
}
