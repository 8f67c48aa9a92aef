/* Stand-in for the ad SDK's HkInterstitialAd (the SDK is not served here): it fetches nothing; a
   load for any ad unit id, empty ones included, is answered on the main looper with onAdLoaded,
   after which the ad counts as loaded. */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HkInterstitialAd {

    private String mAdUnitId;
    private HkAdListener mListener;
    private boolean mLoaded = false;

    public HkInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListner(HkAdListener listener) {
        mListener = listener;
    }

    public void loadAd(HkAdRequest request) {
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }
}
