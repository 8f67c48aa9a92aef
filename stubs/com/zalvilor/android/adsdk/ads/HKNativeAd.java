/* Stand-in for the ad SDK's HKNativeAd (the SDK is not served here): with no config server to
   pick a network, a native ad is always loaded through the Facebook adapter (implAdapter), whose
   stand-in network answers every placement id, empty ones included, with one plain ad. The
   adapter's results and clicks go to the listener the app gave. */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookNativeAdapter;

import java.util.HashMap;
import java.util.Map;

public class HKNativeAd {

    private final Context mContext;
    private final String mAdUnitId;
    private HkNativeAdListener mListener;
    private HawkNativeAdapter mAdapter;
    private boolean mLoaded = false;

    public HKNativeAd(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    public static HKNativeAd newInstance(Context context, String adUnitId) {
        return new HKNativeAd(context, adUnitId);
    }

    public void setNativeAdListener(HkNativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd(HawkAdRequest request) {
        mLoaded = false;
        Map<String, Object> extras = new HashMap<>();
        extras.put("placementid", mAdUnitId);
        if (request != null) {
            extras.put("MopubViewBinder", request.getMoPubViewBinder());
        }
        mAdapter = new FacebookNativeAdapter();
        mAdapter.loadNativeAd(mContext, extras, new HkNativeAdListener() {
            @Override
            public void onNativeAdLoaded(Object ad) {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onNativeAdLoaded(ad);
                }
            }

            @Override
            public void onNativeAdFailed(int errorCode) {
                if (mListener != null) {
                    mListener.onNativeAdFailed(errorCode);
                }
            }

            @Override
            public void onAdClick() {
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** The network's ad object once loaded, else null. */
    public Object getAd() {
        return mLoaded ? mAdapter.getHawkNativeAd() : null;
    }

    public void registerViewForInteraction(View view) {
        if (mAdapter != null) {
            mAdapter.registerViewForInteraction(view);
        }
    }

    public void unregisterView() {
        if (mLoaded) {
            mAdapter.unregisterView();
        }
    }
}
