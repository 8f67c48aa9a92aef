/* Stand-in for the ad SDK's HkAdRequest (the SDK is not served here): the targeting of a request;
   the app sets none, so there is no location. */
package com.zalvilor.android.adsdk.ads;

import android.location.Location;

public class HkAdRequest {

    public Location getLocation() {
        return null;
    }
}
