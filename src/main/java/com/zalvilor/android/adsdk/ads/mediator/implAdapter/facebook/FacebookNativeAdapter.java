/*
 * Wraps a Facebook Audience Network NativeAd so the mediator can drive it through
 * HawkNativeAdapter. loadNativeAdOfProxy stores the context and extras, reads the placement id and
 * the test device list, then calls loadAd, which replaces any previous NativeAd with a new one
 * that reports back to this object. SDK callbacks go to the base class notify methods for load,
 * failure and click; impressions are only logged. The current NativeAd is the state shared by view
 * registration, getHawkNativeAd, generateDigits and onDestroy, so those methods act only once a
 * load has created it.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.DigitsUtil;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Facebook Native
 */

public class FacebookNativeAdapter extends HawkNativeAdapter implements AdListener {
    private Context mContext;
    private Map mExtras;
    private NativeAd mNativeAd;
    private String errorCodeUrl = "https://developers.facebook.com/docs/audience-network/testing 中错误码部分 (此网站需翻墙)";
    private String mPlacementId;
    int mRequestAdSize = 1;

    /**
     * The old ad is destroyed first so only one NativeAd per adapter stays live. Any Throwable
     * from building or requesting the ad is logged, reported with code 2001, and returns false. A
     * true result only means the request started; the outcome arrives later through onAdLoaded or
     * onError.
     */
    public boolean loadAd() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            mNativeAd = new NativeAd(mContext, mPlacementId);
            mNativeAd.setAdListener(this);
            mNativeAd.loadAd();
        } catch (Throwable e) {
            AdLogger.logThrowable(e);
            notifyNativeAdFailed(2001);
            return false;
        }
        return true; // success
    }

    @Override
    protected boolean loadNativeAdOfProxy(@NonNull Context context, @NonNull Map extras) {
        this.mContext = context;
        this.mExtras = extras;
        // The key is all lower case; if it is absent the placement id is null.
        mPlacementId = (String) this.mExtras.get("placementid");
        mRequestAdSize = 1;
        // The value under "deviceIds" must be an ArrayList of strings, because this cast runs
        // before loadAd's try block.
        AdSettings.addTestDevices((ArrayList<String>) this.mExtras.get("deviceIds"));
        return loadAd();
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        // A null view gives false. A non-null view gives true even before any ad exists, and in
        // that case nothing is registered.
        if (view == null) {
            return false;
        }
        if (mNativeAd != null) {
            mNativeAd.registerViewForInteraction(view);
        }
        return true;
    }

    @Override
    public void unregisterView() {
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
    }

    @Override
    public Object getHawkNativeAd() {
        return mNativeAd != null ? mNativeAd : null;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK.name();
    }

    @Override
    public void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public String generateDigits() {
        // The digits come from the ad title via DigitsUtil.fromText. Appending to a StringBuffer
        // turns a null title into the text "null" instead of passing null on.
        return mNativeAd != null ? DigitsUtil.fromText(new StringBuffer().append(mNativeAd.getAdTitle()).toString()) : null;
    }

    @Override
    public boolean isUseable() {
        return com.facebook.ads.NativeAd.class != null;
    }

    //-----------  facebook listener callback
    @Override
    public void onAdLoaded(Ad ad) {
        notifyNativeAdLoaded(ad);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The SDK's own error code is forwarded unchanged, unlike the fixed 2001 that loadAd
        // reports when it throws.
        notifyNativeAdFailed(error.getErrorCode());
    }

    //点击广告
    @Override
    public void onAdClicked(Ad ad) {
        // The adapter itself, not the SDK's Ad, is passed to the click notification.
        notifyNativeAdClick(this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdLogger.log("facebook onLoggingImpression ");
    }

}
