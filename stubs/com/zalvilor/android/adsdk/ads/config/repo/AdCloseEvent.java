/* Stand-in for the ad SDK's AdCloseEvent (the SDK is not served here): the close report, built
   like its siblings; the flag says whether it is reported. */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.util.ParamsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCloseEvent extends RepoEventBase implements RepoEvent {

    public AdCloseEvent(int platformId, String spaceId, String thirdPartySpIds, String sessionId, boolean reportable) {
        this.eventType = 6;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.sessionId = sessionId;
        this.reportable = reportable;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject commonParams = ParamsUtil.getCommonParams(context);
        try {
            JSONObject item = new JSONObject();
            item.put("eventname", "POLY_CLOSE");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            item.put("platformId", getPlatformId());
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
