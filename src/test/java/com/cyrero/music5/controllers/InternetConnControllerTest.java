/*
 * Checks the app's network singletons against Robolectric's ConnectivityManager shadow. The helper
 * on() sets the Wi-Fi and mobile NetworkInfo and the active network. The tests then read the
 * answers of InternetConnController and DataSaverController and the stored Wi-Fi-only settings.
 * The first test steps through Wi-Fi, mobile data under each background-restriction status, and no
 * network, all in one method, so each step starts from the settings and network the step before
 * left. The second test drives SearchActivity's online-search footer over mobile data and checks
 * that accepting the question turns Wi-Fi-only streaming off.
 */
package com.cyrero.music5.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SearchView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The network rules: what Wi-Fi only allows for lyrics and streaming on Wi-Fi, on mobile data and
 * with no network; what Data Saver allows; and the mobile-data question before an online search.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetConnControllerTest {

    /**
     * Not a ConnectivityManager type: on() turns it into both networks disconnected and no active
     * network.
     */
    private static final int NONE = -1;

    @Test
    public void wifiOnlyAndDataSaverDecisionsByNetwork() {
        InternetConnController net = InternetConnController.getInstance();
        DataSaverController saver = DataSaverController.getInstance();
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_LYRICS, SettingsUtil.DOWNLOAD_WIFI_ONLY_LYRICS_ON);
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_ON);

        on(ConnectivityManager.TYPE_WIFI);
        assertTrue(net.isWifiAvailable() && net.isNetworkAvailable() && !net.isOnlyMobileAvailable());
        assertTrue(net.isWifiOnlyLyricsOK() && net.isWifiOnlyStreamingOK());
        // Wi-Fi counts as unmetered here, so image downloads are allowed with no Data Saver
        // question.
        assertEquals(DataSaverController.DEVICE_NOT_ON_A_METERED_NETWORK, saver.getDataSaverState());
        assertTrue(saver.shouldApplicationDownloadImgs());

        on(ConnectivityManager.TYPE_MOBILE);
        assertTrue(!net.isWifiAvailable() && net.isOnlyMobileAvailable());
        assertFalse(net.isWifiOnlyLyricsOK() || net.isWifiOnlyStreamingOK());
        // On mobile data, ENABLED is Data Saver on: the pop-up is wanted and images are not
        // downloaded.
        network().setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        assertTrue(saver.shoudApplicationShowPopUp() && !saver.shouldApplicationDownloadImgs());
        // WHITELISTED exempts the app, so there is no pop-up and images are downloaded again.
        network().setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED);
        assertTrue(!saver.shoudApplicationShowPopUp() && saver.shouldApplicationDownloadImgs());
        // DISABLED is Data Saver off, so there is no pop-up either.
        network().setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);
        assertFalse(saver.shoudApplicationShowPopUp());

        // The user switched Wi-Fi only off: mobile data may be used.
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_LYRICS, 0);
        // Lyrics is cleared with a literal 0 while streaming uses its OFF constant; after both,
        // each check passes even though the device is still on mobile data.
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_OFF);
        assertTrue(net.isWifiOnlyLyricsOK() && net.isWifiOnlyStreamingOK());

        on(NONE);
        // With no active network and both NetworkInfo disconnected, all three availability checks
        // are false.
        assertFalse(net.isNetworkAvailable() || net.isWifiAvailable() || net.isOnlyMobileAvailable());
    }

    @Test
    public void onlineSearchOverMobileDataAsksAndUseMobileDataLiftsWifiOnly() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.register(music);
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_ON);
        // Mobile data is set before the activity is built, so the search screen sees it from its
        // start.
        on(ConnectivityManager.TYPE_MOBILE);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchView) search.findViewById(R.id.search_edit_text)).setQuery("Morn", false);
        // Gives the query for "Morn" time to run, so the online footer is present in the result
        // view.
        TestMusic.settle(1000);
        View online = search.findViewById(R.id.search_footer_search_online);
        online.performClick();
        TestMusic.settle(500);
        // The latest dialog is the one opened by the online click; its positive button text
        // identifies it as the mobile-data question.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.use_mobile_data_positive), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMusic.settle(300);
        // Accepting turned off the Wi-Fi-only streaming that was switched on before the search.
        assertFalse(SettingsUtil.getWifiOnlyStreaming());
    }

    private static ShadowConnectivityManager network() {
        // Looked up from the application each time, so every call works on the same shadow.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    /** The device is on Wi-Fi, on mobile data or on no network. */
    private static void on(int type) {
        // Both NetworkInfo entries are replaced on every call so no earlier state lingers. For
        // example, on(TYPE_MOBILE) gives Wi-Fi DISCONNECTED, mobile CONNECTED and mobile active;
        // on(NONE) gives both disconnected and a null active network.
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE);
        network().setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        network().setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == NONE ? null : mobile);
    }

    private static NetworkInfo info(int type, boolean connected) {
        // Subtype 0 and isAvailable true; only the connected flag differs between the two states.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
