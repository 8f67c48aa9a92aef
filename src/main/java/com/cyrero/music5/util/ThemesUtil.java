/*
 * Keeps the selected theme in a static int, loaded from the shared settings file by initTheme and
 * saved under SettingsUtil.THEME by changeToTheme. It maps that value to an activity style, a
 * primary colour and a notification icon. A new theme needs an activity restart, because setTheme
 * only takes effect when called before the activity builds its views.
 */
package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;

public class ThemesUtil {

    public static final int THEME_DEFAULT=0;
    public static final int THEME_RED=1;
    public static final int THEME_GOLDEN=2;
    private static int theme;

    //always restart activity to change theme
    public static void changeToTheme(Activity activity, int theme)
    {
        // Memory is updated before the restart, so a setTheme call made by the recreated activity
        // already sees the choice. Saving comes last and is written asynchronously.
        ThemesUtil.theme = theme;
        activity.finish();

        activity.startActivity(new Intent(activity, activity.getClass()));
        // Zero transitions make the finish and restart appear as an in-place redraw.
        activity.overridePendingTransition(0, 0);

        setSavedTheme(SettingsUtil.THEME,theme);
    }

    public static int getTheme(){
        return theme;
    }

    public static void setTheme(Activity activity){
        switch (theme)
        {
            // Unknown values fall through to the first style; for example, 5 maps to FirstTheme.
            default:
            case THEME_DEFAULT:
                activity.setTheme(R.style.FirstTheme);
                break;
            case THEME_RED:
                activity.setTheme(R.style.SecondTheme);
                break;
            case THEME_GOLDEN:
                activity.setTheme(R.style.Thirdheme);
                break;
        }
    }

    public static int getPrimaryColor(){
        // Unlike setTheme, unknown values here keep the third colour: 5 gives theme_3_primary
        // while setTheme picks FirstTheme.
        int color = R.color.theme_3_primary;
        switch (theme)
        {
            case THEME_DEFAULT:
                color = R.color.theme_1_primary;
                break;
            case THEME_RED:
                color = R.color.theme_2_primary;
                break;
            default:
                break;
        }

        return color;
    }
    //svg
    public static int getNoteIcon()
    {
        int resource = R.drawable.ic_music_notification_svg;
        switch (theme)
        {
            default:
            case THEME_DEFAULT:
                break;
            case THEME_RED:
                resource = R.drawable.ic_music_notification_2_svg;
                break;
            case THEME_GOLDEN:
                resource = R.drawable.ic_music_notification_3_svg;
                break;
        }

        return resource;
    }

    public static void initTheme() {
        // A theme that was never saved reads as 0, which is THEME_DEFAULT.
        ThemesUtil.theme = getSavedTheme(SettingsUtil.THEME);
    }

    /**
     * Opens the file SettingsUtil uses by its name instead of using SettingsUtil's cached
     * instance, so SettingsUtil.setSharedPref does not change where themes are stored.
     */
    public static void setSavedTheme( String key, int value){
        SharedPreferences  sharedPref = Application.getAppContext().getSharedPreferences(SettingsUtil.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
        sharedPrefEdit.putInt(key, value);
        sharedPrefEdit.apply();
    }

    public static int getSavedTheme(String key){
        SharedPreferences  sharedPref = Application.getAppContext().getSharedPreferences(SettingsUtil.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(key, 0);
    }

}
