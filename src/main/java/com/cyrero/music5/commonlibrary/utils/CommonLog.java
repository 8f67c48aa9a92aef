package com.cyrero.music5.commonlibrary.utils;

import android.util.Log;

/**
 * Log for the common library: debug lines only in debug builds, errors always.
 */
public class CommonLog {
    private static final String TAG = "CommonLog";

    public static void d(String tag, String msg) {
        if (BuildUtils.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
