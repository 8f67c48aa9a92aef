/*
 * Boots the app process: it records the screen size in pixels, publishes the application context
 * through a static getter, starts crash reporting, analytics, the alarm helper and install
 * tracking, then fires an asynchronous ad-config request and configures the ad library. Order
 * matters because the config request and AdConfig.saveToLocal both reach the context through
 * getAppContext, so the context must be stored before refreshConfig runs.
 */
package com.cyrero.music5;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.cyrero.music5.ad.config.ConfigManager;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.commonlibrary.utils.DeviceInfo;
import com.cyrero.music5.services.alarm.AlarmHelper;
import com.cyrero.music5.util.DimensionUtils;
import com.cyrero.music5.util.SettingsUtil;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.zalvilor.security.adlibary.AdLoadEventReporterFactory;
import com.zalvilor.security.adlibary.AdManager;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class Application extends MultiDexApplication {

    /**
     * Set once in onCreate; getAppContext returns null if it is called before that.
     */
    private static Context context;
    public SharedPreferences sharedPreferences;
    public int width, height;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pixel sizes of the display at process start; they are only set here, so they do not
        // follow later changes such as rotation.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        context = getApplicationContext();
        DimensionUtils.init(this);
        Fabric.with(this, new Crashlytics());
        AnaltyticsImpl.init(this);

        AlarmHelper.getIns(this);

        //AppsFlyerSDK
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceInfo.getAndroidId(this));
        AppsFlyerLib.getInstance().startTracking(this, "");
        // enqueue makes this call return at once, so initAd below runs before any fetched config
        // has been saved.
        new ConfigManager().refreshConfig();
        initAd();
    }

    private void initAd() {
        // The factory reports a zero style and a zero display count for every query and routes the
        // ad library's events to the app's analytics.
        AdManager.getInstance().init(this, new AdLoadEventReporterFactory() {
            @Override
            public int getAdStyle() {
                return 0;
            }

            @Override
            public int getAdSecondBStyle() {
                return 0;
            }

            @Override
            public void sendEvent(String key, Map<String, String> values) {
                AnaltyticsImpl.sendEvent(key, values);
            }

            @Override
            public int getDisplayTimes(String appStyle) {
                return 0;
            }
        },true);
        if (SettingsUtil.showSplashAd()) {
            AdManager.getInstance().addAdId("");
        }
        if (SettingsUtil.showPlayCoverAd()) {
            AdManager.getInstance().addAdId("");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i(Application.class.getSimpleName(), "[force stop app], onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.i(Application.class.getSimpleName(), "[force stop app], onTrimMemory");
    }
}
