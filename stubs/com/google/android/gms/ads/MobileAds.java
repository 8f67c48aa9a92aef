/* Stand-in for Google Mobile Ads' MobileAds (play-services-ads, not served here): no stand-in
   ad plays sound, so muting changes nothing. */
package com.google.android.gms.ads;

public class MobileAds {

    public static void setAppMuted(boolean muted) {
    }
}
