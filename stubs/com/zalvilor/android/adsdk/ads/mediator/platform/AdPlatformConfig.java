/* Stand-in for the ad SDK's platform.AdPlatformConfig (the SDK is not served here): the network
   record of config.AdPlatformConfig as BannerAdController reads it; the request type is the
   platform id (2 = the SDK's own ad server) and isPreload is the report flag. */
package com.zalvilor.android.adsdk.ads.mediator.platform;

public class AdPlatformConfig extends com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig {

    public AdPlatformConfig(int id, String name, String placementId, int weight) {
        super(id, name, placementId, weight);
    }

    public int getRequestType() {
        return getPlatformId();
    }

    public boolean isPreload() {
        return getReportFlag();
    }
}
