/* Stand-in for the ad SDK's DefaultNativeAd (the SDK is not served here): the SDK's own native
   ad, loaded and answered like HKNativeAd. */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;

public class DefaultNativeAd extends HKNativeAd {

    public DefaultNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd() {
        loadAd(null);
    }
}
