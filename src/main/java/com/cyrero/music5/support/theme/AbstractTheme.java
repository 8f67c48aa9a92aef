/*
 * Supplies the drawable resource ids a theme uses for the home-screen widget.
 */
package com.cyrero.music5.support.theme;

public interface AbstractTheme {

    int getWidgetDefaultImageResId();

    int getWidgetPlayButtonImageResId();

    int getWidgetPauseButtonImageResId();

}
