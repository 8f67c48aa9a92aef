/* Stand-in for the ad SDK's MoPubServerParameters (the SDK is not served here): the type of the
   server parameters MoPubAdapter names; the adapter reads them from a Bundle instead. */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub;

public class MoPubServerParameters {
}
