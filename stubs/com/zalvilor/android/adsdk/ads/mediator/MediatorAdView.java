/* Stand-in for the ad SDK's MediatorAdView (the SDK is not served here): the banner container of
   the mediator; it asks the adapter class named in the request for a banner and shows the
   adapter's banner view. */
package com.zalvilor.android.adsdk.ads.mediator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkMediationAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlatformConfig;

public class MediatorAdView extends FrameLayout {

    private HkMediatorAdSize mAdSize = new HkMediatorAdSize(null);
    private HawkAdapterListener mListener;
    private HawkMediationAdapter mAdapter;

    public MediatorAdView(Activity activity) {
        super(activity);
    }

    public void setAdSize(String adSizeName) {
        mAdSize = new HkMediatorAdSize(adSizeName);
    }

    public void setMeadiatorListener(HawkAdapterListener listener) {
        mListener = listener;
    }

    public void loadAd(HawkAdRequest request, AdPlatformConfig config) {
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        try {
            mAdapter = (HawkMediationAdapter) request.getNetwork().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("adapter " + request.getNetwork(), e);
        }
        Bundle params = new Bundle();
        params.putString("adUnitId", config.getPlacementId());
        mAdapter.requestBannerAd(getContext(), mListener, params, mAdSize, request, null);
    }

    /** Shows the banner view of the current adapter in place of the earlier one. */
    public void switchOtherView() {
        removeAllViews();
        View banner = mAdapter == null ? null : mAdapter.getBannerView();
        if (banner != null) {
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            addView(banner);
        }
    }

    public void destory() {
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
    }
}
