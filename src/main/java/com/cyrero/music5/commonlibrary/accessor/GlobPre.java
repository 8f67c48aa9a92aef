/*
 * Gives subclasses typed boolean and long reads and writes over one private shared preferences
 * file, which each instance opens once in its constructor. A read returns the caller's default
 * when the key is absent.
 */
package com.cyrero.music5.commonlibrary.accessor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base for typed accessors over one shared preferences file of the app.
 */
public class GlobPre {

    private static final String PREF_NAME = "glob_pre";

    private final SharedPreferences mPreferences;

    public GlobPre(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so reads
        // in this process see the value right away.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    protected void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
