/*
 * Analytics event sent under the fixed name lock_screen_show; it adds no params of its own.
 */
package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;

/** The lock-screen player was shown. */
public class LockScreenShow extends Event {

    @Override
    public String getEventName() {
        return "lock_screen_show";
    }
}
