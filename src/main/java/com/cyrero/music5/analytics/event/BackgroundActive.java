package com.cyrero.music5.analytics.event;

import android.content.Context;

import com.cyrero.music5.commonlibrary.analytics.RegularEvent;

/**
 * Sent by RegularEventController at most once per interval while the app is alive.
 */
public class BackgroundActive extends RegularEvent {

    @Override
    public String getEventName() {
        return "background_active";
    }

    /**
     * The event carries no params.
     */
    @Override
    public boolean autoFillParam(Context context) {
        return true;
    }
}
