/*
 * Serves Flurry native ads through HawkNativeAdapter. loadNativeAdOfProxy starts fetching a new
 * FlurryAdNative with this adapter as its listener. onFetched stores the ad and notifies the base
 * class, and onError destroys the failed ad and reports its code. View registration is not
 * supported here: registerViewForInteraction returns false, unregisterView does nothing, and
 * generateDigits returns null.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.flurry;

import android.content.Context;
import android.view.View;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.Map;

/**
 * Flurry
 */
public class FlurryNativeAdapter extends HawkNativeAdapter implements FlurryAdNativeListener {

    private FlurryAdNative adNative;
    private Context context;
    private String mPlacementId;

    @Override
    protected boolean loadNativeAdOfProxy(Context context, Map extras) {
        this.context = context;
        // The old ad is destroyed and cleared, so getHawkNativeAd returns null until onFetched
        // stores the new one.
        if (adNative != null) {
            adNative.destroy();
        }
        adNative = null;
        // Reads the all-lower-case "placementid" key; if it is absent the placement id is null.
        mPlacementId = (String) extras.get("placementid");
        FlurryAdNative temFlurryAdNative = new FlurryAdNative(this.context, mPlacementId);
        if (temFlurryAdNative == null) {
            notifyNativeAdFailed(0);
            return false;
        }
        temFlurryAdNative.setListener(this);
        temFlurryAdNative.fetchAd();
        // True only means the fetch started; the result arrives in onFetched or onError.
        return true;
    }

    @Override
    public boolean registerViewForInteraction(View view) {

        return false;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void onDestroy() {
        if (adNative != null) {
            adNative.destroy();
        }
    }

    @Override
    public Object getHawkNativeAd() {
        return adNative;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.FLURRY;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.FLURRY.name();
    }

    @Override
    public String generateDigits() {
        return null;
    }

    @Override
    public boolean isUseable() {
        // Returns false when the Flurry native classes cannot be resolved at runtime.
        boolean isUseAble = false;
        try {
            Class<FlurryAdNative> interstitialClass = FlurryAdNative.class;
            isUseAble = interstitialClass != null;
        } catch (Exception | NoClassDefFoundError e) {
        }
        return isUseAble;
    }

    @Override
    public void onFetched(FlurryAdNative flurryAdNative) {
        // The ad is stored before notifying, so code reached through notifyNativeAdLoaded already
        // sees it via getHawkNativeAd.
        this.adNative = flurryAdNative;
        notifyNativeAdLoaded(adNative);

    }

    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {

    }

    //点击广告
    @Override
    public void onClicked(FlurryAdNative flurryAdNative) {
        // The adapter itself, not the Flurry ad, is passed to the click notification.
        notifyNativeAdClick(this);
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {

    }

    @Override
    public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // A failed ad is destroyed unless it is the stored one. During a fetch adNative is null,
        // so the failed new instance always gets destroyed.
        if (flurryAdNative != null && flurryAdNative != adNative) {
            flurryAdNative.destroy();
        }
        notifyNativeAdFailed(errorCode);
    }
}
