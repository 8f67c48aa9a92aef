/*
 * Holds the two ad switches read from the server config and persists them to the app's private
 * SharedPreferences. Gson fills the fields by their exact names, SplashAD and PlayCover.
 */
package com.cyrero.music5.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrero.music5.Application;
import com.cyrero.music5.commonlibrary.utils.CommonLog;

public class AdConfig {

    private boolean SplashAD;
    private boolean PlayCover;

    public boolean isSplashAD() {
        return SplashAD;
    }

    public void setSplashAD(boolean splashAD) {
        SplashAD = splashAD;
    }

    public boolean isPlayCover() {
        return PlayCover;
    }

    public void setPlayCover(boolean playCover) {
        PlayCover = playCover;
    }

    public void saveToLocal() {
        SharedPreferences sharedPref = Application.getAppContext()
                .getSharedPreferences("MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferences_editor = sharedPref.edit();
        sharedPreferences_editor.putBoolean("show_splash_ad", isSplashAD());
        sharedPreferences_editor.putBoolean("show_play_cover_ad", isPlayCover());
        // apply returns at once and writes in the background. Both keys go in one commit, and a
        // switch missing from the server reply is saved as false.
        sharedPreferences_editor.apply();
        CommonLog.d("AdConfig", toString());
    }

    @Override
    public String toString() {
        return "AdConfig{" +
                "SplashAD=" + SplashAD +
                ", PlayCover=" + PlayCover +
                '}';
    }
}
