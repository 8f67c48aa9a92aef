/*
 * Sends a fixed set of analytics events at most once per 12-hour window and keeps the last send
 * time in KeyValue storage. checkAndSend gates on elapsed time, fires each event after it fills
 * its own parameters, then stores the new time.
 */
package com.cyrero.music5.analytics;

import android.content.Context;

import com.cyrero.music5.analytics.event.BackgroundActive;
import com.cyrero.music5.analytics.event.SettingLockScreen;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.commonlibrary.analytics.RegularEvent;
import com.cyrero.music5.util.KeyValue;

import java.util.Arrays;
import java.util.List;

public class RegularEventController {

    private static final long INTERVAL = 12 * 60 * 60 * 1000;

    private List<Class<? extends RegularEvent>> mRegularEvents;

    public boolean checkAndSend(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastTime = KeyValue.getIns(context).getLastAnalyticsSend();
        // 12 h is 43,200,000 ms. A last send 11 h ago gives a gap of 39,600,000, so nothing is
        // sent. A clock set back before lastTime gives a negative gap and also skips.
        if (currentTime - lastTime < INTERVAL) return false;

        sendEvents(context);
        KeyValue.getIns(context).setLastAnalyticsSend(currentTime);
        return true;
    }

    public List<Class<? extends RegularEvent>> getEvents() {
        if (mRegularEvents == null) {
            mRegularEvents = Arrays.asList(
                    BackgroundActive.class,
                    SettingLockScreen.class);
        }
        return mRegularEvents;
    }

    private void sendEvents(Context context) {
        List<Class<? extends RegularEvent>> events = getEvents();
        for (Class<? extends RegularEvent> eventClass : events) {
            RegularEvent event = AnaltyticsImpl.getEvent(eventClass);
            event.autoFillParam(context);
            event.sendEvent();
        }
    }
}
