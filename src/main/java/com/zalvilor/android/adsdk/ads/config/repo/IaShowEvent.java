/*
 * Builds the report for an IA ad being shown, tagged as event type 24, with the same fields and
 * layout as the IA click event. Ids passed to the constructor live in the RepoEventBase fields and
 * come back through its getters, so null space or session ids become "NIL" in the JSON. buildJson
 * wraps the one item in an array under "data" of ParamsUtil's common parameters, and the session
 * id is sent as ssnId.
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
 * 显示IA广告入库事件
 */
public class IaShowEvent extends RepoEventBase implements RepoEvent {

    private String adId;

    public IaShowEvent(String spaceId, String adId, String sessionId) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoIAShow:repoType=24", new Object[0]);
        }
        this.eventType = 24;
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
            item.put("eventname", "POLY_IA_SHOW");
            item.put("spaceId", getSpaceId());
            item.put("adId", getAdId());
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
