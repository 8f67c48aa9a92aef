/*
 * Fills a host ViewGroup with a native ad and reveals it after a delay. pendingShow asks AdManager
 * to prepare and hand out an ad, inflates it through an AdViewManager and swaps it into the host.
 * If the host is not already visible, it posts this object to a Handler so that run makes the host
 * visible five seconds later. The close button in the inflated layout hides the host again.
 */
package com.cyrero.music5.ad;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cyrero.music5.R;
import com.zalvilor.security.adlibary.AdContainer;
import com.zalvilor.security.adlibary.AdManager;
import com.zalvilor.security.adlibary.AdViewManager;

public class PlayerAdController  implements Runnable{
    private final ViewGroup mAdView;
    private Handler handler;
    private int adHashCode;
    private static final int AD_SHOW_DELAY = 5000;

    //logic: show the ad view 5 seconds after it is loaded
    public PlayerAdController(ViewGroup adView) {
        mAdView = adView;
        // The Handler is bound to the constructing thread's Looper, so the controller must be
        // created on a thread that has one, and run executes on that thread.
        handler = new Handler();
    }

    public void pendingShow() {
        AdManager.getInstance().prepareAd("", null, false,false);
        AdContainer container = AdManager.getInstance().displayHKNativeAd("");

        if (container != null) {
            View adRoot = initAdView(container);
            if (adRoot != null) {
                adHashCode = container.ad.getAd().hashCode();
                // A host that is already visible shows the new ad at once, with no delayed post.
                if(mAdView.getVisibility() != View.VISIBLE) {
                    handler.postDelayed(this, AD_SHOW_DELAY);
                }
                mAdView.removeAllViews();
                mAdView.addView(adRoot);
            }
        }
    }

    public void checkClicked() {

    }

    public Context getContext() {
        return mAdView.getContext();
    }

    @Override
    public void run() {
        mAdView.setVisibility(View.VISIBLE);
    }

    private View initAdView(AdContainer container) {
        AdViewManager adViewManager = new AdViewManager(getContext(),
                R.layout.player_ad_install_layout,
                R.layout.player_ad_content_layout,
                R.layout.player_ad_facebook_layout) {
            @Override
            public boolean isFbAdOnlyBtnClickable() {
                return true;
            }

            @Override
            public boolean isFbBgClicable() {
                return true;
            }

            @Override
            public void funnelEvent(int ad_adDisplay, int ad_adClick, int ad_adConversion) {

            }
        };
        View adRoot = adViewManager.addAdView(container);
        if (adRoot != null) {
            // Each of the three layouts must contain btn_close, since the lookup result is used
            // without a null check.
            adRoot.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdView.setVisibility(View.GONE);
                }
            });
        }
        return adRoot;
    }
}
