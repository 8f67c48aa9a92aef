/*
 * Analytics event named by the EventKey genres-show constant; it adds no params of its own.
 */
package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;
import com.cyrero.music5.util.EventKey;

/** The genres tab became visible. */
public class GenresShow extends Event {

    @Override
    public String getEventName() {
        return EventKey.MUSIC_GENRES_SHOW;
    }
}
