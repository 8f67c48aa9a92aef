/*
 * Widget drawables for the red theme, the one ThemeResolver picks for index 1: an empty-album
 * image and circular play and pause buttons.
 */
package com.cyrero.music5.support.theme;

import com.cyrero.music5.R;

public class RedTheme implements AbstractTheme {

    @Override
    public int getWidgetDefaultImageResId() {
        return R.drawable.ic_album_empty_red;
    }

    @Override
    public int getWidgetPlayButtonImageResId() {
        return R.drawable.ic_play_circle_red_svg;
    }

    @Override
    public int getWidgetPauseButtonImageResId() {
        return R.drawable.ic_pause_circle_red_svg;
    }
}
