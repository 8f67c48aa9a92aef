/* Stand-in for the MoPub SDK's MoPubView (not served here): a banner that fetches nothing;
   loadAd() answers, on the main looper, with onBannerLoaded for any ad unit id, and the view
   shows the ad library's placeholder image (commercial_default_img). Targeting, testing and
   refresh settings change nothing and are not kept. */
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener mListener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setTesting(boolean testing) {
    }

    public void setLocation(Location location) {
    }

    public void setKeywords(String keywords) {
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                ImageView image = new ImageView(getContext());
                image.setImageResource(com.zalvilor.security.adlibary.R.drawable.commercial_default_img);
                addView(image);
                if (mListener != null) {
                    mListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        removeAllViews();
    }
}
