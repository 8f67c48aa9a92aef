package com.landalor.android.core.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The mode the SDK opens its shared preferences with, and the conversion of the API's
 * "updated_time" values (ISO 8601 in UTC) to milliseconds.
 */
public class PreferenceMode {

    public static int getMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Returns -1 when the time is missing or not in the API's format.
     */
    public static long toTimestamp(String time) {
        if (time == null) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
