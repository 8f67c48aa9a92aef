/*
 * Reports ad events and third-party tracking URLs over the network. One lazily created instance
 * holds the context, the report URL read from AdPrefs and, optionally, a WebView user agent.
 * requestRepoAd sends reportable events: those without a session id go straight to EventSender,
 * and the rest are posted through NetRequester and handed to EventSender only if that post fails.
 * requestThirdServer fills a time placeholder in a URL and sends it through RequestManager with
 * the user agent header.
 */
package com.zalvilor.android.adsdk.ads.repo;

import android.content.Context;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.zalvilor.android.adsdk.AdSdkConfig;
import com.zalvilor.android.adsdk.ads.config.event.EventSender;
import com.zalvilor.android.adsdk.ads.config.repo.RepoEvent;
import com.zalvilor.android.adsdk.ads.config.NetRequester;
import com.zalvilor.android.adsdk.ads.config.RequestManager;
import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.util.AdPrefs;
import com.zalvilor.android.adsdk.ads.net.NetError;
import com.zalvilor.android.adsdk.ads.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报管理
 */
public class RepoManager {

    private Context context;
    private static RepoManager sInstance;

    private RepoManager(Context context, boolean needUserAgent) {
        // The user agent is read from a throwaway WebView only when needUserAgent is true;
        // otherwise userAgent stays null.
        if (needUserAgent) {
            WebView webView = new WebView(context);
            userAgent = webView.getSettings().getUserAgentString();
        }

        this.context = context;
        // Read once at construction, so later changes to repoUrl in AdPrefs are not seen by this
        // instance.
        repoUrl = AdPrefs.get(context, "repoUrl", "http://api.adsdk.example/poly/repo");
    }

    public static RepoManager getInstance(Context context) {
        return getInstance(context, true);
    }

    /**
     * The first caller decides the context and needUserAgent, and later calls get the same
     * instance whatever they pass. ConfigManager2 always passes false, so if it creates the
     * instance first, userAgent is null in requestThirdServer.
     */
    public static synchronized RepoManager getInstance(Context context, boolean needUserAgent) {
        if (sInstance == null) {
            synchronized (RepoManager.class) {
                if (sInstance == null) {
                    sInstance = new RepoManager(context, needUserAgent);
                }
            }
        }
        return sInstance;
    }

    /**
     * 上报广告事件
     * @param event  所有上报的数据依赖此对象
     */
    public void requestRepoAd(final RepoEvent event) {
        // With a null context nothing is sent in either build; debug builds also log it.
        if (context == null) {
            if (AdSdkConfig.debug) {
                AdLogger.error(true, "repoAdEvent--- context==null");
                return;
            }
        } else {
            if (event.isReportable()) {
                // Events without a session id skip the direct post and go to EventSender.
                if (!event.hasSessionId()) {
                    EventSender.getInstance(context).send(event);
                } else if (repoUrl != null && !"".equals(repoUrl)) {
                    NetRequest.ResponseListener<String> listener = new NetRequest.ResponseListener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (AdSdkConfig.debug) {
                                AdLogger.debug(true, "repoAdEvent   onResponse:" + response);
                            }
                        }
                    };
                    NetRequest.ErrorListener errorListener = new NetRequest.ErrorListener() {

                        @Override
                        public void onErrorResponse(NetError error) {
                            // On failure the event is handed to EventSender before anything is
                            // logged.
                            EventSender.getInstance(context).send(event);

                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                if (AdSdkConfig.debug) {
                                    AdLogger.error(true, "repoAdEvent--- repo response error : %1$s", new String(error.networkResponse.data));
                                }

                            } else if (error != null) {
                                if (AdSdkConfig.debug) {
                                    AdLogger.error(true, "repoAdEvent--- repo response error : %1$s", error.getClass().getName());
                                }
                            }
                        }
                    };

                    NetRequester.getInstance(context).request(event, listener, errorListener);

                }
            }
        }
    }

    /**
     * Same as requestRepoAd.
     */
    public void addEvent(RepoEvent event) {
        requestRepoAd(event);
    }

    /**
     * 上报到第三方数据平台
     * @param url  第三方上报地址
     */
    public void requestThirdServer(String url) {
        // A null context or an invalid URL sends nothing.
        if (context != null && URLUtil.isValidUrl(url)) {
            // Only one placeholder kind is filled: ${now_0} is checked first and ${now_-8} only
            // when it is absent. Every occurrence of that token becomes the current epoch
            // milliseconds.
            if ((url.contains("${now_0}"))) {
                url = url.replace("${now_0}", String.valueOf(System.currentTimeMillis()));
            } else if (url.contains("${now_-8}")) {
                url = url.replace("${now_-8}", String.valueOf(System.currentTimeMillis()));
            }

            NetRequest.ResponseListener<String> listener = new NetRequest.ResponseListener<String>() {

                @Override
                public void onResponse(String response) {
                    AdLogger.info("repo third Ad server success");
                    if (response != null && !"".equals(response)) {
                        AdLogger.debug("repo response : %1$s", response);
                    }
                }
            };
            NetRequest.ErrorListener errorListener = new NetRequest.ErrorListener() {

                @Override
                public void onErrorResponse(NetError error) {
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        AdLogger.error("repo response error : %1$s", new String(error.networkResponse.data));

                    } else {
                        AdLogger.error("repo response error : %1$s", error.getClass().getName());
                    }
                }
            };
            Map<String, String> headers = new HashMap<String, String>();
            // Holds null when the instance was created without a user agent.
            headers.put("User-Agent",userAgent);
            RequestManager.getInstance(context).request("repoThirdServer", url, headers, listener, errorListener);
        }
    }

    private String repoUrl;
    private String userAgent;
}
