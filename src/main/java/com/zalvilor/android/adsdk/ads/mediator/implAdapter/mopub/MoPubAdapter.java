/*
 * Adapts MoPub banner and interstitial ads to the mediation layer's adapter contract. A banner
 * request builds a MoPubView, sizes it from the requested ad size, applies targeting and keywords,
 * and loads it; the caller then takes the view through getBannerView. An interstitial request
 * replaces any earlier MoPubInterstitial and loads a new one, whose ready state drives
 * showInterstitial and isLoaded. Two inner listeners turn MoPub callbacks into HawkAdapterListener
 * events and map error ordinals onto the mediator's numeric codes. onDestroy releases both SDK
 * objects and clears the fields, so a later request starts fresh.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkMediationAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.BaseHawkAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public final class MoPubAdapter extends BaseHawkAdapter implements HawkMediationAdapter {
    private static final String TAG = "MoPubAdapter";
    /**
     * Prefix of the keywords sent with every ad request.
     */
    private static final String MOPUB_NATIVE_CEVENT_VERSION = "tp=dfp_custom_1.0";
    /**
     * Holds the interstitial between request and show; it is replaced on each interstitial request
     * and nulled by onDestroy.
     */
    private MoPubInterstitial mMoPubInterstitial;
    /**
     * Set on each banner request and returned by getBannerView, so it is null before the first
     * banner request and after onDestroy.
     */
    private MoPubView         mMoPubView;

    /**
     * These two methods give the mediation layer the classes it should use for this adapter's
     * extras and for its server parameters.
     */
    public Class<MoPubExtras> getAdditionalParametersType() {
        return MoPubExtras.class;
    }

    public Class<MoPubServerParameters> getServerParametersType() {
        return MoPubServerParameters.class;
    }

    @Override
    public void requestBannerAd(Context context,
                                HawkAdapterListener listener,
                                Bundle serverParameters,
                                HkMediatorAdSize size,
                                HawkAdRequest targeting,
                                Bundle customEventExtras) {
        // Each banner request creates a new view and overwrites the field, so getBannerView
        // returns the most recent one.
        mMoPubView = new MoPubView(context);
        // The layout size is the requested ad size converted to pixels for this context.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.getWidthInPixels
                (context), size
                .getHeightInPixels(context));
        mMoPubView.setLayoutParams(params);
        // Banner callbacks go to the listener passed in here, not to the base-class listener that
        // the interstitial path uses.
        mMoPubView.setBannerAdListener(new MBannerListener(listener));
        // Bundle.getString returns null when the "adUnitId" key is absent, so serverParameters
        // must carry it.
        mMoPubView.setAdUnitId(serverParameters.getString("adUnitId"));
        // With autorefresh off, the view loads only when loadAd is called.
        mMoPubView.setAutorefreshEnabled(false);
        // Test mode is only ever switched on here; a fresh view is built on every request, so
        // there is no earlier setting to clear.
        if (targeting.isTesting()) {
            mMoPubView.setTesting(true);
        }
        if (targeting.getLocation() != null) {
            mMoPubView.setLocation(targeting.getLocation());
        }
        mMoPubView.setKeywords(getKeywords(targeting));
        mMoPubView.loadAd();
    }

    @Override
    public void requestInterstitialAd(Context context,
                                      Bundle        serverParameters,
                                      HawkAdRequest request,
                                      Bundle        customEventExtras) {
        // Any Throwable raised here, including a failed Activity cast or a missing SDK class,
        // becomes a load failure with code 2001 instead of propagating.
        try {
            // The previous interstitial is destroyed first, so the adapter keeps at most one live
            // instance.
            if (mMoPubInterstitial != null) {
                mMoPubInterstitial.destroy();
            }
            // The cast requires context to be an Activity; if it is not, the ClassCastException is
            // caught below.
            mMoPubInterstitial = new MoPubInterstitial((Activity) context,
                    serverParameters
                            .getString("adUnitId"));
            // Interstitial events reach the mediator through getHawkAdapterListener, so the base
            // class must already hold a listener or the callbacks are dropped.
            mMoPubInterstitial.setInterstitialAdListener(new mMediationInterstitialListener());
            if (request.isTesting()) {
                mMoPubInterstitial.setTesting(true);
            }
            mMoPubInterstitial.setKeywords(getKeywords(request));
            mMoPubInterstitial.load();
        } catch (Throwable t) {
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdFailedToLoad(this, 2001);
            }
            AdLogger.logThrowable(t);
        }
    }

    /**
     * Appends ",key:value" pairs after the fixed prefix and skips each null field. For example,
     * age 30 with a null birthday and null gender gives "tp=dfp_custom_1.0,m_age:30"; with all
     * three null the result is the prefix alone.
     */
    private String getKeywords(HawkAdRequest request) {
        return new StringBuilder()
                .append(MoPubAdapter.MOPUB_NATIVE_CEVENT_VERSION)
                .append(request.getAgeInYears() != null ? ",m_age:" + request.getAgeInYears() : "")
                .append(request.getBirthday() != null ? ",m_birthday:" + request.getBirthday() : "")
                .append(request.getGender() != null ? ",m_gender:" + request.getGender() : "")
                .toString();
    }

    /**
     * Both SDK objects are destroyed and their fields nulled, so afterwards getBannerView returns
     * null and showInterstitial and isLoaded return false.
     */
    @Override
    public void onDestroy() {
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    /**
     * The lifecycle hooks are empty, so the MoPub objects are never paused or resumed here.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Both the type id and the name come from the MOPUB entry of the platform enum.
     */
    @Override
    public int getSdkType() {
        return HawkAdPlatform.PlatForms.MOPUB.id;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.PlatForms.MOPUB.name();
    }

    /**
     * The class literals are referenced inside a try block, so an SDK missing at runtime raises
     * NoClassDefFoundError, which is caught and yields false.
     */
    @Override
    public boolean isUseable() {
        try {
            if (MoPubView.class != null && MoPubInterstitial.class != null) {
                return true;
            }
            return false;
        } catch (Exception | NoClassDefFoundError e) {
            return false;
        }
    }

    @Override
    public View getBannerView() {
        return mMoPubView;
    }

    @Override
    public boolean showInterstitial() {
        // Shows only when an interstitial exists and reports ready; otherwise it returns false and
        // starts no load.
        if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
            mMoPubInterstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Readiness refers only to the interstitial; a loaded banner does not make this true.
        AdLogger.log(TAG, new Object[]{"mMoPubInterstitial==" + (mMoPubInterstitial != null && mMoPubInterstitial.isReady())});
        return mMoPubInterstitial != null ? mMoPubInterstitial.isReady() : false;
    }

    /**
     * Forwards banner events to the listener captured at request time and skips every call when
     * that listener is null.
     */
    private class MBannerListener implements MoPubView.BannerAdListener {
        private HawkAdapterListener mHawkAdapterListener;

        public MBannerListener(HawkAdapterListener hawkAdapterListener) {
            mHawkAdapterListener = hawkAdapterListener;
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            AdLogger.log(TAG, new Object[]{"onBannerLoaded"});
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdLoaded(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            AdLogger.logError(getSdkName() + "\u5e73\u53f0\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25, \u9519\u8bef\u539f\u56e0 : " + errorCode.toString());
            // Maps MoPubErrorCode ordinals to mediator codes: 1 gives 3, 2 gives 1, 7 gives 2, and
            // any other gives 0. Because the switch keys on ordinal(), reordering the SDK enum's
            // constants would change this mapping.
            switch (errorCode.ordinal()) {
                case 1:
                    if (mHawkAdapterListener != null) {
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 3);
                    }
                    break;
                case 2:
                    if (mHawkAdapterListener != null) {
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 1);
                    }
                    break;
                case 7:
                    if (mHawkAdapterListener != null) {
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 2);
                    }
                    break;
                default:
                    if (mHawkAdapterListener != null) {
                        mHawkAdapterListener.onAdFailedToLoad(MoPubAdapter.this, 0);
                    }
                    break;
            }
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            AdLogger.log(TAG, new Object[]{"onBannerClicked"});
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdClicked(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            AdLogger.log(TAG, new Object[]{"onBannerExpanded"});
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdOpened(MoPubAdapter.this);
            }
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            AdLogger.log(TAG, new Object[]{"onBannerCollapsed"});
            // A collapse is reported as two events, closed and then left-application.
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdClosed(MoPubAdapter.this);
            }
            if (mHawkAdapterListener != null) {
                mHawkAdapterListener.onAdLeftApplication(MoPubAdapter.this);
            }
        }
    }

    /**
     * Has no listener field of its own and reads the base-class listener at each callback, so it
     * follows any later change to that listener.
     */
    private class mMediationInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            AdLogger.log(TAG, new Object[]{"onInterstitialLoaded"});
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdLoaded(MoPubAdapter.this);
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode
                errorCode) {
            AdLogger.logError(getSdkName() + "\u5e73\u53f0\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25, \u5931\u8d25\u539f\u56e0 : " + errorCode.toString());
            // Uses the same ordinal-to-code mapping as the banner listener, but one null check
            // here guards the whole switch.
            if (getHawkAdapterListener() != null) {
                switch (errorCode.ordinal()) {
                    case 1:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 3);
                        break;
                    case 2:

                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 1);
                        break;
                    case 7:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 2);
                        break;
                    default:
                        getHawkAdapterListener().onAdFailedToLoad(MoPubAdapter.this, 0);
                        break;
                }
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            AdLogger.log(TAG, new Object[]{"onInterstitialLoaded"});
            // A shown interstitial is reported to the mediator as opened.
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdOpened(MoPubAdapter.this);
            }
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            AdLogger.log(TAG, new Object[]{"onInterstitialClicked"});
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClicked(MoPubAdapter.this);
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            AdLogger.log(TAG, new Object[]{"onInterstitialDismissed"});
            // The interstitial stays in its field after dismissal until the next request or
            // onDestroy, and isLoaded follows its isReady state.
            if (getHawkAdapterListener() != null) {
                getHawkAdapterListener().onAdClosed(MoPubAdapter.this);
            }
        }
    }

}
