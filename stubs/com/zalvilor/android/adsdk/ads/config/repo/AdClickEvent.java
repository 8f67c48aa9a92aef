/* Stand-in for the ad SDK's AdClickEvent (the SDK is not served here): the click report, built
   like its sibling ShowEvent (carries ssnId, always reportable). */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.util.ParamsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClickEvent extends RepoEventBase implements RepoEvent {

    public AdClickEvent(int platformId, String spaceId, String thirdPartySpIds, String sessionId, int typeCode) {
        this.eventType = 4;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.sessionId = sessionId;
        this.typeCode = typeCode;
        this.reportable = true;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject commonParams = ParamsUtil.getCommonParams(context);
        try {
            JSONObject item = new JSONObject();
            item.put("eventname", "POLY_CLICK");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            item.put("platformId", getPlatformId());
            item.put("typeCode", getTypeCode());
            item.put("count", 1);
            item.put("ssnId", getSessionId());
            commonParams.put("data", new JSONArray().put(item));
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
        return reportable;
    }
}
