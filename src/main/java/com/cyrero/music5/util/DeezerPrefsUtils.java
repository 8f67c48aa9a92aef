/*
 * Stores and reads the Deezer session value as an int in the app's private SharedPreferences file.
 * Every helper reaches that file through Application.getAppContext().
 */
package com.cyrero.music5.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrero.music5.Application;

public class DeezerPrefsUtils {

    public final static String DEEZER_SESSION = "DEEZER_SESSION";

    private static void setDeezerSession(int value) {
        setToSharedPrefs(DEEZER_SESSION, value);
    }

    private static int getDeezerSession(int defaultValue) {
        return getFromSharedPrefs(DEEZER_SESSION);
    }

    private static void setToSharedPrefs(String what, int value) {
        // The file name must match in the getter and setter, or each reads a different file.
        SharedPreferences sharedPref = Application.getAppContext().getSharedPreferences("MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
        sharedPrefEdit.putInt(what, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sharedPrefEdit.apply();
    }

    private static int getFromSharedPrefs(String what) {
        SharedPreferences sharedPref = Application.getAppContext().getSharedPreferences("MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        // Returns 0 when the key has never been written.
        return sharedPref.getInt(what, 0);
    }

}
