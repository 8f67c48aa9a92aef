/*
 * Loads MoPub native ads for the mediation layer and relays the results. loadNativeAdOfProxy
 * stores the context and extras map and requires a ViewBinder under "MopubViewBinder"; loadAd then
 * builds a MoPubNative for the "placementid" entry, registers a static renderer with that binder,
 * and requests a fixed set of assets. The adapter is itself the network listener and, once an ad
 * arrives, that ad's event listener, so load results and clicks return through the base class's
 * notify methods. onDestroy releases the request object and the loaded ad.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.Map;

/**
 * 封装MoPubNativeAd接口的Adapter
 */

public class MoPubNativeAdapter extends HawkNativeAdapter implements MoPubNative.MoPubNativeNetworkListener, NativeAd
        .MoPubNativeEventListener {
    /**
     * loadAd reads context and extras, which loadNativeAdOfProxy sets, so calling loadAd first
     * makes extras.get throw NullPointerException.
     */
    private Context                      context;
    private NativeAd                     nativeAd;
    private MoPubNative moPubNative;
    private Map extras;
    private ViewBinder viewBinder;

    @Override
    protected boolean loadNativeAdOfProxy(Context ctx, Map
                                                Extras) {
        context = ctx;
        extras = Extras;
        // The cast throws ClassCastException if the entry holds another type; a missing entry
        // gives null and an early failure with code 16.
        viewBinder = (ViewBinder)extras.get("MopubViewBinder");
        if(viewBinder == null){
            AdLogger.logError("MoPub广告加载失败,ViewBinder为空");
            notifyNativeAdFailed(16);
            return false;
        }
        return loadAd();
    }

    public boolean loadAd(){
        String placementId = (String) extras.get("placementid");
        // The earlier request object is destroyed, so repeated loads keep one MoPubNative alive.
        if(moPubNative!=null){
            moPubNative.destroy();
        }
        moPubNative = new MoPubNative(context, placementId, this);
        EnumSet desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);
        //设置渲染器
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        Location location = null;
        RequestParameters mRequestParameters = new RequestParameters.Builder()
                .location(location)
                .keywords("")
                .desiredAssets(desiredAssets)
                .build();
        // Returning true only means the request was issued; success or failure arrives later in
        // onNativeLoad or onNativeFail.
        moPubNative.makeRequest(mRequestParameters);
        return true;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        // Binds no view and always returns false.
        return false;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public Object getHawkNativeAd() {
        return nativeAd;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.MOPUB;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.MOPUB.name();
    }

    @Override
    public String generateDigits() {

        return null;
    }

    @Override
    public boolean isUseable() {
        return NativeAd.class!=null;
    }


    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        // Keeps the ad for getHawkNativeAd and onDestroy, and subscribes this adapter to the ad's
        // events before telling the mediator it loaded.
        this.nativeAd = nativeAd;
        this.nativeAd.setMoPubNativeEventListener(this);
        notifyNativeAdLoaded(nativeAd);
    }

    @Override
    public void onNativeFail(NativeErrorCode errorCode) {
        // The SDK error's enum ordinal is passed on unchanged as the failure code.
        notifyNativeAdFailed(errorCode.ordinal());
    }

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void onClick(View view) {
        // Clicks are forwarded with this adapter as the source; impressions are not forwarded.
        notifyNativeAdClick(this);
    }

    @Override
    public void onDestroy() {
        if(moPubNative!=null){
            moPubNative.destroy();
        }
        // nativeAd is nulled, so getHawkNativeAd returns null after destruction.
        if(nativeAd!=null){
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
