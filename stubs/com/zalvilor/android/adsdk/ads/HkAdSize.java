/* Stand-in for the ad SDK's HkAdSize (the SDK is not served here): a banner size in dp, named
   "WIDTHxHEIGHT" (e.g. "320x50"); any other name gives the standard 320x50 banner. */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;

public class HkAdSize {

    private final int mWidth;
    private final int mHeight;

    protected HkAdSize(String name) {
        int width = 320;
        int height = 50;
        String[] parts = name == null ? new String[0] : name.toLowerCase().split("x");
        if (parts.length == 2) {
            try {
                width = Integer.parseInt(parts[0].trim());
                height = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                width = 320;
                height = 50;
            }
        }
        mWidth = width;
        mHeight = height;
    }

    public static HkAdSize getAdSize(String name) {
        return new HkAdSize(name);
    }

    public int getWidth(Context context) {
        return mWidth;
    }

    public int getHeight(Context context) {
        return mHeight;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(mWidth * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
    }
}
