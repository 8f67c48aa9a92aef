/*
 * Collects up to ten string parameters for one named event and logs them to FirebaseAnalytics,
 * echoing each sent event to logcat when BuildUtils.DEBUG is set.
 */
package com.cyrero.music5.commonlibrary.analytics;

import android.os.Bundle;
import android.util.Log;

import com.cyrero.music5.commonlibrary.utils.BuildUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventSender {
    private static final String TAG = "AnaltyticsImpl";

    private FirebaseAnalytics mFireBaseAnalytics;
    private String mEvent;
    private Bundle mParams;

    public EventSender(FirebaseAnalytics mFireBaseAnalytics, Event event) {
        this.mFireBaseAnalytics = mFireBaseAnalytics;
        mEvent = event.getEventName();
        mParams = new Bundle();
    }

    /**
     * Switching the event name also discards the parameters collected so far.
     */
    public EventSender setEvent(String event) {
        mEvent = event;
        mParams = new Bundle();
        return this;
    }

    public String getEvent() {
        return mEvent;
    }

    public EventSender addParam(String key, String value) {
        if (checkParamSize())
            mParams.putString(key, value);
        return this;
    }

    /**
     * Caps the bundle at ten entries; once ten are held, further addParam calls are ignored, even
     * for a key already present.
     */
    private boolean checkParamSize() {
        return mParams.size() < 10;
    }

    public boolean sendEvent() {
        // Without an analytics instance nothing is logged, and false tells the caller the event
        // was not sent.
        if (mFireBaseAnalytics != null) {
            mFireBaseAnalytics.logEvent(mEvent, mParams);
            logEvent();
            return true;
        } else {
            return false;
        }
    }

    private void logEvent() {
        if (BuildUtils.DEBUG) {
            Log.i(TAG, "event : " + mEvent + "   ;params :" + mParams.toString());
        }
    }
}
