/*
 * Holds the app's settings as int flags in one private preferences file, opened once from the
 * application context when the class first loads, so that context must exist before any member
 * here is touched. setDefaultValues seeds the flags that start on, setSettingShared writes any
 * int, and each boolean getter compares getSavedSettings against a constant, where a missing key
 * reads as 0. Because every ON constant is 1, a key that was never written reads as off. The two
 * ad flags are read as booleans that default to false.
 */
package com.cyrero.music5.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrero.music5.Application;

public class SettingsUtil {
    /**
     * Opened during static initialisation. Replacing it through setSharedPref redirects every read
     * and write below, but ThemesUtil opens the same-named file itself and is not affected by the
     * swap.
     */
    private static SharedPreferences sharedPref = Application.getAppContext().getSharedPreferences(SettingsUtil.SHARED_PREF_NAME, Context.MODE_PRIVATE);

    public static final String PLAYBACK="playback";
    public static final String PLAYBACK_MODE="playbackMode";
    public static final String FADE_IN="fadeIn";
    public static final String FADE_OUT="fadeOut";

    public static final String THEME="theme";
    public static final String LAYOUT="layout";

    public static final String DISPLAY_LYRICS="displayLyrics";

    public static final String DOWNLOAD_WIFI_ONLY_LYRICS="downloadWiFiOnlyLyrics";

    public static final String DOWNLOAD_WIFI_ONLY_STREAMING="downloadWiFiOnlyStreaming";

    public static final String DOWNLOAD_METADATA="downloadMetadata";

    public static final String QUIT_DEEZER_TIME = "quit_deezer_time";

    public static final String USER_LOGED_IN="userLogedIn";

    public static final String DOWNLOAD_WIFI_ONLY_METADATA="streamWifi";
    public static final int DOWNLOAD_WIFI_ONLY_METADATA_ON=1;
    public static final int GRID_VIEW=0;
    public static final int LIST_VIEW=1;
    public static final int DISPLAY_LYRICS_ON=1;
    public static final int DOWNLOAD_WIFI_ONLY_LYRICS_ON=1;
    public static final int DOWNLOAD_WIFI_ONLY_STREAMING_ON=1;
    public static final int DOWNLOAD_WIFI_ONLY_STREAMING_OFF=0;
    public static final int DOWNLOAD_METADATA_ON=1;
    public static final int WAS_USER_LOGED_IN=1;
    public static final int PLAYBACK_MODE_CROSSFADE=1;
    public static final int FADE_OUT_ON=1;

    public static final String LOCK_SCREEN = "lock_screen";
    public static final String SHARED_PREF_NAME = "MusicPlayerSharedPreferences";

    public static final int LOCK_SCREEN_METADATA_ON = 1;
    public static final String ACTION_DOWNLOAD_METADATA = "com.cyrero.music.action.download_metadata";

    public static final String DIRAC_APPS_PACKAGE = "com.ralsalia.diractune";
    public static final String DIRAC_APPS_SERVICE = "com.ralsalia.diractune.DiracTuneService";
    public static final String DIRAC_APPS_INTRODUCTION = "com.ralsalia.diractune.SHOW_INTRODUCTION";
    public static final String DIRAC_APPS_SHOW_PERSIONALIZESOUND = "com.ralsalia.diractune.SHOW_PERSIONALIZESOUND";
    public static final String DIRAC_QS_FIRST_TOAPP = "dirac_qs_first_toapp";

    public static final String SHOW_SPLASH_AD = "show_splash_ad";
    public static final String SHOW_PLAY_COVER_AD = "show_play_cover_ad";

