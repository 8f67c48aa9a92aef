/* Stand-in for the ad SDK's HkAdListener (the SDK is not served here): the events of an
   interstitial or banner ad; each does nothing until overridden. */
package com.zalvilor.android.adsdk.ads;

public abstract class HkAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedLoad(int errorCode) {
    }

    public void onAdOpen() {
    }

    public void onAdShowed() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
