/* Stand-in for the ad SDK's AdPlatformConfig (the SDK is not served here): one network of an ad
   space (id, name, the network's placement id, weight) with the adapter chosen for it.
   TacticsInterstitial, InterstitialAdManager and RewardVideoManager read the same record under
   different getter names, so those names return the same fields: getId/getSdkType/getPlatformId/
   getPlatform/getPlatformType give the platform id (2 = the SDK's own ad server),
   getConfigId/getPlacementId the network's placement id, isFromCache/getReportFlag the report
   flag. Higher weights sort first. */
package com.zalvilor.android.adsdk.ads.mediator.config;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkRewardVideoAdapter;

public class AdPlatformConfig implements Comparable<AdPlatformConfig> {

    private final int mId;
    private final String mName;
    private final String mPlacementId;
    private final int mWeight;
    private Class<?> mAdapterClass;
    private HawkRewardVideoAdapter mAdapter;
    private boolean mReport = false;

    public AdPlatformConfig(int id, String name, String placementId, int weight) {
        mId = id;
        mName = name;
        mPlacementId = placementId;
        mWeight = weight;
    }

    public int getId() {
        return mId;
    }

    public int getSdkType() {
        return mId;
    }

    public int getPlatformId() {
        return mId;
    }

    public int getPlatform() {
        return mId;
    }

    public int getPlatformType() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPlatformName() {
        return mName;
    }

    public String getConfigId() {
        return mPlacementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    /** The space configuration names no app id of a network. */
    public String getAppId() {
        return null;
    }

    public void setAdapterClass(Class<?> adapterClass) {
        mAdapterClass = adapterClass;
    }

    public Class<?> getNetwork() {
        return mAdapterClass;
    }

    public void setAdapter(HawkRewardVideoAdapter adapter) {
        mAdapter = adapter;
    }

    public HawkRewardVideoAdapter getAdapter() {
        return mAdapter;
    }

    public void setReport(boolean report) {
        mReport = report;
    }

    public boolean isFromCache() {
        return mReport;
    }

    public boolean getReportFlag() {
        return mReport;
    }

    @Override
    public int compareTo(AdPlatformConfig other) {
        return other.mWeight - mWeight;
    }

    @Override
    public String toString() {
        return "AdPlatformConfig{id=" + mId + ", name=" + mName + ", placementId=" + mPlacementId
                + ", weight=" + mWeight + "}";
    }
}
