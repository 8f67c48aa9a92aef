/* Stand-in for the ad SDK's HawkMediationAdapter (the SDK is not served here): an adapter that
   also serves banners. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;

public interface HawkMediationAdapter {

    void requestBannerAd(Context context, HawkAdapterListener listener, Bundle serverParameters,
                         HkMediatorAdSize size, HawkAdRequest targeting, Bundle customEventExtras);

    void requestInterstitialAd(Context context, Bundle serverParameters, HawkAdRequest request,
                               Bundle customEventExtras);

    View getBannerView();

    boolean showInterstitial();

    boolean isLoaded();

    boolean isUseable();

    void onDestroy();
}
