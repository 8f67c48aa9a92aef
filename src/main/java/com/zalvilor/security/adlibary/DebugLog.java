/*
 * Logging helpers that write to android.util.Log only when DEBUG is true and the message is
 * non-null. DEBUG is read once, at class load, by reflection from the host app's BuildConfig
 * class, which is found by name.
 */
package com.zalvilor.security.adlibary;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Log 工具
 */
public class DebugLog {


    //拿到主工程的BuildConfig的DEBUG值
    public static boolean DEBUG = false;

    static {
        try {
            // A missing class or field, or a denied access, prints the stack trace and leaves
            // DEBUG false, so logging stays off.
            DEBUG = (boolean) Class.forName("com.cyrero.music5.BuildConfig").getField("DEBUG").get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void i(String tag, @NonNull String message) {
        if (DEBUG) {
            if(message!=null) {
                Log.i(tag, message);
            }

        }
    }

    public static void d(String tag, @NonNull String message) {
        if (DEBUG) {
            if(message!=null) {
                Log.d(tag, message);
            }
        }
    }

    public static void e(String tag, @NonNull String message) {
        // The message is checked in the outer condition as well as the inner one, so a null
        // message is dropped either way.
        if (DEBUG&&message!=null) {
            if(message!=null) {
                Log.e(tag, message);
            }
        }
    }

    public static void w(String tag, @NonNull String message) {
        if (DEBUG) {
            if(message!=null) {
                Log.w(tag, message);
            }
        }
    }
    public static void e(String tag, @NonNull String message, @NonNull Throwable t) {
        if (DEBUG) {
            if(message!=null) {
                Log.e(tag, message,t);
            }
        }
    }

    /**
     * Writes at info level, the same as i.
     */
    public static void v(String tag, @NonNull String message) {
        if (DEBUG) {
            if(message!=null) {
                Log.i(tag, message);
            }
        }
    }

}
