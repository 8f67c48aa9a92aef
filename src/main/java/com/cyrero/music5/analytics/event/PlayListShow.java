/*
 * Analytics event named by the EventKey playlists-show constant; it adds no params of its own.
 */
package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;
import com.cyrero.music5.util.EventKey;

/** The playlists tab became visible. */
public class PlayListShow extends Event {

    @Override
    public String getEventName() {
        return EventKey.MUSIC_PLAYLISTS_SHOW;
    }
}
