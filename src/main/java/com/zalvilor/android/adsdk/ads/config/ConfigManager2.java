/*
 * Fetches the ad SDK's configuration JSON from the config endpoint. When a request fails or
 * returns nothing usable, it falls back to a copy stored in AdPrefs, and after a success it
 * refreshes on a fixed delay. One instance, created by getInstance(Context), shares the static
 * sConfigJson and sAppId with callers. init records the app id and space ids, then either serves
 * the stored copy while it is fresh or calls requestConfig. requestConfig posts the parameters
 * through RequestManager; its listeners parse the reply with ConfigParser, notify the InitListener
 * and ConfigCallback, report failures as InitEvents through RepoManager, and start the refresh
 * timer once a config is stored.
 */
package com.zalvilor.android.adsdk.ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.AdSdkConfig;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.config.event.InitEvent;
import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.util.AdPrefs;
import com.zalvilor.android.adsdk.ads.util.DeviceInfo;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.common.JsonHelper;
import com.zalvilor.android.adsdk.ads.mediator.common.callback.ConfigCallback;
import com.zalvilor.android.adsdk.ads.net.NoConnectionError;
import com.zalvilor.android.adsdk.ads.net.NetError;
import com.zalvilor.android.adsdk.ads.net.NetRequest;
import com.zalvilor.android.adsdk.ads.net.ServerError;
import com.zalvilor.android.adsdk.ads.net.TimeoutError;
import com.zalvilor.android.adsdk.ads.repo.RepoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不负责广告位id的存储，由调用者提供
 */
public class ConfigManager2 {
    /**
     * Context from the first getInstance call; every AdPrefs read, cache lookup and refresh
     * request uses it.
     */
    private Context context;

    private static ConfigManager2 sInstance;
    /**
     * Latest config JSON, set from a successful parse or from the stored copy and returned by
     * fetchConfig; null or empty means none has loaded yet.
     */
    public static String sConfigJson;

