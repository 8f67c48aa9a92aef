/* Stand-in for the ad SDK's AdLogger (the SDK is not served here): writes to android.util.Log,
   formatting the message with its arguments when there are any. Errors, and lines asked for with
   the flag, are always written; the rest only after HkMobileAds.openLog(). */
package com.zalvilor.android.adsdk.ads.util;

import android.util.Log;

import com.zalvilor.android.adsdk.AdSdkConfig;

public class AdLogger {

    private static final String TAG = "HkAdSdk";

    public static void d(String msg, Object... args) {
        write(Log.DEBUG, false, msg, args);
    }

    public static void i(String msg, Object... args) {
        write(Log.INFO, false, msg, args);
    }

    public static void w(String msg, Object... args) {
        write(Log.WARN, false, msg, args);
    }

    public static void e(String msg, Object... args) {
        write(Log.ERROR, true, msg, args);
    }

    public static void verbose(String msg, Object... args) {
        write(Log.VERBOSE, false, msg, args);
    }

    public static void debug(String msg, Object... args) {
        write(Log.DEBUG, false, msg, args);
    }

    public static void debug(boolean force, String msg, Object... args) {
        write(Log.DEBUG, force, msg, args);
    }

    public static void info(String msg, Object... args) {
        write(Log.INFO, false, msg, args);
    }

    public static void warn(String msg, Object... args) {
        write(Log.WARN, false, msg, args);
    }

    public static void warning(String msg, Object... args) {
        write(Log.WARN, false, msg, args);
    }

    public static void error(String msg, Object... args) {
        write(Log.ERROR, true, msg, args);
    }

    public static void error(boolean force, String msg, Object... args) {
        write(Log.ERROR, true, msg, args);
    }

    public static void logError(String msg) {
        write(Log.ERROR, true, msg);
    }

    /** The parts are joined after the tag. */
    public static void log(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder(String.valueOf(tag));
        for (Object part : parts) {
            sb.append(' ').append(part);
        }
        write(Log.DEBUG, false, sb.toString());
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    private static void write(int priority, boolean force, String msg, Object... args) {
        if (!force && !AdSdkConfig.debug) {
            return;
        }
        String text = msg;
        if (args != null && args.length > 0 && msg != null) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        Log.println(priority, TAG, String.valueOf(text));
    }
}
