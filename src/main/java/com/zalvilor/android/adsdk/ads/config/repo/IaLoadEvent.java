/*
 * Builds the report for an IA load attempt as event type 25, carrying only a result code and a
 * count of 1. Unlike the other IA events it sets no space, ad or session id, so hasSessionId
 * answers false and buildJson adds no ssnId. The item goes into a one-element array stored under
 * "data" of the common parameters.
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
 * IA请求入库
 */

public class IaLoadEvent extends RepoEventBase implements RepoEvent {

    private int code;

    public IaLoadEvent(int code) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoIALoad:repoType=25", new Object[0]);
        }
        this.eventType = 25;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_IA_LOAD");
            item.put("code", getCode());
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
        return true;
    }
}
