/* Stand-in for the ad SDK's HawkAdRequest (the SDK is not served here): a mediated request, i.e.
   the adapter class to use, the MoPub view binder and the testing flag. The stand-in networks
   take no image mode, network extras or test device, so those are not kept; the app sets no
   targeting, so age, birthday, gender and location are absent. */
package com.zalvilor.android.adsdk.ads.mediator;

import android.location.Location;
import android.os.Bundle;

import com.mopub.nativeads.ViewBinder;

import java.util.Date;

public class HawkAdRequest {

    private Class<?> mNetwork;
    private ViewBinder mMoPubViewBinder;
    private boolean mTesting = false;

    public HawkAdRequest setImgUrlMode(boolean imgUrlMode) {
        return this;
    }

    public HawkAdRequest setMoPubViewBinder(ViewBinder viewBinder) {
        mMoPubViewBinder = viewBinder;
        return this;
    }

    public ViewBinder getMoPubViewBinder() {
        return mMoPubViewBinder;
    }

    public void setTesting(boolean testing) {
        mTesting = testing;
    }

    public boolean isTesting() {
        return mTesting;
    }

    public void setTestDevice(String deviceId) {
    }

    public void addNetWork(Class<?> adapterClass, Bundle extras) {
        mNetwork = adapterClass;
    }

    /** The adapter class named by addNetWork. */
    public Class<?> getNetwork() {
        return mNetwork;
    }

    public Location getLocation() {
        return null;
    }

    public Integer getAgeInYears() {
        return null;
    }

    public Date getBirthday() {
        return null;
    }

    public Integer getGender() {
        return null;
    }
}
