/*
 * Runs one load of a rewarded video placement across a chain of ad platforms and reports a single
 * outcome to the app listener. loadAd starts the chain, whose loadPlatform hook here builds a
 * config map, attaches a LoadListener that arms a timeout, and asks the adapter to load. Success,
 * failure and timeout callbacks each cancel that timeout, send a report event through RepoManager,
 * and on failure mark the platform failed; the app hears of failure only once isAllFailed holds.
 * The loading and notified flags allow one load at a time and one outcome per load. The first
 * adapter to succeed is the one that showAd, isAdLoaded2 and destroyAd act on.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvilor.android.adsdk.ads.RewardVedioAdListener;
import com.zalvilor.android.adsdk.ads.config.repo.AdClickEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdCloseEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.config.repo.LoadSuccessEvent;
import com.zalvilor.android.adsdk.ads.config.repo.RequestEvent;
import com.zalvilor.android.adsdk.ads.config.repo.ShowEvent;
import com.zalvilor.android.adsdk.ads.loader.AdapterLoader;
import com.zalvilor.android.adsdk.ads.log.AdLogger;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.config.thread.MainThreadPoster;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.repo.RepoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 激励视频广告管理器
 */
public class RewardVideoManager {
    private String placementId;
    private RewardVedioAdListener listener;
    private AdapterLoader adapterChain;
    private Context context;

    /**
     * True from a platform's loadAdProxy call until a success or an all-failed notice; while it is
     * set, loadAd only logs.
     */
    volatile boolean loading = false;
    /**
     * Set once the app has been told of a success or of all platforms failing, and reset by
     * loadAd, so later callbacks of the same load stay hidden from the app.
     */
    volatile boolean notified = false;
    /**
     * Shared by every platform of a load; each loadPlatform start overwrites requestTime and
     * requestId.
     */
    private long requestTime;
    private long loadedTime;
    private String requestId;
    private List<String> deviceIds = new ArrayList<>();
    /**
     * loadAd does not clear this, so show, isAdLoaded2 and destroyAd keep using the previous ad
     * until a new success replaces it.
     */
    private AdPlatformConfig loadedAdapter;
    /**
     * loadAd empties this list, and the failure paths mark a platform failed only while it is
     * empty.
     */
    List<AdPlatformConfig> adapters = new ArrayList<>();

    public RewardVideoManager(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.adapterChain = new RewardVideoAdapterLoader(context, placementId);
    }

    public void setListener(RewardVedioAdListener listener) {
        try {
            this.listener = listener;
        } catch (Throwable e) {
            AdLogger.logException(e);
        }
    }

    /**
     * A call made during a load is ignored; an exception from starting the chain reports code 5 to
     * the app.
     */
    public void loadAd() {
        try {
            if (loading) {
                AdLogger.info("The ad is loading,please retry latter");
            } else {
                adapters.clear();
                notified = false;
                adapterChain.startLoad();
            }

        } catch (Throwable e) {
            AdLogger.logException(e);
            if (listener != null) {
                listener.onAdFailedLoad(5);
            }
        }

    }

    /**
     * 销毁激励视频广告
     */
    public void destroyAd() {
        // Destroys the adapter kept from the last success, but leaves loadedAdapter set.
        try {
            if (this.loadedAdapter != null) {
                if (this.loadedAdapter.getAdapter() != null) {
                    this.loadedAdapter.getAdapter().onDestroy();
                }
            }
        } catch (Throwable e) {
            AdLogger.logException(e);
        }
    }

    /**
     * 判断激励视频广告是否加载完成
     */
    public boolean isAdLoaded2() {
        // Asks the kept adapter, so it can answer for an ad from an earlier load; returns false
        // when none has succeeded or the adapter throws.
        try {
            if (this.loadedAdapter != null) {
                if (this.loadedAdapter.getAdapter() != null) {
                    return this.loadedAdapter.getAdapter().isAdLoaded();
                }
            }
        } catch (Throwable e) {
            AdLogger.logException(e);
        }
        return false;
    }

    /**
     * 展示激励视频广告
     */
    public void showAd() {
        try {
            // Does nothing until some platform has succeeded.
            if (this.loadedAdapter != null) {
                if (this.loadedAdapter.getAdapter() != null) {
                    this.loadedAdapter.getAdapter().show();
                }
            }
        } catch (Throwable e) {
            AdLogger.logException(e);
        }
    }

