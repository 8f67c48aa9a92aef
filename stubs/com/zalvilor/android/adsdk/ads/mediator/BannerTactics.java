/* Stand-in for the ad SDK's BannerTactics (the SDK is not served here): with no config server to
   name the networks of an ad space, a banner is always fetched from MoPub, the one network with a
   banner adapter (implAdapter/mopub); when that fails, all have failed. */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlatformConfig;

public abstract class BannerTactics {

    private final String mAdUnitId;
    private boolean mFailed = false;

    public BannerTactics(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd() {
        mFailed = false;
        HawkAdPlatform.PlatForms mopub = HawkAdPlatform.PlatForms.MOPUB;
        fetcherADFromPlatForm(new AdPlatformConfig(mopub.id, mopub.name(), mAdUnitId, 0));
    }

    public void loadAdSuccess() {
        mFailed = false;
    }

    public void loadFail() {
        mFailed = true;
    }

    public boolean isAllFail() {
        return mFailed;
    }

    /** The stand-in keeps no refresh timer, so there is nothing to pause, resume or stop. */
    public void pause() {
    }

    public void resume() {
    }

    public void destory() {
    }

    public abstract void fetcherADFromPlatForm(AdPlatformConfig adPlatformConfig);

    public abstract void onError(@ErrorCode int errorCode);
}
