/* Stand-in for the ad SDK's HkMediatorAdSize (the SDK is not served here): the banner size the
   mediator hands to an adapter, named like HkAdSize. */
package com.zalvilor.android.adsdk.ads.mediator;

import com.zalvilor.android.adsdk.ads.HkAdSize;

public class HkMediatorAdSize extends HkAdSize {

    public HkMediatorAdSize(String name) {
        super(name);
    }
}