    /**
     * Creates the singleton on the first call only, and later calls ignore their context.
     * Construction builds the refresh task and scheduler but does not start them.
     */
    public static ConfigManager2 getInstance(Context context) {
        synchronized (ConfigManager2.class) {
            if (sInstance == null) {
                sInstance = new ConfigManager2(context);
            }
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static ConfigManager2 getInstance() {
        return sInstance;
    }

    private ConfigManager2(Context context) {
        this.context = context;
        scheduleRefresh();
    }

    /**
     * 初始化sdk
     */
    public void init(String appId, final String[] platform, final HkMobileAds.InitListener listener, int appVersionCode, String defaultConfig) {
        // Compares the given version code with the one stored under appVersionCode. On a match it
        // takes the normal init path. Otherwise it first passes defaultConfig through ConfigParser
        // and then always requests from the network, skipping the freshness check.
        sAppId = appId;
        spaceIds = platform;
        AdGlobals.appVersionCode = appVersionCode;

        try {
            //缓存版本号与最新版本号一致
            if (appVersionCode == AdPrefs.get(context,"appVersionCode",-1)){
                //直接走普通流程
                init(appId, platform, listener);
            }else {
                AdLogger.debug("The default config data :" + defaultConfig);
                if (context != null || !TextUtils.isEmpty(defaultConfig)){
                    ConfigParser.getInstance().parseConfig(sAppId,defaultConfig,context);
                }
                //进行网络请求
                requestConfig(context, "https://api.adsdk.example/poly/config/levInit", listener);
            }
        }catch (Exception e){
            // An exception here is only logged, so the listener is not called if it happens before
            // requestConfig runs.
            AdLogger.logException(e);
        }
    }

    /**
     * 根据appId获取配置(如果服务器获取配置失败，就直接取上一次配置)
     * @param platform
     * @param initListener
     */
    public void init(String appId, final String[] platform, final HkMobileAds.InitListener initListener) {
        // Serves the stored config without a network call only when all three hold: a config is
        // stored (is_init_config), this instance has already loaded one (configReady), and fewer
        // than configFreqTime ms have passed since configSuccessTime. Example: freq 3600000 and a
        // success 1200000 ms ago gives 1200000 < 3600000, so the cache is used. configReady starts
        // false, so the first init in a process always requests.
        sAppId = appId;
        spaceIds = platform;

        if (AdPrefs.get(context, "is_init_config",false)&&configReady) {
            // With the default of 0, the check fails for any non-negative elapsed time, so a
            // request is made.
            long configFreqTime = AdPrefs.get(context, "configFreqTime",0);
            long lastConfigSuccessTime = AdPrefs.get(context, "configSuccessTime",0L);
            if (System.currentTimeMillis() - lastConfigSuccessTime < configFreqTime) {
                AdLogger.debug("request has success ,return the config data");
                applyCachedConfig(initListener,-1);
                return;
            }
        }
        requestConfig(context, "https://api.adsdk.example/poly/config/levInit", initListener);
    }

    //使用本地缓存的config 配置（即使缓存的配置没有更新，也会采用缓存配置）
    private void applyCachedConfig(HkMobileAds.InitListener initListener, int errorCode) {
        // Loads the stored config, marks it ready and notifies both listeners. errorCode is used
        // only when nothing is stored. It then walks the config to build a summary string for an
        // InitEvent and to collect space keys.
        String config = getCachedSpace();
        if (!TextUtils.isEmpty(config)) {
            sConfigJson = config;
            configReady = true;
            if (configListener != null) {
                configListener.onConfigChanged(1000,config);
            }
            if (initListener != null) {
                initListener.onInitSuccess();
            }
            AdLogger.error("使用本地缓存配置");
            if (AdSdkConfig.debug) {
                AdLogger.info(" config data :" + config);
            }
            List<String> appIdList = null;
            StringBuilder sb = null;
            JSONObject root = JsonHelper.parseJson(sConfigJson);
            Iterator<String> keys = root.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Writes one segment per top-level key, separated by semicolons. The key and
                    // colon are written before the checks below, so a key with no object or no
                    // levSdk entries still yields an empty "key:" segment.
                    if (sb == null) {
                        sb = new StringBuilder();
                    } else {
                        sb.append(";");
                    }
                    sb.append(key).append(":");

                    JSONObject spaceConfig = root.optJSONObject(key);
                    if (spaceConfig == null) {
                        continue;
                    }
                    JSONArray levSdkArray = spaceConfig.optJSONArray("levSdk");
                    if (levSdkArray == null || levSdkArray.length() <= 0) {
                        continue;
                    }
                    for (int i = 0; i < levSdkArray.length(); i++) {
                        JSONObject sdkItem = null;
                        try {
                            sdkItem = levSdkArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (sdkItem != null) {
                            // Items within a key are comma-separated as id-spaceKey-weight, with
                            // 0, an empty string and -1 as defaults. Example: two items give
                            // "s1:3-abc-50,7-def-20".
                            if (i > 0) {
                                sb.append(",");
                            }
                            int id = sdkItem.optInt("id", 0);
                            sb.append(id);
                            sb.append("-");
                            String spaceKey = sdkItem.optString("spaceKey", "");
                            sb.append(sdkItem.optString("spaceKey", ""));
                            sb.append("-");
                            sb.append(sdkItem.optInt("weight", -1));
                            // Collects the space keys of entries whose id matches
                            // PlatForms.BAIDU.id. appIdList stays null when there are none and is
                            // still passed to saveSpaceKeys.
                            if (id == HawkAdPlatform.PlatForms.BAIDU.id) {
                                if (appIdList == null) {
                                    appIdList = new ArrayList<String>();
                                }
                                appIdList.add(spaceKey);
                            }
                        }
                    }
                }
            }

            ConfigParser.getInstance().saveSpaceKeys(context, appIdList);
            // Reports the summary with event code 1; sb is null only when the config had no keys.
            RepoManager.getInstance(context, false).requestRepoAd(new InitEvent(sb == null ? null : sb.toString(), 1));
        } else {
            // This is the only place errorCode reaches the listener; with a null listener nothing
            // is reported.
            if (initListener != null) {
                initListener.onInitFail(errorCode);
                AdLogger.error("初始化失败，没有找到可用的 本地缓存配置");
            }
        }
    }

    /**
     * Prepares the refresh task and a one-thread scheduler without starting either. The task
     * re-requests with no listener, using the URL of the last successful request or the default.
     */
    private void scheduleRefresh() {
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    requestConfig(context, configUrl == null ? "https://api.adsdk.example/poly/config/levInit" : configUrl, null);
                }
            };
        }
        scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Schedules the task with a fixed delay of configFreqTime ms, but only after a config has been
     * stored. If the stored interval differs from the one last scheduled, it shuts down the old
     * scheduler, creates a new one and clears configScheduled, so the same task is scheduled again
     * at the new rate. Example: refreshInterval 86400000 and a stored 3600000 cause a replacement,
     * with the first run after one hour. An interval of 0 or less leaves nothing scheduled.
     */
    private void startRefreshTimer() {
        if (context == null || scheduler == null || refreshTask == null) {
            return;
        }
        boolean isInit = AdPrefs.get(context, "is_init_config", false);
        if (isInit) {
            long newInterval = AdPrefs.get(context, "configFreqTime", 0);
            try {
                if (refreshInterval != newInterval) {
                    /**
                     * 销毁并重新创建
                     */
                    scheduler.shutdown();
                    scheduler = Executors.newScheduledThreadPool(1);
                    AdGlobals.configScheduled = false;
                }
                if (newInterval > 0 && !AdGlobals.configScheduled) {
                    scheduler.scheduleWithFixedDelay(refreshTask, newInterval, newInterval, TimeUnit.MILLISECONDS);
                    AdGlobals.configScheduled = true;
                    refreshInterval = newInterval;
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }
    }

    /**
     * Allows only one request in flight: while requesting is set, a second caller gets
     * onInitFail(20001) at once. The flag is set just before the request is queued and cleared
     * first in either callback. An empty url sets nothing and never calls the listener.
     */
    private synchronized void requestConfig(final Context cxt, final String url, final HkMobileAds.InitListener initListener) {
        if (requesting) {
            if (initListener != null) {
                initListener.onInitFail(20001);
            }
            return;
        }

        NetRequest.ResponseListener<String> responseListener = new NetRequest.ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                requesting = false;

                try {
                    AdLogger.debug("init config response is : %1$s", response);
                    if (!TextUtils.isEmpty(response)) {
                        // ConfigParser returns the config to use. An empty result falls back to
                        // the stored copy with 10002.
                        sConfigJson = ConfigParser.getInstance().parseConfig(sAppId, response, cxt);
                        if (!TextUtils.isEmpty(sConfigJson)) {
                            configReady = true;
                        } else {
                            applyCachedConfig(initListener, 10002);
                            return;
                        }
                        if (configListener != null) {
                            configListener.onConfigChanged(1000, sConfigJson);
                        }
                        // Stored so that the refresh task and fetchConfig reuse the URL that last
                        // succeeded.
                        configUrl = url;
                        if (initListener != null) {
                            initListener.onInitSuccess();
                        }
                        /**
                         * 如果定时器没有启动,启动定时器
                         */
                        if (!AdGlobals.configScheduled) {
                            // Once the timer is scheduled, later responses skip this step, so the
                            // interval stays the one read when the timer started.
                            startRefreshTimer();
                        }
                    } else {
                        // An empty body is reported with 10006, then the stored copy is tried with
                        // 10001 as the fallback error.
                        RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10006));
                        AdLogger.info("init config response is null");
                        applyCachedConfig(initListener,10001);
                    }
                } catch (Exception e) {
                    AdLogger.logException(e);
                    // Any exception while parsing or notifying falls back to the stored copy with
                    // 10002.
                    applyCachedConfig(initListener,10002);
                }
            }
        };
        NetRequest.ErrorListener errorListener = new NetRequest.ErrorListener() {

            @Override
            public void onErrorResponse(NetError error) {
                requesting = false;
                try {
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        AdLogger.warn("init config response error : %1$s", new String(error.networkResponse.data));
                    }

                    // Handles a failure in this order: a stored config wins and starts the timer;
                    // otherwise a JSON body's code is reported; otherwise the error's class picks
                    // the code.
                    String config = getCachedSpace();
                    if (!TextUtils.isEmpty(config)) {
                        /**
                         * 定时器没有启动,启动定时器
                         */
                        if (!AdGlobals.configScheduled) {
                            startRefreshTimer();
                        }
                        applyCachedConfig(initListener, -1);
                    } else if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        String result = new String(error.networkResponse.data);
                        JSONObject jsonObject;
                        try {
                            // A body that is not JSON becomes an empty object and is reported as
                            // 10006. Example: the body {"code":403} gives onInitFail(403) and an
                            // InitEvent with 403. If code is not numeric, getInt throws and the
                            // outer catch only logs it.
                            jsonObject = new JSONObject(result);
                        } catch (JSONException e) {
                            jsonObject = new JSONObject();
                        }
                        if (jsonObject.has("code")) {
                            int errorCode = jsonObject.getInt("code");
                            if (initListener != null) {
                                initListener.onInitFail(errorCode);
                            }
                            RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, errorCode));
                        } else {
                            if (initListener != null) {
                                initListener.onInitFail(10006);
                            }
                            RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10006));
                        }
                    } else if (error != null) {
                        AdLogger.warn("init config response error : %1$s", error.getClass().getName());
                        // Unlike the branches above, the InitEvent is reported here only when a
                        // listener exists. Codes: no connection 10004, timeout 10005, server error
                        // 10006, anything else 10003.
                        if (initListener != null) {
                            if (error instanceof NoConnectionError) {
                                initListener.onInitFail(10004);
                                RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10004));
                            } else if (error instanceof TimeoutError) {
                                initListener.onInitFail(10005);
                                RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10005));
                            } else if (error instanceof ServerError) {
                                initListener.onInitFail(10006);
                                RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10006));
                            } else {
                                initListener.onInitFail(10003);
                                RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10003));
                            }
                        }
                    } else {
                        // A null error is reported as 10006 without calling the listener.
                        RepoManager.getInstance(cxt, false).requestRepoAd(new InitEvent(null, 10006));
                    }
                } catch (Exception e) {
                    AdLogger.logException(e);
                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();
        // Joins space ids with commas, e.g. {"a","b"} gives "a,b"; null or empty gives an empty
        // string.
        StringBuilder spaceIdBuilder = new StringBuilder();
        if (spaceIds != null && spaceIds.length > 0) {
            for (int i = 0; i < spaceIds.length; i++) {
                spaceIdBuilder.append(spaceIds[i]);
                if (i < spaceIds.length - 1) {
                    spaceIdBuilder.append(",");
                }
            }
        }
        // A missing app id is sent as the literal NIL.
        params.put("appId", sAppId == null ? "NIL" : sAppId);
        params.put("verifyKey", AdPrefs.get(cxt, "verifykey",""));
        params.put("spaceId", spaceIdBuilder.toString());
        // Nothing in this class changes adWidth or adHeight from 0.
        params.put("adW", String.valueOf(adWidth));
        params.put("adH", String.valueOf(adHeight));
        // Added last, so device params replace any same-named keys above.
        params.putAll(DeviceInfo.getParams(context));

        if (!TextUtils.isEmpty(url)) {
            requesting = true;
            RequestManager.getInstance(cxt).request(1, requestTag, url, responseListener, errorListener, params, true);
        } else {
            AdLogger.debug("url is null");
        }
    }

    /**
     * Returns the stored space JSON only when is_init_config is also set; otherwise, or with a
     * null context, it returns an empty string.
     */
    private String getCachedSpace() {
        String config = "";
        if (context != null) {
            boolean isSave = AdPrefs.get(context, "is_init_config", false);
            config = AdPrefs.get(context, "space", "");
            if (!isSave || TextUtils.isEmpty(config)) {
                config = "";
            }
        }
        return config;
    }

    /**
     * Registers the callback for later config changes, replacing any earlier one. With no config
     * loaded yet, it starts a request and returns an empty string; the callback then gets the
     * config through onConfigChanged if one loads.
     */
    public String fetchConfig(ConfigCallback configCallback) {
        configListener = configCallback;
        if (TextUtils.isEmpty(sConfigJson)) {
            requestConfig(context, configUrl == null ? "https://api.adsdk.example/poly/config/levInit" : configUrl, null);
            return "";
        }
        return sConfigJson;
    }

    public String getAppId() {
        return sAppId;
    }

    private String requestTag = "adSdk_request_tag";
    private String configUrl;

    private int adWidth = 0;
    private int adHeight = 0;
    /**
     * Static, so getAppId returns the last app id passed to either init.
     */
    private static String sAppId = null;
    /**
     * Guards against overlapping requests; see requestConfig.
     */
    private volatile boolean requesting = false;
    /**
     * Set only when a config loads; init needs it before serving the stored copy.
     */
    private boolean configReady = false;
    private ConfigCallback configListener;

    private String[] spaceIds;

    private ScheduledExecutorService scheduler;
    private TimerTask refreshTask;

    /**
     * Interval last scheduled, in ms. It starts at one day, so any other stored value makes
     * startRefreshTimer replace the scheduler.
     */
    private long refreshInterval = 86400000L;

}
