/* Stand-in for the ad SDK's ConfigCallback (the SDK is not served here): told when the ad-space
   configuration changes. */
package com.zalvilor.android.adsdk.ads.mediator.common.callback;

public interface ConfigCallback {

    void onConfigChanged(int code, String config);
}
