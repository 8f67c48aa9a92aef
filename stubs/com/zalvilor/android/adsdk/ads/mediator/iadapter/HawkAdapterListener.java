/* Stand-in for the ad SDK's HawkAdapterListener (the SDK is not served here): the events an
   interstitial or banner adapter reports to the mediator. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

public interface HawkAdapterListener {

    void onAdLoaded(AdapterAdInfo adapterInfo);

    void onAdFailedToLoad(AdapterAdInfo adapterInfo, @ErrorCode int errorCode);

    void onAdOpened(AdapterAdInfo adapterInfo);

    void onAdLeftApplication(AdapterAdInfo adapterInfo);

    void onAdClosed(AdapterAdInfo adapterInfo);

    void onAdClicked(AdapterAdInfo adapterInfo);
}
