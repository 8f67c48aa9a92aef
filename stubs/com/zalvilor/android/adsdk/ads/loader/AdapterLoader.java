/* Stand-in for the ad SDK's AdapterLoader (the SDK is not served here): the chain of networks for
   a rewarded video. With no config server to name others, the chain holds one network, Facebook,
   with its adapter from implAdapter; startLoad() hands it to loadPlatform(), and once it is marked
   failed all have failed. */
package com.zalvilor.android.adsdk.ads.loader;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook.FacebookRewardVedioAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterLoader {

    private static final int TIMEOUT_MILLIS = 5000;

    private final List<AdPlatformConfig> mPlatforms = new ArrayList<>();
    private final List<AdPlatformConfig> mFailed = new ArrayList<>();

    public AdapterLoader(Context context, String placementId) {
        HawkAdPlatform.RewardVedioPlatForms facebook = HawkAdPlatform.RewardVedioPlatForms.FACEBOOK;
        AdPlatformConfig config = new AdPlatformConfig(facebook.id, facebook.name(), placementId, 0);
        config.setAdapter(new FacebookRewardVedioAdapter());
        mPlatforms.add(config);
    }

    public void startLoad() {
        mFailed.clear();
        for (AdPlatformConfig config : mPlatforms) {
            loadPlatform(config);
        }
    }

    public void markFailed(AdPlatformConfig config) {
        if (!mFailed.contains(config)) {
            mFailed.add(config);
        }
    }

    public boolean isAllFailed() {
        return mFailed.size() >= mPlatforms.size();
    }

    public int getTimeout() {
        return TIMEOUT_MILLIS;
    }

    public abstract void loadPlatform(AdPlatformConfig config);

    public abstract void onLoadFailed(AdPlatformConfig config, @ErrorCode int errorCode);
}
