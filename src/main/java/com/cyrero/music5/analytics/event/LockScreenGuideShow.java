package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;

/** The lock-screen guide dialog was shown. */
public class LockScreenGuideShow extends Event {

    @Override
    public String getEventName() {
        return "lock_screen_guide_show";
    }
}
