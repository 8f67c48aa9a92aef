/*
 * Builds a native ad view for whichever ad object an AdContainer wraps. addAdView picks a layout
 * by the ad's runtime class and inflates it. initAdView then looks up the title, description,
 * icon, button and image or media views, and one of the per-type data methods fills them.
 * registerClick wires click handling last. The view fields hold the most recently built view, so
 * each call overwrites them and later steps read what earlier steps stored. Subclasses decide how
 * clickable com.facebook.ads ads are and receive funnel events.
 */
package com.zalvilor.security.adlibary;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util to make a native ad view
 */

public abstract class AdViewManager {

    private static String TAG = "adlibrary_" + AdViewManager.class.getSimpleName();
    /**
     * These constants only steer which extra views initAdView looks up. TYPE_AD_FACEBOOK fetches
     * the media view and the ad choices container; the others fetch the big image.
     */
    private static final int TYPE_AD_INSTALL = 1;
    private static final int TYPE_AD_CONTENT = 2;
    private static final int TYPE_AD_FACEBOOK = 3;
    private static final int TYPE_AD_OTHER = 4;

    /**
     * Most recently built view. registerClick registers it, and it is kept across calls and
     * replaced only when a known ad class is inflated.
     */
    private View adView;
    private Context mContext;
    private TextView fullAdButtonInstall;
    private TextView fullAdTitle;
    private TextView fullAdTitleDes;
    private ImageView fullAdSmallIcon;
    private ImageView fullAdBigImg;
    /**
     * Layout resource ids chosen per ad class in addAdView. layoutVkAd is used for
     * NativePromoBanner ads.
     */
    private int layoutInstallAd;
    private int layoutContentAd;
    private int layoutFacebookAd;
    private int layoutVkAd;

    /**
     * Set only by initAdView's TYPE_AD_FACEBOOK case. initNativeAdData and registerClick read them
     * after that lookup has run.
     */
    private com.facebook.ads.MediaView mediaView;
    private ViewGroup adChoicesContainer;
    /**
     * Ad from the most recent addAdView call. registerClick reads it after the view has been
     * built.
     */
    private HKNativeAd boosterNativeAd;
    private MediaView mGoogleMediaView;

    /**
     * This form fixes the NativePromoBanner layout to R.layout.full_screen_ad_first_a_mopub.
     */
    public AdViewManager(Context context, int layoutInstallAd, int layoutContentAd, int layoutFacebookAd) {
        mContext = context;
        this.layoutInstallAd = layoutInstallAd;
        this.layoutContentAd = layoutContentAd;
        this.layoutFacebookAd = layoutFacebookAd;
        this.layoutVkAd = R.layout.full_screen_ad_first_a_mopub;

    }

    public AdViewManager(Context context, int layoutInstallAd, int layoutContentAd, int layoutFacebookAd, int layoutVkAd) {
        mContext = context;
        this.layoutInstallAd = layoutInstallAd;
        this.layoutContentAd = layoutContentAd;
        this.layoutFacebookAd = layoutFacebookAd;
        this.layoutVkAd = layoutVkAd;

    }

    /**
     * Returns null when the container's ad wraps a null object. When the container holds no ad,
     * nothing is inflated and the view kept from an earlier call, possibly null, is returned.
     */
    public View addAdView(AdContainer adContainer) {
        boosterNativeAd = adContainer.ad;
        if (boosterNativeAd != null) {
            Object ad = boosterNativeAd.getAd();
            if (ad == null) {
                DebugLog.i(TAG, "unexpected null ad");
                Map map = new HashMap();
                map.put("AdViewManager_java", "70");
                return null;
            }
            // The order of steps matters. initAdView must bind the view fields before the data
            // method fills them, and registerClick runs after the branch so that it registers the
            // freshly filled view.
            if (ad instanceof NativeAppInstallAd) {
                adView = View.inflate(mContext, layoutInstallAd, null);
                initAdView(TYPE_AD_INSTALL, adView);
                NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad;
                initAppInstallAdData(appInstallAd, (NativeAppInstallAdView) adView);
                // Both gms ad kinds report funnelEvent(1, 1, 0). The com.facebook.ads branch
                // reports (1, 1, 1), and the NativePromoBanner branch reports none.
                funnelEvent(1, 1, 0);

            } else if (ad instanceof NativeContentAd) {
                adView = View.inflate(mContext, layoutContentAd, null);
                initAdView(TYPE_AD_CONTENT, adView);
                NativeContentAd contentAd = (NativeContentAd) ad;
                initContentAdData(contentAd, (NativeContentAdView) adView);
                funnelEvent(1, 1, 0);

            } else if (ad instanceof NativeAd) {
                adView = View.inflate(mContext, layoutFacebookAd, null);
                initAdView(TYPE_AD_FACEBOOK, adView);
                NativeAd nativeAd = (NativeAd) ad;
                initNativeAdData(nativeAd);
                funnelEvent(1, 1, 1);
            }

            else if (ad instanceof NativePromoBanner) {
                adView = View.inflate(mContext, layoutVkAd, null);
                // Together, the two initAdView calls bind the media view and ad choices container
                // and then the big image, so the NativePromoBanner layout gets both sets of
                // lookups.
                initAdView(TYPE_AD_FACEBOOK, adView);
                NativePromoBanner nativeAd = (NativePromoBanner) ad;
                initAdView(TYPE_AD_OTHER, adView);
                initVkAdView(nativeAd);
            } else {

                DebugLog.i(TAG, "unexpected ad type:\t" + ad.getClass()
                        .getSimpleName());
                Map map = new HashMap();
                map.put("AdViewManager_java", "95");
                map.put("type", ad.getClass()
                        .getSimpleName());

            }
        }
        registerClick();
        return adView;
    }

