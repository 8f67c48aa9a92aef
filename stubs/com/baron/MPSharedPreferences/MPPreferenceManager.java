/* Stand-in for the MPSharedPreferences library (com.baron, not served here): hands on to the
   application context's own SharedPreferences of the given name. */
package com.baron.MPSharedPreferences;

import android.app.ActivityThread;

public class MPPreferenceManager {

    public static MPSharedPreferences getSharedPreferences(String name, int mode) {
        // The library finds the application itself; the callers pass no context.
        return new MPSharedPreferences(ActivityThread.currentApplication().getSharedPreferences(name, mode));
    }
}
