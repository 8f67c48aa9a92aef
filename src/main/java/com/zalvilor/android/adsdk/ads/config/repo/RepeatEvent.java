/*
 * Builds the report for a repeated load of an ad, as event type 28, identified by platform, space,
 * third-party space ids and ad id. No session id or type code is set, so typeCode stays 0,
 * hasSessionId answers false and buildJson writes neither field. The payload is the common
 * parameters with a one-element "data" array, and isReportable returns the isSuperPlacement flag
 * passed to the constructor.
 */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;

import com.zalvilor.android.adsdk.AdSdkConfig;
import com.zalvilor.android.adsdk.ads.util.LogUtil;
import com.zalvilor.android.adsdk.ads.util.ParamsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 再入库入库事件
 */

public class RepeatEvent extends RepoEventBase implements RepoEvent {

    private String adId;

    public RepeatEvent(int platformId, String spaceId, String thirdPartySpIds, String adId, boolean isSuperPlacement) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoRepeat:repoType=28", new Object[0]);
        }
        this.eventType = 28;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.adId = adId;
        this.reportable = isSuperPlacement;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_REPEAT");
            item.put("spaceId", getSpaceId());
            // A null thirdPartySpIds or spaceId is sent as the string "NIL" by the base getters.
            item.put("thirdPartySpIds", getThirdPartySpIds());
            // Ids of 0 or below are sent as 0.
            item.put("platformId", getPlatformId());
            item.put("adId", getAdId());
            item.put("count", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray itemArray = new JSONArray();
        itemArray.put(item);

        JSONObject commonParams = ParamsUtil.getCommonParams(context);
        try {
            commonParams.put("data", itemArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commonParams;
    }

    @Override
    public boolean hasSessionId() {
        return false;
    }

    @Override
    public boolean isReportable() {
        return reportable;
    }
}
