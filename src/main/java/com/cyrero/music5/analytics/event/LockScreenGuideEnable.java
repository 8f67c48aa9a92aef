package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;

/** The lock screen was enabled from its guide dialog. */
public class LockScreenGuideEnable extends Event {

    @Override
    public String getEventName() {
        return "lock_screen_guide_enable";
    }
}
