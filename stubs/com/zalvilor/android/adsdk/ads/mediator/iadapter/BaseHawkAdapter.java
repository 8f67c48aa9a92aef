/* Stand-in for the ad SDK's BaseHawkAdapter (the SDK is not served here): the base of the
   interstitial-capable adapters (MoPubAdapter, HawkInterstitialAdapter), holding the listener the
   mediator gives. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;

public abstract class BaseHawkAdapter implements AdapterAdInfo {

    private HawkAdapterListener mHawkAdapterListener;

    public HawkAdapterListener getHawkAdapterListener() {
        return mHawkAdapterListener;
    }

    public void setHawkAdapterListener(HawkAdapterListener listener) {
        mHawkAdapterListener = listener;
    }

    public abstract void requestInterstitialAd(Context context, Bundle serverParameters, HawkAdRequest request,
                                               Bundle customEventExtras);

    public abstract boolean showInterstitial();

    public abstract boolean isLoaded();

    public abstract boolean isUseable();

    public abstract void onDestroy();
}
