/*
 * Serves Flurry interstitial ads through HawkInterstitialAdapter. requestInterstitialAd destroys
 * and clears the current ad, then fetches a new FlurryAdInterstitial that is held only in a local
 * variable. The inner listener's onFetched then stores it as the current ad. Until that happens,
 * isLoaded and showInterstitial both report false. The listener forwards load, open, close, click
 * and failure to getHawkAdapterListener, each guarded by a null check; rendering, app exit and
 * video completion are ignored.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.flurry;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkInterstitialAdapter;

public class FlurryAdapter extends HawkInterstitialAdapter {

    private FlurryAdInterstitial mAdInterstitial = null;
    private String mPlacementId;

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (mAdInterstitial != null) {
            mAdInterstitial.destroy();
        }
    }

    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.FLURRY.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.FLURRY.name();
    }

    @Override
    public boolean isUseable() {
        // If the Flurry classes are absent at runtime, resolving the class literal throws
        // NoClassDefFoundError. That error is caught, so the method returns false instead of
        // crashing.
        boolean isUseAble = false;
        try {
            Class<FlurryAdInterstitial> interstitialClass = FlurryAdInterstitial.class;
            isUseAble = interstitialClass != null;
        } catch (Exception | NoClassDefFoundError e) {
        }
        return isUseAble;
    }

    @Override
    public void requestInterstitialAd(Context context, Bundle extras, HawkAdRequest hawkAdRequest, Bundle customEventExtras) {
        if (mAdInterstitial != null) {
            mAdInterstitial.destroy();
        }
        // Clearing the field here keeps a destroyed ad from being shown or reported as loaded
        // while the new fetch is pending.
        mAdInterstitial = null;
        FlurryAdInterstitial mTempAdInterstitial = null;
        try {
            // The key here is camel case "placementId", unlike the all-lower-case "placementid"
            // read by the native adapters.
            mPlacementId = (String) extras.get("placementId");
            mTempAdInterstitial = new FlurryAdInterstitial(context, mPlacementId);
            mTempAdInterstitial.setListener(new InterstitialAdListener());
            mTempAdInterstitial.fetchAd();
        } catch (Throwable e) {
            if (mTempAdInterstitial != null) {
                mTempAdInterstitial.destroy();
            }
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(this, 0);
            }
            AdLogger.logThrowable(e);
        }
    }

    @Override
    public boolean showInterstitial() {
        boolean isShowing = false;
        // An ad is displayed only when one has been fetched and Flurry says it is ready; the
        // result tells whether displayAd was called.
        if (mAdInterstitial != null && mAdInterstitial.isReady()) {
            mAdInterstitial.displayAd();
            isShowing = true;
        }
        return isShowing;
    }

    @Override
    public boolean isLoaded() {
        return mAdInterstitial != null ? mAdInterstitial.isReady() : false;
    }

    class InterstitialAdListener implements FlurryAdInterstitialListener {

        @Override
        public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
            // The fetched instance becomes the current ad only at this point, which is what makes
            // isLoaded and showInterstitial work.
            mAdInterstitial = flurryAdInterstitial;
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdLoaded(FlurryAdapter.this);
            }
        }

        @Override
        public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {

        }

        @Override
        public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdOpened(FlurryAdapter.this);
            }
        }

        @Override
        public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClosed(FlurryAdapter.this);
            }
        }

        @Override
        public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {

        }

        @Override
        public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClicked(FlurryAdapter.this);
                // One click is reported both as a click and as leaving the application.
                getHawkAdapterListener().onAdLeftApplication(FlurryAdapter.this);
            }
        }

        @Override
        public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {

        }

        @Override
        public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
            // The failing ad is destroyed unless it is the current one. For example, during a
            // fetch mAdInterstitial is null, so the failed new instance is always different from
            // it and gets destroyed.
            if (flurryAdInterstitial != null && flurryAdInterstitial != mAdInterstitial) {
                flurryAdInterstitial.destroy();
            }
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(FlurryAdapter.this, errorCode);
            }
        }
    }

}
