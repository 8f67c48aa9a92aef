/*
 * Wraps an HKNativeAd with an expiry clock so that a held ad is handed out only while it is fresh.
 * A counter is built from an AdContainer, from another counter, or from an explicit timeout. getAd
 * and getLeftTime both measure the time elapsed since timeOutBaseTime against TIME_OUT, and
 * setTimeOut forces expiry by zeroing that base. timeOutRemove reports failure code 10001 to the
 * owning request listener and detaches the ad's listener.
 */
package com.zalvilor.security.adlibary;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

/**
 * This is a container to carrying an HKNativeAd that may used latter.
 */
class AdTimeOutCounter {

    private final long TIME_OUT;
    HKNativeAd ad;
    private long timeOutBaseTime;
    public final AdManager.HkAdRequestListener mTimeOutRemoveListener;
    public final long mRequestTime;

    public AdTimeOutCounter(AdContainer adContainer, String id) {
        ad = adContainer.ad;
        mRequestTime = adContainer.requestTime;
        mTimeOutRemoveListener = adContainer.mListener;
        //backupReplaceId 备用替换id
        mTimeOutRemoveListener.backupReplaceId = id;
        // The base is set one minute in the past, so a 55 minute timeout leaves 54 minutes:
        // 3,300,000 ms minus the 60,000 ms already counted.
        timeOutBaseTime = System.currentTimeMillis() - 60 * 1000;
        // Every listed ad class gets 55 minutes. Any other class throws when DebugLog.DEBUG is
        // true.
        if (ad.getAd() instanceof NativeAppInstallAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativeContentAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof com.mopub.nativeads.NativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof DuNativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativePromoBanner) {
            TIME_OUT = 55 * 60 * 1000L;
        } else {
            if (DebugLog.DEBUG) {
                throw new IllegalArgumentException("Wrong Ad type, it is " + ad.getAd()
                        .getClass()
                        .getName());
            }
            // Because the base is already one minute back, a 60,000 ms timeout is used up at once,
            // and getAd returns null for such ads.
            TIME_OUT = 60 * 1000L;
        }
    }

    /**
     * Copies the ad and listener from another counter and restarts the clock, taking that
     * counter's base time as its request time. backupReplaceId is not set here.
     */
    public AdTimeOutCounter(AdTimeOutCounter adFromRequestQueue) {
        ad = adFromRequestQueue.ad;
        mRequestTime = adFromRequestQueue.timeOutBaseTime;
        mTimeOutRemoveListener = adFromRequestQueue.mTimeOutRemoveListener;
        timeOutBaseTime = System.currentTimeMillis() - 60 * 1000;
        if (ad.getAd() instanceof NativeAppInstallAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativeContentAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof com.mopub.nativeads.NativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof DuNativeAd) {
            TIME_OUT = 55 * 60 * 1000L;
        } else if (ad.getAd() instanceof NativePromoBanner) {
            TIME_OUT = 55 * 60 * 1000L;
        } else {
            if (DebugLog.DEBUG) {
                throw new IllegalArgumentException("Wrong Ad type, it is " + ad.getAd()
                        .getClass()
                        .getName());
            }
            TIME_OUT = 60 * 1000L;
        }
    }


    /**
     * Here the clock starts now with no one-minute offset, and the request time is -1.
     * AdNullTimeOutCounter calls this with a null ad and a null listener.
     */
    public AdTimeOutCounter(HKNativeAd ad, long timeout, AdManager.HkAdRequestListener listener) {
        this.ad = ad;
        timeOutBaseTime = System.currentTimeMillis();
        TIME_OUT = timeout;
        mTimeOutRemoveListener = listener;
        mRequestTime = -1;
    }

    public void timeOutRemove() {
        mTimeOutRemoveListener.onNativeAdFailed(10001);
        ad.setNativeAdListener(null);
    }

    public void setTimeOut() {
        // A zero base makes the elapsed time equal the current epoch time, far beyond any timeout,
        // so from then on getAd returns null and getLeftTime returns 0.
        timeOutBaseTime = 0;
    }

    public long getLeftTime() {
        // Example: with TIME_OUT at 3,300,000 ms and 1,000,000 ms elapsed, 2,300,000 ms are left.
        // Negative results are clamped to 0.
        long ret = TIME_OUT - (System.currentTimeMillis() - timeOutBaseTime);
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    public HKNativeAd getAd() {
        // The comparison is strict, so the ad is withheld once the elapsed time equals TIME_OUT.
        if (System.currentTimeMillis() - timeOutBaseTime < TIME_OUT) {
            return ad;
        }
        return null;
    }

    /**
     * Holds no ad. Its overrides never touch the null ad or listener: removal does nothing, no
     * time is left and getAd yields null.
     */
    public static class AdNullTimeOutCounter extends AdTimeOutCounter {

        public AdNullTimeOutCounter() {
            super(null, 0, null);
        }

        @Override
        public void timeOutRemove() {
            // Do nothing
        }

        @Override
        public long getLeftTime() {
            return 0;
        }

        @Override
        public HKNativeAd getAd() {
            return null;
        }
    }
}
