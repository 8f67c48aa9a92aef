/* Stand-in for the ad SDK's HkNativeAdListener (the SDK is not served here): the events of a
   native ad request. */
package com.zalvilor.android.adsdk.ads.mediator;

public interface HkNativeAdListener {

    void onNativeAdLoaded(Object ad);

    void onNativeAdFailed(int errorCode);

    void onAdClick();
}
