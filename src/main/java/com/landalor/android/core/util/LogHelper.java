/*
 * Wraps android.util.Log so every message is written under one shared tag, with the caller's tag
 * put before the text as "tag - msg", and all output depends on a static switch that starts
 * enabled. For example, info("Net", "up") logs "Net - up" under the tag "LogHelper" until setTag
 * changes it.
 */
package com.landalor.android.core.util;

import android.util.Log;

public class LogHelper {

    private static String tag = "LogHelper";
    private static boolean enabled;

    static {
        enabled = true;
    }

    public static void setTag(String str) {
        tag = str;
    }

    /**
     * The parameter hides the field, so LogHelper.tag is used for the Log tag and the parameter
     * only prefixes the text.
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(LogHelper.tag, tag + " - " + msg);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.d(LogHelper.tag, tag + " - " + msg, t);
        }
    }

    /**
     * Turning this off silences every method here at once.
     */
    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(LogHelper.tag, tag + " - " + msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(LogHelper.tag, tag + " - " + msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(LogHelper.tag, tag + " - " + msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.w(LogHelper.tag, tag + " - " + msg, t);
        }
    }



}
