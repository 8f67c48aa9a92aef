/* Stand-in for the ad SDK's MoPubExtras (the SDK is not served here): the type of the extra
   parameters MoPubAdapter names; the adapter reads none. */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

public class MoPubExtras {
}
