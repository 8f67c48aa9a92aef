/* Stand-in for Facebook Audience Network's NativeAd (audience-network-sdk, not served here): it
   fetches nothing; loadAd() answers, on the main looper, with one plain ad for any placement id
   (empty ones included): a title, a text, a call to action and the ad library's placeholder image
   (commercial_default_img) as icon and media. A click on a registered view goes to the listener
   as onAdClicked. */
package com.facebook.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    public static class Image {

        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    private final Context mContext;
    private AdListener mListener;
    private Image mIcon;
    private boolean mLoaded = false;
    private boolean mDestroyed = false;
    private final List<View> mRegisteredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        mContext = context;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mIcon = new Image("android.resource://" + mContext.getPackageName() + "/"
                        + com.zalvilor.security.adlibary.R.drawable.commercial_default_img);
                mLoaded = true;
                if (mListener != null) {
                    mListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return mLoaded ? "Stand-in ad" : null;
    }

    public String getAdBody() {
        return mLoaded ? "A plain ad of the stand-in network; nothing was fetched." : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Open" : null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    /** The placeholder image is a local resource, so nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageURI(Uri.parse(image.getUrl()));
        }
    }

    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        registerViewForInteraction(view, views);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View each : clickableViews) {
            if (each != null) {
                each.setOnClickListener(click);
                mRegisteredViews.add(each);
            }
        }
        if (mListener != null) {
            mListener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        for (View each : mRegisteredViews) {
            each.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }

    public void destroy() {
        unregisterView();
        mDestroyed = true;
        mListener = null;
    }
}
