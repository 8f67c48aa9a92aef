/* Stand-in for the ad SDK's web.AdWebView (the SDK is not served here): the WebView that shows an
   ad page of the SDK's own server, timing how long it is shown. The SDK's reports and click
   handling are not rebuilt, so the size, listener, session ids and start time it is given are
   not kept. */
package com.zalvilor.android.adsdk.ads.web;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebView;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.util.AdLogger;

public class AdWebView extends WebView {

    private String mUnitId;
    private long mShownSince = 0;

    public AdWebView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        mUnitId = unitId;
    }

    public void setHkAdSize(HkAdSize adSize) {
    }

    public void setHkAdListener(HkAdListener listener) {
    }

    public void setSessionId(String sessionId) {
    }

    public void setcSessionId(String cSessionId) {
    }

    public void setStarttime(long startTime) {
    }

    public void startTimer() {
        mShownSince = SystemClock.elapsedRealtime();
    }

    public void stopTimer() {
        if (mShownSince != 0) {
            AdLogger.debug("ad %1$s shown %2$d ms", mUnitId, SystemClock.elapsedRealtime() - mShownSince);
            mShownSince = 0;
        }
    }

    public void resumeAd() {
        onResume();
        startTimer();
    }

    public void pauseAd() {
        onPause();
        stopTimer();
    }
}
