/*
 * Logcat helpers that write only while the static DEBUG flag is on. MaxLog splits long text into
 * pieces of at most LOG_MAXLENGTH characters and passes each through w.
 */
package com.cyrero.music5.commonlibrary.utils;

import android.support.annotation.NonNull;
import android.util.Log;

public class DebugLog {
    /**
     * set it true, if need out put log.
     */
    public static boolean DEBUG = BuildUtils.DEBUG;

    private static int LOG_MAXLENGTH = 2000;

    public static void i(String tag, @NonNull String text) {
        // Null text is skipped silently despite the @NonNull annotation.
        if (DEBUG && text != null)
            Log.i(tag, text);
    }

    public static void d(String tag, @NonNull String text) {
        if (DEBUG && text != null)
            Log.d(tag, text);
    }

    public static void e(String tag, @NonNull String text) {
        if (DEBUG && text != null)
            Log.e(tag, text);
    }

    public static void w(String tag, @NonNull String text) {
        if (DEBUG && text != null)
            Log.w(tag, text);
    }


    public static void e(String tag, @NonNull String text, @NonNull Throwable th) {
        if (DEBUG && text != null)
            Log.e(tag, text, th);
    }


    public static void v(String tag, @NonNull String text) {
        if (DEBUG && text != null)
            Log.v(tag, text);
    }

    /**
     * Logs a long message in chunks of LOG_MAXLENGTH characters.
     */
    public static void MaxLog(String tag, String msg) {
        if (DEBUG) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // Output is capped at 100 chunks, i.e. 200000 characters; e.g. a 4500-character
            // message prints 0-2000, 2000-4000, then 4000-4500 and stops.
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    // Chunks go through w, so they appear at warn level and are rechecked against
                    // DEBUG.
                    w(tag, msg.substring(start, end));
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    w(tag, msg.substring(start, strLength));
                    break;
                }
            }

        }
    }
}
