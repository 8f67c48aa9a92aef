/* Stand-in for the AppsFlyer SDK (af-android-sdk, not served here): logs the id and the tracking
   start instead of reporting them. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "setAndroidIdData " + androidId);
    }

    public void startTracking(Context context, String devKey) {
        Log.i(TAG, "startTracking " + context.getPackageName() + " key=" + devKey);
    }
}
