/* Stand-in for the MPSharedPreferences library (com.baron, not served here): the members the
   callers use, passed on to a plain SharedPreferences. */
package com.baron.MPSharedPreferences;

import android.content.SharedPreferences;

public class MPSharedPreferences {

    private final SharedPreferences mPreferences;

    MPSharedPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }
}
