/* Stand-in for the ad SDK's HawkNativeAdapter (the SDK is not served here): the base of a native
   adapter; loadNativeAd() keeps the listener and starts the adapter's own load, whose results the
   adapter reports through the notify methods. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;

import java.util.Map;

public abstract class HawkNativeAdapter {

    private HkNativeAdListener mListener;

    public boolean loadNativeAd(Context context, Map extras, HkNativeAdListener listener) {
        mListener = listener;
        return loadNativeAdOfProxy(context, extras);
    }

    protected abstract boolean loadNativeAdOfProxy(Context context, Map extras);

    public abstract boolean registerViewForInteraction(View view);

    public abstract void unregisterView();

    public abstract Object getHawkNativeAd();

    public abstract HawkAdPlatform.NativePlatForms getPlatForm();

    public abstract String getSdkName();

    public abstract String generateDigits();

    public abstract boolean isUseable();

    public abstract void onDestroy();

    protected void notifyNativeAdLoaded(Object ad) {
        if (mListener != null) {
            mListener.onNativeAdLoaded(ad);
        }
    }

    protected void notifyNativeAdFailed(int errorCode) {
        if (mListener != null) {
            mListener.onNativeAdFailed(errorCode);
        }
    }

    protected void notifyNativeAdClick(HawkNativeAdapter adapter) {
        if (mListener != null) {
            mListener.onAdClick();
        }
    }
}
