/* Stand-in for the ad SDK's RewardVedioAdListener (the SDK is not served here): the events of a
   rewarded video ad; each does nothing until overridden. */
package com.zalvilor.android.adsdk.ads;

public abstract class RewardVedioAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedLoad(int errorCode) {
    }

    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onRewardedVideoCompleted() {
    }

    public void onAdClosed() {
    }
}
