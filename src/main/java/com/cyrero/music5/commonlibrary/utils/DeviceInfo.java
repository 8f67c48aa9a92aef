package com.cyrero.music5.commonlibrary.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * The device's Android id, or "" when the platform gives none.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
