/*
 * Caches the display density once in init so that dp2pt can turn dp into whole pixels; until init
 * runs, density is 0.
 */
package com.cyrero.music5.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

    public static float density;

    public static void init(Context context) {

        DisplayMetrics m = context.getResources().getDisplayMetrics();
        density = m.density;
    }

    public static int dp2pt(float dp) {

        // Adding 0.5 before the int cast rounds positive values: 3.3dp at density 1.5 is 4.95,
        // which gives 5.
        return (int) (dp * density + 0.5f);
    }
}
