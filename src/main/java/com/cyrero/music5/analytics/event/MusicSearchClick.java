package com.cyrero.music5.analytics.event;

import com.cyrero.music5.commonlibrary.analytics.Event;

/** The search button of the toolbar was tapped. */
public class MusicSearchClick extends Event {

    @Override
    public String getEventName() {
        return "music_search_click";
    }
}
