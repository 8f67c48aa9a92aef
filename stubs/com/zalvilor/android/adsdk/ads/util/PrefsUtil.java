/* Stand-in for the ad SDK's PrefsUtil (the SDK is not served here): the SDK's preferences
   (AdPrefs) under the name RepoEventBase imports. */
package com.zalvilor.android.adsdk.ads.util;

public class PrefsUtil extends AdPrefs {
}
