package com.cyrero.music5.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrero.music5.Application;
import com.cyrero.music5.util.SettingsUtil;

public class InternetConnController {

    private InternetConnController() {
    }

    public static InternetConnController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final InternetConnController INSTANCE = new InternetConnController();
    }

    /**
     * Fetched once when the singleton is created, so Application.getAppContext() must already
     * return a context by the first getInstance call.
     */
    final ConnectivityManager connMgr =
            (ConnectivityManager) Application.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);


    /**
     * Show if Wi-Fi connection is available
     *
     * @return true if Wi-Fi connection is available
     */
    public boolean isWifiAvailable() {
        boolean isWiFiConnected = false;
        // getNetworkInfo can return null, e.g. on devices without Wi-Fi; that is treated as not
        // connected.
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            if (wifi.isConnected()) {
                isWiFiConnected = true;
            }
        }
        return isWiFiConnected;
    }

    /**
     * Show if any network is available
     *
     * @return true if a network is available
     */
    public boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Show if current data connection is not blocked by 'Wifi only' advanced setting
     *
     * @return true if lyrics can be downloaded
     */
    public boolean isWifiOnlyLyricsOK() {
        // With the setting off this returns true even when no network is connected; it only
        // applies the Wi-Fi-only rule.
        boolean isWifiOnly = SettingsUtil.getWifiOnlyLyrics();
        if (isWifiOnly && !getInstance().isWifiAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Show if current data connection is not blocked by 'Wifi only' advanced setting
     *
     * @return true if streaming can be executed
     */
    public boolean isWifiOnlyStreamingOK() {
        boolean isWifiOnly = SettingsUtil.getWifiOnlyStreaming();
        if (isWifiOnly && !getInstance().isWifiAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * True when some active network is connected and Wi-Fi is not. The active network is not
     * checked to actually be mobile.
     */
    public boolean isOnlyMobileAvailable() {
        boolean isOnlyMobileAvailable = false;
        if (isNetworkAvailable() && !isWifiAvailable())
            isOnlyMobileAvailable = true;
        return isOnlyMobileAvailable;
    }
}
