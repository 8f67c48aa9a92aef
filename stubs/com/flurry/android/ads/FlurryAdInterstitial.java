/* Stand-in for Flurry's FlurryAdInterstitial (flurry ads, not served here): it fetches nothing;
   fetchAd() answers, on the main looper, with onFetched for any ad space. There is no ad screen,
   so displayAd() reports the ad displayed and then closed. */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FlurryAdInterstitialListener mListener;
    private boolean mReady = false;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                if (mListener != null) {
                    mListener.onFetched(FlurryAdInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void displayAd() {
        if (!mReady) {
            return;
        }
        mReady = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onDisplay(FlurryAdInterstitial.this);
                    mListener.onClose(FlurryAdInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mReady = false;
    }
}
