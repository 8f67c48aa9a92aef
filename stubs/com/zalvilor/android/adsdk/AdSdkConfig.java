/* Stand-in for the ad SDK's AdSdkConfig (the SDK is not served here): its two debug flags. */
package com.zalvilor.android.adsdk;

public class AdSdkConfig {

    /** Build flag of the SDK: this stand-in is a release build. */
    public static final boolean DEBUG = false;

    /** Turned on by HkMobileAds.openLog(); the SDK's loggers write only while it is on. */
    public static boolean debug = false;
}
