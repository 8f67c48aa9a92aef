/* Stand-in for the ad SDK's LogUtil (the SDK is not served here): the SDK's logger (AdLogger)
   under the name the repo events import. */
package com.zalvilor.android.adsdk.ads.util;

public class LogUtil extends AdLogger {
}
