/* Stand-in for the ad SDK's f.AdPrefs (the SDK is not served here): the same preferences as
   util.AdPrefs, under the name these callers import. */
package com.zalvilor.android.adsdk.ads.f;

public class AdPrefs extends com.zalvilor.android.adsdk.ads.util.AdPrefs {
}
