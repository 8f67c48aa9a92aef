/* Stand-in for the ad SDK's log.AdLogger (the SDK is not served here): the same logger as
   util.AdLogger, under the name these callers import. */
package com.zalvilor.android.adsdk.ads.log;

public class AdLogger extends com.zalvilor.android.adsdk.ads.util.AdLogger {
}
