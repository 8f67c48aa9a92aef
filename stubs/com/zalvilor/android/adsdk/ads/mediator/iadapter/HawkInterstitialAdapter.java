/* Stand-in for the ad SDK's HawkInterstitialAdapter (the SDK is not served here): the base of an
   interstitial-only adapter; BaseHawkAdapter declares what it implements. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

public abstract class HawkInterstitialAdapter extends BaseHawkAdapter {
}
