/*
 * Analytics event named by the EventKey menu-show constant; it adds no params of its own.
 */
package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;
import com.cyrero.music5.util.EventKey;

/** The drawer menu was opened. */
public class MusicMenuShow extends Event {

    @Override
    public String getEventName() {
        return EventKey.MUSIC_MENU_SHOW;
    }
}
