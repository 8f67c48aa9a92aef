/*
 * Holds the fields shared by the report events and the getters that buildJson implementations read
 * them through. The getters substitute "NIL" for null strings and 0 for non-positive platform ids,
 * so these keys never carry null in the JSON. getAdType resolves a space's type from the "space"
 * preference, parsing it on first use into a static map shared by all events.
 */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.mediator.util.JsonUtil;
import com.zalvilor.android.adsdk.ads.util.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 入库事件基类
 */
public class RepoEventBase {

    protected int eventType;
    protected String sessionId;
    protected String spaceId;
    protected String thirdPartySpIds;
    protected int platformId;
    protected int typeCode;
    protected boolean reportable;

    /**
     * Static map from spaceId to type, shared by all events and filled lazily by getAdType.
     */
    private static HashMap<String, Integer> typeCache;

    public int getEventType() {
        return eventType;
    }

    public String getSessionId() {
        return sessionId == null ? "NIL" : sessionId;
    }

    public String getSpaceId() {
        return spaceId == null ? "NIL" : spaceId;
    }

    public String getThirdPartySpIds() {
        return thirdPartySpIds == null ? "NIL" : thirdPartySpIds;
    }

    public int getPlatformId() {
        return platformId > 0 ? platformId : 0;
    }

    public int getTypeCode() {
        return typeCode;
    }

    // 广告位type从"space"配置中读取一次后按spaceId缓存
    public int getAdType(Context context) {
        int type = 0;
        if (!TextUtils.isEmpty(spaceId)) {
            // Once the map holds any entry the preference is not read again, so later config
            // changes do not reach it. An empty map makes the next call rebuild it.
            if (typeCache != null && typeCache.size() > 0) {
                type = typeCache.get(spaceId) != null ? typeCache.get(spaceId) : 0;
            } else {
                typeCache = new HashMap<>();
                String spaceConfig = PrefsUtil.getString(context, "space", "");
                if (!TextUtils.isEmpty(spaceConfig)) {
                    JSONObject spaceConfigJson = JsonUtil.parse(spaceConfig);
                    if (spaceConfigJson != null && spaceConfigJson.length() > 0) {
                        Iterator<String> keys = spaceConfigJson.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject spaceIns = spaceConfigJson.optJSONObject(key);
                                if (spaceIns != null) {
                                    // optInt gives 0 when type is missing or cannot be read as a
                                    // number, so {"s1":{"type":3},"s2":{}} caches s1 as 3 and s2
                                    // as 0.
                                    int sType = spaceIns.optInt("type");
                                    typeCache.put(key, sType);
                                }
                            }
                        }
                    }
                    if (typeCache.get(spaceId) != null) {
                        type = typeCache.get(spaceId);
                    }
                }
            }
        }
        return type;
    }
}
