/*
 * Adapts a Facebook RewardedVideoAd to HawkRewardVideoAdapter. loadAd builds a fresh ad for the
 * placement id in extras and registers this object as its listener. Each SDK callback is then
 * relayed to the listener returned by getAdListener, but only when one is set. show and isAdLoaded
 * act on the most recent ad object; before any load, show does nothing and isAdLoaded reports
 * false.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkRewardVideoAdapter;

import java.util.Map;

/**
 * 激励视频
 *
 */

public class FacebookRewardVedioAdapter extends HawkRewardVideoAdapter implements RewardedVideoAdListener {

    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void loadAd(Context context, Map<String, Object> extras) {
        // Without a "placementid" key the load fails at once with code 1 and an error is logged.
        // In that case no ad is created and any earlier ad is kept.
        if (extras.containsKey("placementid")) {
            String placementId = (String) extras.get("placementid");
            if (mRewardedVideoAd != null) {
                // The previous ad is destroyed before it is replaced, so only the new ad reports
                // through this listener.
                mRewardedVideoAd.destroy();
            }
            mRewardedVideoAd = new RewardedVideoAd(context, placementId);
            // Set the Ad listener to use the callbacks below.

            mRewardedVideoAd.setAdListener(this);
            // Initiate a request to load an ad.
            mRewardedVideoAd.loadAd();
        } else {
            if (getAdListener() != null) {
                getAdListener().onAdFailedLoad(1);
            }
            AdLogger.logError("激励视频 unid 为空");
        }

    }

    @Override
    public void show() {
        if (mRewardedVideoAd != null)
            mRewardedVideoAd.show();
    }

    @Override
    public boolean isAdLoaded() {
        // Gives false until a load has created an ad object, then defers to the SDK's loaded
        // state.
        return mRewardedVideoAd != null ? mRewardedVideoAd.isAdLoaded() : false;
    }

    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

    public void onPause() {

    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.name();
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.RewardVedioPlatForms.FACEBOOK.id;
    }


    @Override
    public boolean isUseable() {
        return RewardedVideoAd.class != null;
    }

    //-----------监听
    @Override
    public void onAdLoaded(Ad ad) {

        if (getAdListener() != null) {
            getAdListener().onAdLoaded();
        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        if (getAdListener() != null) {
            getAdListener().onAdFailedLoad(adError.getErrorCode());
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

        if (getAdListener() != null) {
            getAdListener().onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

        if (getAdListener() != null) {
            // Completion is passed on separately from closing, so the listener can grant the
            // reward even if the user closes later.
            getAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onRewardedVideoClosed() {

        if (getAdListener() != null) {
            // Closing the video is reported as a general ad close.
            getAdListener().onAdClosed();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        if (getAdListener() != null) {
            // The SDK's logged impression is reported as the ad being shown.
            getAdListener().onAdShow();
        }
    }

}