    /**
     * Each lookup yields null when the inflated layout lacks that id. Fields that the chosen case
     * does not touch keep their values from earlier calls.
     */
    private void initAdView(int typeAd, View adView) {
        fullAdSmallIcon = (ImageView) adView.findViewById(R.id.full_ad_small_icon);
        fullAdTitle = (TextView) adView.findViewById(R.id.full_ad_title);
        fullAdTitleDes = (TextView) adView.findViewById(R.id.full_ad_title_des);
        fullAdButtonInstall = (TextView) adView.findViewById(R.id.full_ad_button_install);
        switch (typeAd) {
            case TYPE_AD_CONTENT:
                fullAdBigImg = (ImageView) adView.findViewById(R.id.full_ad_big_img);
                break;
            case TYPE_AD_INSTALL:
                fullAdBigImg = (ImageView) adView.findViewById(R.id.full_ad_big_img);
                break;
            case TYPE_AD_FACEBOOK:
                mediaView = (com.facebook.ads.MediaView) adView.findViewById(R.id.full_native_ad_media);
                adChoicesContainer = (ViewGroup) adView.findViewById(R.id.ad_choices_container);

                break;
            case TYPE_AD_OTHER:

                fullAdBigImg = (ImageView) adView.findViewById(R.id.full_ad_big_img);
                break;

        }
    }

    /**
     * <b>fb广告区域是否可以点击（false 时只有按钮可以点击）</b>
     */
    public abstract boolean isFbBgClicable();

    /**
     * <b>@return默认为false</b>
     */
    public boolean isFbAdOnlyBtnClickable() {
        return false;
    }

    /**
     * <b>注册广告的点击事件</b>
     */
    private void registerClick() {
        // Nothing is registered when there is no ad or the ad object is null.
        if (boosterNativeAd == null || boosterNativeAd.getAd() == null) {
            return;
        }
        DebugLog.i(TAG, "isFbAdOnlyBtnClickable is " + isFbAdOnlyBtnClickable() + " isFbBgClicable is " + isFbBgClicable());
        // Only a com.facebook.ads NativeAd with background clicks turned off takes the narrow
        // path. When isFbBgClicable is true, the ad falls through to whole-view registration.
        if (boosterNativeAd.getAd() instanceof NativeAd && !isFbBgClicable()) {
            NativeAd fbAd = (NativeAd) boosterNativeAd.getAd();
            // Unregistering first drops any earlier registration before the chosen views are
            // registered again.
            fbAd.unregisterView();
            List<View> adList = new ArrayList<>();
            // In only-button mode the install button is the sole clickable view. Otherwise the
            // title, description, icon and media view join it.
            if (!isFbAdOnlyBtnClickable()) {
                adList.add(fullAdTitle);
                adList.add(fullAdTitleDes);
                adList.add(fullAdSmallIcon);
                adList.add(mediaView);
            }
            adList.add(fullAdButtonInstall);
            //因为只这种类型的广告需要切换区域点击，所以注册此广告的点击事件
            fbAd.registerViewForInteraction(adView, adList);

        } else {
            //正常广告注册点击事件

            boosterNativeAd.unregisterView();
            // Registers the whole ad view through the wrapper after clearing any earlier
            // registration.
            boosterNativeAd.registerViewForInteraction(adView);
        }
    }