    /**
     * Writes a value only for keys the file lacks, so a choice already saved, including an
     * explicit 0, survives repeated calls. Six flags end up at 1; keys not listed here still read
     * as 0 until something writes them.
     */
    public static void setDefaultValues(){
        if (!getSharedPref().contains(DISPLAY_LYRICS)) {
            setSettingShared(DISPLAY_LYRICS, DISPLAY_LYRICS_ON);
        }
        if (!getSharedPref().contains(DOWNLOAD_WIFI_ONLY_METADATA)) {
            setSettingShared(DOWNLOAD_WIFI_ONLY_METADATA, DOWNLOAD_WIFI_ONLY_METADATA_ON);
        }
        if (!getSharedPref().contains(DOWNLOAD_METADATA)) {
            setSettingShared(DOWNLOAD_METADATA, DOWNLOAD_METADATA_ON);
        }
        if (!getSharedPref().contains(DOWNLOAD_WIFI_ONLY_LYRICS)) {
            setSettingShared(DOWNLOAD_WIFI_ONLY_LYRICS, DOWNLOAD_WIFI_ONLY_LYRICS_ON);
        }
        if (!getSharedPref().contains(DOWNLOAD_WIFI_ONLY_STREAMING)) {
            setSettingShared(DOWNLOAD_WIFI_ONLY_STREAMING, DOWNLOAD_WIFI_ONLY_STREAMING_ON);
        }
        if (!getSharedPref().contains(FADE_OUT)) {
            setSettingShared(FADE_OUT, FADE_OUT_ON);
        }
    }

    public static void setSettingShared(String key, int value){
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getSavedSettings already sees the new value.
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
        sharedPrefEdit.putInt(key, value);
        sharedPrefEdit.apply();
    }

    public static int getSavedSettings(String key){
        // The 0 default makes an absent key indistinguishable from a stored 0; for example, an
        // unset layout reads as GRID_VIEW.
        return sharedPref.getInt(key, 0);
    }

    public static boolean getWifiOnlyLyrics(){
        return getSavedSettings(DOWNLOAD_WIFI_ONLY_LYRICS) == DOWNLOAD_WIFI_ONLY_LYRICS_ON;
    }

    public static boolean getWifiOnlyStreaming(){
        return getSavedSettings(DOWNLOAD_WIFI_ONLY_STREAMING) == DOWNLOAD_WIFI_ONLY_STREAMING_ON;
    }

    public static boolean isFading(){
        return getSavedSettings(FADE_OUT) == FADE_OUT_ON;
    }

    public static boolean isCrossFading(){
        // Reads the PLAYBACK key, not PLAYBACK_MODE, and is true only when 1 was stored there.
        return getSavedSettings(PLAYBACK) == PLAYBACK_MODE_CROSSFADE;
    }

    public static boolean getShowLyrics(){
        return getSavedSettings(DISPLAY_LYRICS) == DISPLAY_LYRICS_ON;
    }

    public static boolean getWasUserLogedIn(){
        return getSavedSettings(USER_LOGED_IN) == WAS_USER_LOGED_IN;
    }

    public static boolean showLockScreen() {
        return getSavedSettings(LOCK_SCREEN) == LOCK_SCREEN_METADATA_ON;
    }

    public static void setLockScreen(boolean showLock) {
        // Stored as 1 or 0 so that showLockScreen, which compares against LOCK_SCREEN_METADATA_ON,
        // reads it back correctly.
        setSettingShared(LOCK_SCREEN, showLock ? 1 : 0);
    }

    public static SharedPreferences getSharedPref() {
        return sharedPref;
    }

    public static void setSharedPref(SharedPreferences sharedPref) {
        SettingsUtil.sharedPref = sharedPref;
    }

    public static boolean getMetadata(){
        return getSavedSettings(DOWNLOAD_METADATA) == DOWNLOAD_METADATA_ON;
    }

    public static boolean getMetadataOnlyWifi(){
        return getSavedSettings(DOWNLOAD_WIFI_ONLY_METADATA) == DOWNLOAD_WIFI_ONLY_METADATA_ON;
    }

    public static boolean showSplashAd(){
        // Read with getBoolean rather than getInt. No setter here writes these keys, so they stay
        // false unless a boolean is stored under them elsewhere.
        return sharedPref.getBoolean(SHOW_SPLASH_AD,false);
    }

    public static boolean showPlayCoverAd(){
        return sharedPref.getBoolean(SHOW_PLAY_COVER_AD,false);
    }
}
