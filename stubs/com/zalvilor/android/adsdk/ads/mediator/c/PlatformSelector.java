/* Stand-in for the ad SDK's PlatformSelector (the SDK is not served here): picks the first
   platform of the (weight-sorted) list whose id is not the one to ignore. */
package com.zalvilor.android.adsdk.ads.mediator.c;

import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;

import java.util.List;

public class PlatformSelector {

    public static AdPlatformConfig select(List<AdPlatformConfig> platforms, Integer ignoredId) {
        for (AdPlatformConfig platform : platforms) {
            if (ignoredId == null || platform.getId() != ignoredId) {
                return platform;
            }
        }
        return null;
    }
}
