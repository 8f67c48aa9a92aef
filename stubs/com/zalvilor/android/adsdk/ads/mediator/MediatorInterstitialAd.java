/* Stand-in for the ad SDK's MediatorInterstitialAd (the SDK is not served here): loads an
   interstitial through the adapter class named in the request, passing the network's placement id
   under the keys the adapters read ("adUnitId", "placementId"), and shows it. */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Bundle;

import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseHawkAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;

public class MediatorInterstitialAd {

    private final Context mContext;
    private BaseHawkAdapter mAdapter;

    public MediatorInterstitialAd(Context context) {
        mContext = context;
    }

    public void loadAd(HawkAdRequest request, AdPlatformConfig config, HawkAdapterListener listener) {
        onDestroy();
        try {
            mAdapter = (BaseHawkAdapter) request.getNetwork().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("adapter " + request.getNetwork(), e);
        }
        mAdapter.setHawkAdapterListener(listener);
        Bundle params = new Bundle();
        params.putString("adUnitId", config.getPlacementId());
        params.putString("placementId", config.getPlacementId());
        mAdapter.requestInterstitialAd(mContext, params, request, null);
    }

    public boolean show() {
        return mAdapter != null && mAdapter.showInterstitial();
    }

    public BaseHawkAdapter getHawkInterstitialAdapter() {
        return mAdapter;
    }

    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }
}
