/*
 * Builds the report for an ad being shown by a third-party platform as event type 3. It carries
 * the same platform, space, third-party and type code fields as the request event, but also writes
 * the session id as ssnId, so hasSessionId answers true. No reportability flag is taken:
 * isReportable returns true for every instance, and the reportable field is left untouched.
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
 * 显示事件
 */

public class ShowEvent extends RepoEventBase implements RepoEvent {

    public ShowEvent(int platformId, String spaceId, String thirdPartySpIds, String sessionId, int typeCode) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoShow:repoType=3", new Object[0]);
        }
        this.eventType = 3;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.typeCode = typeCode;
        this.sessionId = sessionId;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_SHOW");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            item.put("platformId", getPlatformId());
            item.put("typeCode", getTypeCode());
            item.put("count", 1);
            // A null session id is sent as "NIL", not omitted.
            item.put("ssnId", getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray itemArray = new JSONArray();
        itemArray.put(item);

        // The event item becomes the only element of "data" in the common parameters.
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
