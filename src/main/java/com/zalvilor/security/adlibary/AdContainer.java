/*
 * Pairs a native ad with its request time; the three-argument constructor also attaches a request
 * listener, which the two-argument constructor leaves null.
 */
package com.zalvilor.security.adlibary;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

public class AdContainer {
    public final long requestTime;
    public final HKNativeAd ad;
    AdManager.HkAdRequestListener mListener;

    public AdContainer(HKNativeAd ad, long requestTime) {
        this.requestTime = requestTime;
        this.ad = ad;
    }

    public AdContainer(HKNativeAd ad, long requestTime, AdManager.HkAdRequestListener mListener) {
        this.requestTime = requestTime;
        this.ad = ad;
        this.mListener = mListener;
    }
}
