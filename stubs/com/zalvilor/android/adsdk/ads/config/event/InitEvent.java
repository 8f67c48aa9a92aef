/* Stand-in for the ad SDK's InitEvent (the SDK is not served here): the report of an SDK start,
   with its result code and the platform summary ConfigManager2 builds. */
package com.zalvilor.android.adsdk.ads.config.event;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.config.repo.RepoEvent;
import com.zalvilor.android.adsdk.ads.util.ParamsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitEvent implements RepoEvent {

    private final String mPlatforms;
    private final int mCode;

    public InitEvent(String platforms, int code) {
        mPlatforms = platforms;
        mCode = code;
    }

    @Override
    public JSONObject buildJson(Context context) {
        JSONObject commonParams = ParamsUtil.getCommonParams(context);
        try {
            JSONObject item = new JSONObject();
            item.put("eventname", "POLY_INIT");
            item.put("code", mCode);
            item.put("platforms", mPlatforms == null ? "NIL" : mPlatforms);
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
        return true;
    }
}
