/* Stand-in for the ad SDK's AdFailedEvent (the SDK is not served here): the load-failure report
   with its error code, built like its siblings; the flag says whether it is reported. */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.util.ParamsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFailedEvent extends RepoEventBase implements RepoEvent {

    private final int mErrorCode;

    public AdFailedEvent(int platformId, int errorCode, String spaceId, String thirdPartySpIds, String sessionId,
                         int typeCode, boolean reportable) {
        this.eventType = 7;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.sessionId = sessionId;
        this.typeCode = typeCode;
        this.reportable = reportable;
        mErrorCode = errorCode;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject commonParams = ParamsUtil.getCommonParams(context);
        try {
            JSONObject item = new JSONObject();
            item.put("eventname", "POLY_LOAD_FAIL");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            item.put("platformId", getPlatformId());
            item.put("typeCode", getTypeCode());
            item.put("errorCode", mErrorCode);
            item.put("count", 1);
            commonParams.put("data", new JSONArray().put(item));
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
