/*
 * Builds the report for a successful third-party ad load as event type 5. The constructor copies
 * platform, space, third-party space ids, type code and load time into the base fields. buildJson
 * sends them with a count of 1 under "data" of the common parameters. The session id is stored but
 * not written: hasSessionId answers false and no ssnId key is added. Whether the event is
 * reportable is decided by the isSuperPlacement flag given at construction.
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
 * 加载成功入库事件 无ssnId属性
 */

public class LoadSuccessEvent extends RepoEventBase implements RepoEvent {

    private long startTime;

    public LoadSuccessEvent(int platformId, String spaceId, String thirdPartySpIds, String sessionId, long time, int typeCode, boolean isSuperPlacement) {
        if (AdSdkConfig.DEBUG) {
            LogUtil.debug(true, "repoAdEvent RepoSuccess:repoType=5", new Object[0]);
        }
        this.eventType = 5;
        this.platformId = platformId;
        this.spaceId = spaceId;
        this.thirdPartySpIds = thirdPartySpIds;
        this.typeCode = typeCode;
        this.startTime = time;
        this.reportable = isSuperPlacement;
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject item = new JSONObject();
        try {
            item.put("eventname", "POLY_LOAD_SUCC");
            item.put("spaceId", getSpaceId());
            item.put("thirdPartySpIds", getThirdPartySpIds());
            // getPlatformId turns a zero or negative id into 0.
            item.put("platformId", getPlatformId());
            item.put("typeCode", getTypeCode());
            item.put("count", 1);
            // The time goes out as a decimal string, so 1500 becomes "1500" rather than a JSON
            // number.
            item.put("st", String.valueOf(getStartTime()));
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