    /**
     * 激励视频广告适配器链
     */
    private class RewardVideoAdapterLoader extends AdapterLoader {

        public RewardVideoAdapterLoader(Context context,
                                        String placementId) {
            super(context, placementId);
        }

        /**
         * Sets requestTime, requestId and the config map, then either starts the adapter's load
         * and reports a request event, or fails the platform at once when the adapter is unusable;
         * a null adapter gets neither.
         */
        @Override
        public void loadPlatform(final AdPlatformConfig config) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    //开始计时
                    requestTime = System.currentTimeMillis();
                    // Name-based UUID from the current millisecond as text, so two starts in the
                    // same millisecond get the same request id.
                    requestId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
                    Map<String, Object> cfg = new HashMap<>();
                    cfg.put("placementid", config.getPlacementId());
                    cfg.put("appid", config.getAppId());
                    cfg.put("deviceIds", deviceIds);
                    if (config.getAdapter() != null) {
                        // Creating the listener already schedules its timeout, which is why the
                        // unusable branch must cancel it.
                        LoadListener loadListener = new LoadListener(config, requestId, getTimeout());
                        config.getAdapter().setAdListener(loadListener);
                        if (config.getAdapter().isUseable()) {
                            AdLogger.debug("发起激励视频请求,平台：" + config.getPlatformName());
                            // Set before loadAdProxy, so a callback made from inside it clears it;
                            // an unusable adapter leaves loading unchanged.
                            loading = true;
                            config.getAdapter().loadAdProxy(context, cfg);
                            RepoManager.getInstance(context, false).requestRepoAd(new RequestEvent(config.getPlatformId(),
                                    placementId, config.getPlacementId(), requestId, 4, config.getReportFlag()));
                        } else {
                            // Fails this platform in the chain, with no timeout left to follow.
                            loadListener.timeoutHandler.removeMessages(1);
                            onLoadFailed(config, 20);
                        }

                    }
                }
            };
            // MOPUB loads are posted to the main thread and others run on the calling thread; the
            // LoadListener Handler is created inside the runnable, so its looper is that thread's.
            if (config.getPlatformId() == HawkAdPlatform.PlatForms.MOPUB.id) {
                MainThreadPoster.post(runnable);
            } else {
                runnable.run();
            }
        }

        @Override
        public void onLoadFailed(AdPlatformConfig config, @ErrorCode int errorCode) {
            try {
                AdLogger.info("激励视频广告获取失败，平台：%1$2s  失败码：%2$2d", config.getPlatformName(), errorCode);
                // This report carries platform id -1, no platform placement and the requestId of
                // the latest start, not values from this config.
                RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(-1, 2, placementId, null, requestId, 4, false));
                if (config != null) {
                    if (adapters.size() <= 0) {
                        adapterChain.markFailed(config);
                    }
                }
                // Only an all-failed check with an app listener present sets notified; without a
                // listener, loading is still cleared and a later check may run again.
                if (adapterChain.isAllFailed()) {
                    if (!notified) {
                        loading = false;
                        if (listener != null) {
                            listener.onAdFailedLoad(errorCode);
                            notified = true;
                            AdLogger.info("所有平台都已失败，已通知应用方");
                        }

                    }
                }
            } catch (Throwable e) {
                AdLogger.logException(e);
            }
        }

    }

    //广告加载回调
    public class LoadListener extends RewardVedioAdListener {

        private AdPlatformConfig adapter;
        private String requestId;
        /**
         * Replaced by the constructor argument, which is the chain's getTimeout value.
         */
        private int timeoutMillis = 5000;

        /**
         * Built with the no-argument constructor, so it uses the looper of the thread that creates
         * the LoadListener; message 1 is the only one handled.
         */
        private Handler timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AdLogger.error("激励视频广告请求超时,请检查网络");
                        onTimeout();
                        break;
                }
            }
        };

        public LoadListener(AdPlatformConfig config, String requestId, int timeOutMils) {
            this.adapter = config;
            this.requestId = requestId;
            this.timeoutMillis = timeOutMils;
            // The timeout is armed here, and each outcome callback removes message 1, so a timeout
            // cannot follow a result.
            timeoutHandler.sendEmptyMessageDelayed(1, timeoutMillis);
        }

        /**
         * Treated as a failure of this platform: detaches this listener from the adapter, reports
         * error 15, and gives the app code 2 once all platforms have failed.
         */
        public void onTimeout() {
            try {
                AdLogger.info("激励视频广告获取超时，平台：%1$2s ", adapter.getPlatformName());
                timeoutHandler.removeMessages(1);
                adapter.getAdapter().setAdListener(null);
                if (adapter != null) {
                    RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(adapter.getPlatformId(), 15, placementId, adapter.getPlacementId(), requestId, 4, adapter.getReportFlag()));
                }
                if (adapters.size() <= 0) {
                    adapterChain.markFailed(adapter);
                }
                if (adapterChain.isAllFailed()) {
                    if (!notified) {
                        loading = false;
                        if (listener != null) {
                            listener.onAdFailedLoad(2);
                            notified = true;
                            AdLogger.info("所有平台都已失败，已通知应用方");
                        }
                    }
                }
            } catch (Throwable e) {
                AdLogger.logException(e);
            }
        }

        @Override
        public void onAdLoaded() {
            try {
                // Cleared even when another platform has already succeeded.
                loading = false;
                loadedTime = System.currentTimeMillis();
                timeoutHandler.removeMessages(1);
                if (adapter != null) {
                    AdLogger.info("激励视频广告获取成功,平台:%1$2s", adapter.getPlatformName());
                    // requestTime belongs to the latest start of any platform, so starts at 1000
                    // and 1200 ms with this success at 1500 ms report 300.
                    RepoManager.getInstance(context, false).requestRepoAd(
                            new LoadSuccessEvent(adapter.getPlatformId(),
                                    placementId, adapter.getPlacementId(),
                                    requestId, loadedTime - requestTime,
                                    4, adapter.getReportFlag()));
                }
                // Only the first success is kept. Later ones, or any after an all-failed notice,
                // neither reach the app nor replace loadedAdapter, which is kept with or without
                // an app listener.
                if (!notified) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    loadedAdapter = adapter;  //保存已加载成功的适配器
                    notified = true;
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }

        @Override
        public void onAdFailedLoad(int error) {
            try {
                AdLogger.info("激励视频广告获取失败，平台：%1$2s  失败码：%2$2d", adapter.getPlatformName(), error);
                timeoutHandler.removeMessages(1);
                if (adapter != null) {
                    RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(adapter.getPlatformId(), error, placementId, adapter.getPlacementId(), requestId, 4, adapter.getReportFlag()));
                }
                if (adapters.size() <= 0) {
                    adapterChain.markFailed(adapter);
                }
                if (adapterChain.isAllFailed()) {
                    if (!notified) {
                        loading = false;
                        if (listener != null) {
                            // Unlike the other failure paths, notified is set before the app call,
                            // and the platform error is converted using the platform id, or 0
                            // without an adapter.
                            notified = true;
                            listener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(error, adapter == null ? 0 : adapter.getPlatformId()));
                        }

                        // Logged even when no listener was told.
                        AdLogger.info("所有平台都已失败，已通知应用方");
                    }
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }

        @Override
        public void onAdClicked() {
            try {
                AdLogger.debug("激励视频广告被点击,  平台：", adapter.getPlatformName());
                if (adapter != null) {
                    // Clicks are reported and forwarded on every call, with no notified check.
                    RepoManager.getInstance(context, false).requestRepoAd(new AdClickEvent(adapter.getPlatformId(), placementId, adapter.getPlacementId(), requestId, 4));
                }
                if (listener != null) {
                    listener.onAdClicked();
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }

        }

        @Override
        public void onAdClosed() {
            // Forwards to the app before reporting and has no try block, so an exception from the
            // app listener skips the close report.
            AdLogger.debug("激励视频广告被关闭");
            if (listener != null) {
                listener.onAdClosed();
            }
            if (adapter != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new AdCloseEvent(adapter.getPlatformId(), placementId, adapter.getPlacementId(), requestId, adapter.getReportFlag()));
            }

        }

        @Override
        public void onRewardedVideoCompleted() {
            // Only forwarded; no report event is sent.
            AdLogger.debug("激励视频广告播放完成");
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }

        @Override
        public void onAdShow() {
            // Forwards to the app, then reports a show event.
            AdLogger.debug("激励视频广告被展示");
            if (listener != null) {
                listener.onAdShow();
            }
            if (adapter != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new ShowEvent(adapter.getPlatformId(), placementId, adapter.getPlacementId(), requestId, 4));
            }
        }

    }
}
