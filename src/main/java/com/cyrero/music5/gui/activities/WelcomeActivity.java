package com.cyrero.music5.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cyrero.music5.services.keepLive.KeepLiveService;
import com.cyrero.music5.util.SettingsUtil;
import com.zalvilor.security.adlibary.AdManager;

/**
 * Launcher. Opens the splash ad (AdStartupActivity) when the config enables it and the ad library
 * has the start ad ready, otherwise the library; then closes itself.
 */
public class WelcomeActivity extends AppCompatActivity {

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * The id under which Application registers the start ad with the ad library.
     */
    private static final String STARTUP_AD_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing else gives the settings their defaults or starts the keep-alive service.
        SettingsUtil.setDefaultValues();
        KeepLiveService.startKeepLiveService(this);
        boolean showAd = SettingsUtil.showSplashAd() && AdManager.getInstance().isAdExists(STARTUP_AD_ID);
        Log.d(TAG, "start, splash ad: " + showAd);
        Intent intent;
        if (showAd) {
            intent = new Intent(this, AdStartupActivity.class);
            intent.putExtra(AdStartupActivity.INTENT_PARAM_ADID, STARTUP_AD_ID);
        } else {
            intent = new Intent(this, LibraryActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
