/*
 * Contract for report events: payload building plus session-id and reportability flags.
 */
package com.zalvilor.android.adsdk.ads.config.repo;

import android.content.Context;

import org.json.JSONObject;

/**
 * 入库事件接口
 */

public interface RepoEvent {

    JSONObject buildJson(Context context);

    boolean hasSessionId();

    boolean isReportable();
}
