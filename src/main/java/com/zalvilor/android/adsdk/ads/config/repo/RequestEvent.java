/*
 * Builds the report for an ad request to a third-party platform as event type 2. The constructor
 * copies platform, space, third-party space ids, type code and session id into the base fields.
 * buildJson sends all but the session id with a count of 1, and hasSessionId answers false to
 * match. The item is placed in a one-element array under "data" of the common parameters, and
 * isReportable returns the isSuperPlacement flag.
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
 * 请求事件 无ssnId属性
 */

public class RequestEvent extends RepoEventBase implements RepoEvent {

    public RequestEvent(int platformId, String spaceId, String thirdPartySpIds, String sessionId, int typeCode, boolean isSuperPlacement) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoRequest:repoType=2", new Object[0]);
        }
        this.eventType = 2;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.typeCode = typeCode;
        this.reportable = isSuperPlacement;
        this.sessionId = sessionId;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_REQUEST");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            // getPlatformId maps a zero or negative id to 0, and null string ids become "NIL".
            item.put("platformId", getPlatformId());
            item.put("typeCode", getTypeCode());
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
