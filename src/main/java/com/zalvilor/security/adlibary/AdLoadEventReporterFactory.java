/*
 * Builds per-ad event reporters whose events go to the subclass's sendEvent, while subclasses also
 * supply display counts and style values. createReporter stamps each reporter with its creation
 * time and an ad id. The reporter derives its request, fill, click and show event names from that
 * id through createEventString. It then sends the request, fill and click events as the ad's load
 * and click callbacks arrive.
 */
package com.zalvilor.security.adlibary;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class AdLoadEventReporterFactory {

    public interface AdEventReportListener extends HkNativeAdListener {
        void sendRequestEvent();

        void onNativeAdLoaded(int flagImageUrlReturnToDo);

        String getShowEvent();
    }

    public abstract int getDisplayTimes(String adId);

    public abstract int getAdStyle();

    public abstract int getAdSecondBStyle();

    public abstract void sendEvent(String eventName, Map<String, String> values);

    /**
     * Each call returns a new reporter, so the event names and the one-time click flag belong to
     * that reporter alone and are not shared.
     */
    public AdEventReportListener createReporter(String adId) {
        return new AdLoaderEventReporter(adId, System.currentTimeMillis());
    }

    private class AdLoaderEventReporter implements AdEventReportListener {

        protected String mAdId;

        protected String mEventRequest;
        protected String mEventFill;
        protected String mEventError = "ads_request_error";
        protected String mEventClick;
        protected String mEventShow;
        private long mRequestTime;
        protected String mTagClickId;
        protected String mTagClickType;
        protected String mTagClickTime;
        protected String mTagClickEvent;
        protected String mTagResponseSuccess;
        protected String mTagResponseCode;
        protected String mTagResponseUse;
        protected String mTagResponseEvent;
        protected String mTagResponseTime;

        public AdLoaderEventReporter(String adId, long requestTime) {
            mAdId = adId;
            mRequestTime = requestTime;
            // Only these two ids get event names. For any other id, every name except mEventError
            // stays null, getShowEvent returns null and onAdClick sends nothing.
            if ("YOUR_COVER_AD_ID".equals(mAdId)) {
                createEvent("cover", null);
            } else if ("YOUR_SPLASH_AD_ID".equals(mAdId)) {
                createEvent("splash", null);
            }
        }

        /**
         * A null pos gives names without a position part, such as music_ad_splash_show.
         */
        private void createEvent(String type, String pos) {
            mEventClick = createEventString(type, pos, "click");
            mEventFill = createEventString(type, pos, "fill");
            mEventRequest = createEventString(type, pos, "request");
            mEventShow = createEventString(type, pos, "show");
        }

        @Override
        public void sendRequestEvent() {
            Map<String, String> map = new HashMap<>();
            sendEvent(mEventRequest, map);
        }

        @Override
        public String getShowEvent() {
            return mEventShow;
        }

        /**
         * A loaded ad object is passed on to onNativeAdFailed with -1, which is empty here, so
         * this overload sends no event.
         */
        @Override
        public void onNativeAdLoaded(Object ad) {
            onNativeAdFailed(-1);

        }

        @Override
        public void onNativeAdLoaded(int flagImageUrlReturnToDo) {
            Map<String, String> map = new HashMap<>();
            sendEvent(mEventFill, map);
        }

        @Override
        public void onNativeAdFailed(int hkAdSdkErrorCode) {
        }

        @Override
        public void onAdClick() {
            // The click event goes out at most once per reporter, because clearing the name after
            // sending makes later clicks skip this block.
            if (mEventClick != null) {
                Map<String, String> map = new HashMap<>();
                sendEvent(mEventClick, map);
                mEventClick = null;
            }
        }


    }


    /**
     * Example: type cover, pos null and action fill give music_ad_cover_fill; with pos top the
     * result is music_ad_cover_top_fill.
     */
    public static String createEventString(String type, String pos, String action) {
        String ret = "music_ad_" + type + "_";
        if (pos != null) {
            ret += pos + "_";
        }
        return ret + action;
    }

}
