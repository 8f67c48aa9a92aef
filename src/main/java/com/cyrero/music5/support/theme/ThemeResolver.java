/*
 * Maps the stored theme index from ThemesUtil to a new theme object on each call: 0 is default, 1
 * red, 2 golden.
 */
package com.cyrero.music5.support.theme;

import com.cyrero.music5.util.ThemesUtil;

public class ThemeResolver {

    public static AbstractTheme getCurrentTheme() {
        AbstractTheme theme;
        switch (ThemesUtil.getTheme()) {
            case 0:
                theme = new DefaultTheme();
                break;
            case 1:
                theme = new RedTheme();
                break;
            case 2:
                theme = new GoldenTheme();
                break;
            // Any other index, such as 3 or -1, falls back to the default theme.
            default:
                theme = new DefaultTheme();
                break;
        }
        return theme;
    }
}
