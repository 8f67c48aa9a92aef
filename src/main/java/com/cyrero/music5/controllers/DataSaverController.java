package com.cyrero.music5.controllers;

import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

/**
 * Provides an interface to get information about the status of data saver in the app.
 * Can say if we can show notification pop up or an image
 */
public class DataSaverController {
    private SavedState savedState;


    /**
     * App-level codes, distinct from the ConnectivityManager constants; dataSaverState maps the
     * platform values onto them. Below API 24, getDataSaverState returns 0, which matches none of
     * these.
     */
    public static final int RESTRICT_BACKGROUND_STATUS_DISABLED = 1;
    public static final int RESTRICT_BACKGROUND_STATUS_WHITELISTED = 2;
    public static final int RESTRIC_BACKGORUND_STATUS_ENABLED = 3;
    public static final int DEVICE_NOT_ON_A_METERED_NETWORK = 6;
    public static final int DEVICE_IS_ON_A_METERED_NETWORK = 7;

    // Number of app activities currently in focus; zero means the app is in background
    public static int numberOfFocusedActivitys = 0;


    private boolean isAppInBackground;

    public void setSavedState(SavedState savedState) {
        this.savedState = savedState;
    }

    public SavedState getSavedState() {
        return savedState;
    }


    /**
     * Reads the shared static counter, so every caller sees the same answer.
     */
    public static boolean isAppInBackground() {
        return numberOfFocusedActivitys == 0;
    }

    /**
     * Stops playback only when no activity is focused and data saver restricts this app on a
     * metered network. Unmetered (6) and pre-API-24 (0) never stop it.
     */
    public void blockApplicationInBackgorundIfDataSaverIsOn() {
        if (isAppInBackground() && getDataSaverState() == RESTRIC_BACKGORUND_STATUS_ENABLED) {
            PlayerController.getInstance().stop();
        }
    }


    private static class SingletonHelper {
        private static final DataSaverController INSTANCE = new DataSaverController();
    }

    public static DataSaverController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * If data saver is disabled there is no need for a notification
     * @return true if a Data Saver pop up can be shown
     */
    public boolean shoudApplicationShowPopUp() {
        // Anything other than DISABLED or WHITELISTED returns true. That includes 0 below API 24
        // and 6 on an unmetered network.
        if(getDataSaverState() == RESTRICT_BACKGROUND_STATUS_DISABLED ||
                getDataSaverState() == RESTRICT_BACKGROUND_STATUS_WHITELISTED)
            return false;
        else
            return true;
    }

    /**
     * If the app is on a metered network and the data saver is on this application cannot download an image
     * @return true if this application can download an image
     */
    public boolean shouldApplicationDownloadImgs() {
        // Only ENABLED blocks images, so pre-API-24 devices and unmetered networks always allow
        // them.
        if(getDataSaverState() == RESTRIC_BACKGORUND_STATUS_ENABLED)
            return false;
        return true;
    }

    /**
     * Reads the package-private field of the InternetConnController singleton.
     */
    private ConnectivityManager getConnectivityManager() {
        return InternetConnController.getInstance().connMgr;
    }

    /**
     * The connection state can be gotten only in API 24
     * See {@link android.net.ConnectivityManager#getRestrictBackgroundStatus()}
     * @return represents the state of the connection in API 24+, 0 otherwise
     */
    public int getDataSaverState() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return dataSaverState();
        }
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public int dataSaverState() {
        ConnectivityManager connMgr = getConnectivityManager();
        // The initial value 7 survives only if getRestrictBackgroundStatus returns none of the
        // three handled values.
        int status = DEVICE_IS_ON_A_METERED_NETWORK;
        if (connMgr.isActiveNetworkMetered()) {
            switch (connMgr.getRestrictBackgroundStatus()) {
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                    status = RESTRICT_BACKGROUND_STATUS_DISABLED;
                    break;

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                    status = RESTRICT_BACKGROUND_STATUS_WHITELISTED;
                    break;

                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                    status = RESTRIC_BACKGORUND_STATUS_ENABLED;
                    break;
            }
            String message = "" + status;
            Log.e("datasaver", message);
        } else {
            status = DEVICE_NOT_ON_A_METERED_NETWORK;
            String message = "" + status;
            Log.e("datasaver", message);
        }
        return status;
    }

    public enum SavedState {
        DATA_SAVER_MODE,
        NON_DATA_SAVER_MODE
    }
}
