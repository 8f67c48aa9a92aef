/*
 * Binder interface whose proxy reads the advertising id and a boolean flag.
 */
package com.zalvilor.android.adsdk.ads.advertisingid;

import android.os.IInterface;

public interface AdvertisingIdService extends IInterface {

    String getAdvertisingId();

    boolean setLimitAdTracking(boolean isAdTrackingLimited);
}
