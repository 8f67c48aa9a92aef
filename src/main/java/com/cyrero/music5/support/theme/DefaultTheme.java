/*
 * Widget drawables for the default theme, which ThemeResolver picks for index 0 and for any
 * unknown index.
 */
package com.cyrero.music5.support.theme;

import com.cyrero.music5.R;

public class DefaultTheme implements AbstractTheme {

    @Override
    public int getWidgetDefaultImageResId() {
        return R.drawable.album_default;
    }

    @Override
    public int getWidgetPlayButtonImageResId() {
        return R.drawable.ic_btn_play;
    }

    @Override
    public int getWidgetPauseButtonImageResId() {
        return R.drawable.ic_btn_pause;
    }
}
