/* Stand-in for the ad SDK's HawkRewardVideoAdapter (the SDK is not served here): the base of a
   rewarded video adapter, holding the listener its events go to. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.RewardVedioAdListener;

import java.util.Map;

public abstract class HawkRewardVideoAdapter {

    private RewardVedioAdListener mAdListener;

    public RewardVedioAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(RewardVedioAdListener listener) {
        mAdListener = listener;
    }

    public void loadAdProxy(Context context, Map<String, Object> extras) {
        loadAd(context, extras);
    }

    public abstract void loadAd(Context context, Map<String, Object> extras);

    public abstract void show();

    public abstract boolean isAdLoaded();

    public abstract void onDestroy();

    public abstract String getSdkName();

    public abstract int getSdkType();

    public abstract boolean isUseable();
}
