/*
 * Builds the report for a click on an IA ad, tagged as event type 23. The constructor stores
 * space, ad and session ids in the fields inherited from RepoEventBase. buildJson reads them back
 * through the base getters, so a null space or session id is sent as "NIL", and it looks up the ad
 * type from the cached space config. The single item is wrapped in a one-element array under
 * "data" of the common parameter object from ParamsUtil.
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
 * 点击IA广告入库
 */

public class IaClickEvent extends RepoEventBase implements RepoEvent {

    private String adId;

    public IaClickEvent(String spaceId, String adId, String sessionId) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoIAClick:repoType=23", new Object[0]);
        }
        this.eventType = 23;
        this.spaceId = spaceId;
        this.adId = adId;
        this.sessionId = sessionId;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_IA_CLICK");
            item.put("spaceId", getSpaceId());
            item.put("adId", getAdId());
            // Reads the "space" preference on first use; a space id that is empty or not in the
            // config gives 0.
            item.put("adType", getAdType(context));
            item.put("count", 1);
            item.put("ssnId", getSessionId());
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
        return true;
    }

    @Override
    public boolean isReportable() {
        return true;
    }
}
