/* Stand-in for the ad SDK's AdapterAdInfo (the SDK is not served here): which network an adapter
   event comes from. */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

public interface AdapterAdInfo {

    int getSdkType();

    String getSdkName();
}