    /**
     * google install广告展示
     */
    private void initAppInstallAdData(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {

        // Binding each view to its asset role on NativeAppInstallAdView lets the gms SDK link
        // those views to this ad.
        adView.setHeadlineView(fullAdTitle);
        adView.setBodyView(fullAdTitleDes);

        adView.setIconView(fullAdSmallIcon);
        adView.setImageView(fullAdBigImg);

        adView.setCallToActionView(fullAdButtonInstall);

        // The headline and body are unfocused and disabled before their text is set.
        adView.getHeadlineView()
                .clearFocus();
        adView.getHeadlineView()
                .setEnabled(false);
        adView.getBodyView()
                .clearFocus();
        adView.getBodyView()
                .setEnabled(false);

        // String.valueOf renders a null headline, body or call to action as the text null.
        String headLine = String.valueOf(appInstallAd.getHeadline());
        String body = String.valueOf(appInstallAd.getBody());
        String callToAction = String.valueOf(appInstallAd.getCallToAction());

        fullAdTitle.setText(headLine);
        fullAdTitleDes.setText(body);
        fullAdButtonInstall.setText(callToAction);
        Picasso.with(mContext)
                .load(appInstallAd.getIcon()
                        .getUri())
                .placeholder(R.drawable.commercial_default_img)
                .error(R.drawable.commercial_default_img)
                .into(fullAdSmallIcon);
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();
        // Only the first image is shown. An empty list leaves the big image view untouched.
        if (images.size() > 0) {
            Uri uriImgBig = images
                    .get(0)
                    .getUri();

            Picasso.with(mContext)
                    .load(uriImgBig)
                    .placeholder(R.drawable.commercial_default_img)
                    .error(R.drawable.commercial_default_img)
                    .into(fullAdBigImg);
        }
    }

    /**
     * google content广告展示
     */
    private void initContentAdData(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(fullAdTitle);
        adView.setBodyView(fullAdTitleDes);
        // Content ads put the logo, not an icon, into the small image slot.
        adView.setLogoView(fullAdSmallIcon);
        adView.setImageView(fullAdBigImg);

        adView.setCallToActionView(fullAdButtonInstall);
        adView.getHeadlineView()
                .clearFocus();
        adView.getHeadlineView()
                .setEnabled(false);

        adView.getBodyView()
                .clearFocus();
        adView.getBodyView()
                .setEnabled(false);

        String headTitle = String.valueOf(nativeContentAd.getHeadline());
        String bodyTitleDes = String.valueOf(nativeContentAd.getBody());
        String callToActionButton = String.valueOf(nativeContentAd.getCallToAction());
        fullAdTitle.setText(headTitle);
        fullAdTitleDes.setText(bodyTitleDes);
        fullAdButtonInstall.setText(callToActionButton);
        fullAdButtonInstall.setBackgroundResource(R.drawable.ad_button_install_selector);

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        // A missing logo shows the default drawable directly, without starting a Picasso load.
        if (logoImage == null) {
            fullAdSmallIcon.setImageResource(R.drawable.commercial_default_img);
        } else {
            Picasso.with(mContext)
                    .load(logoImage.getUri())
                    .placeholder(R.drawable.commercial_default_img)
                    .error(R.drawable.commercial_default_img)
                    .into(fullAdSmallIcon);
        }
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            Uri uriImgBig = images
                    .get(0)
                    .getUri();

            Picasso.with(mContext)
                    .load(uriImgBig)
                    .placeholder(R.drawable.commercial_default_img)
                    .error(R.drawable.commercial_default_img)
                    .into(fullAdBigImg);
        }

    }

    /**
     * vk广告的展示
     */
    private void initVkAdView(NativePromoBanner nativeAd) {
        fullAdTitle.setText(nativeAd.getTitle());
        fullAdTitleDes.setText(nativeAd.getDescription());
        fullAdButtonInstall.setText(nativeAd.getCtaText());
        // The icon and image load only when present, and the big image also needs the layout to
        // contain full_ad_big_img.
        if (nativeAd.getIcon() != null) {
            com.my.target.nativeads.NativeAd.loadImageToView(nativeAd.getIcon(), fullAdSmallIcon);
        }

        if (nativeAd.getImage() != null && fullAdBigImg != null) {
            com.my.target.nativeads.NativeAd.loadImageToView(nativeAd.getImage(), fullAdBigImg);
        }
    }

    private void initNativeAdData(NativeAd nativeAd) {

        String title = nativeAd.getAdTitle();
        nativeAd.getAdSocialContext();
        String body = nativeAd.getAdBody();
        String callToAction = nativeAd.getAdCallToAction();
        fullAdTitle.setText(title);
        fullAdTitleDes.setText(body);
        fullAdButtonInstall.setText(callToAction);
        fullAdButtonInstall.setBackgroundResource(R.drawable.ad_button_install_selector);

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // The icon is loaded through the com.facebook.ads helper rather than Picasso.
        NativeAd.downloadAndDisplayImage(adIcon, fullAdSmallIcon);

        // mediaView comes from initAdView's TYPE_AD_FACEBOOK case, which must have run first.
        mediaView.setNativeAd(nativeAd);

        // The container is optional in the layout. When it is present, an AdChoicesView for this
        // ad is appended to it.
        if (adChoicesContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
            adChoicesContainer.addView(adChoicesView);
        }

    }


    /**
     * Called by addAdView after a view is filled; the call sites fix the argument values per ad
     * class.
     */
    public abstract void funnelEvent(int rid, int state, int adFrom);
}
