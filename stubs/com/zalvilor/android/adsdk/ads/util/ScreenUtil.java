/* Stand-in for the ad SDK's ScreenUtil (the SDK is not served here): screen size in pixels and
   the pixel to dp conversion. */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
