/*
 * Runs one interstitial ad request with failover across the configured ad platforms. excute stores
 * the context, the ad unit id and a platform id to skip, then getPlatform parses the stored
 * "space" config once and copies its sorted platforms into a working list. It then picks a
 * platform, hands it to the subclass's load and starts a timeout on mHandler. A timeout, or a
 * failure reported for the current platform, removes that platform from the working list and picks
 * again, until one loads (onAdLoaded stops the timer) or none are left. Subclasses supply load,
 * onError and onTimeout.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.AdSdkConfig;
import com.zalvilor.android.adsdk.ads.f.AdLogger;
import com.zalvilor.android.adsdk.ads.f.AdPrefs;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.c.JsonHelper;
import com.zalvilor.android.adsdk.ads.mediator.c.PlatformParser;
import com.zalvilor.android.adsdk.ads.mediator.c.PlatformSelector;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class TacticsInterstitial {


    private static final int SWITCH_PLATFORM = 1;
    private static final int PROLAOD = 2;
    /**
     * 超时消息
     */
    private static final int WAITTIME = 4;

    private String mAdUnid;
    private Context mContext;
    private String json;
    /**
     * Holds milliseconds once initData has multiplied the configured seconds by 1000; it is the
     * delay of each WAITTIME message.
     */
    private int mWaitTime;
    /**
     * 是否上报数据
     */
    private boolean isReport = false;

    /**
     * Makes initData run at most once per instance, even when it reported an error, so later
     * excute calls reuse mPlatForms.
     */
    private boolean inited = false;
    /**
     * 当前广告来源
     */
    private AdPlatformConfig lastPlatform;

    /**
     * 如果已经填充，需要忽略的平台
     */
    private Integer mPlatformIdShouldIgnored = null;
    /*
       * 获取后台下发的平台配置信息
       */
    private List<AdPlatformConfig> mPlatForms;

    /*
    * 工作平台， 由 mPlatForms 控制初始化数据
    */
    private List<AdPlatformConfig> mSwitchPlatForms;

    /**
     * 是否已经加入随机失败
     */
    private boolean isJoinNextRandomFailed;


    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * timeouts are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 等待请求返回超时
                 */
                case WAITTIME:
                    // lastPlatform is set before excuteLoad starts the timer, so it points at the
                    // platform whose request is pending.
                    AdLogger.warning("插屏广告请求超时,请检查网络" + lastPlatform.getName());
                    timeOutFail(lastPlatform);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * order only matters on the first call, because initData parses the platform list just once;
     * the skipped platform id is replaced on every call.
     */
    public void excute(Context context, String adUnitId, Integer PlatformIdShouldIgnored, int[] order) {
        this.mContext = context;
        this.mAdUnid = adUnitId;
        this.mPlatformIdShouldIgnored = PlatformIdShouldIgnored;
        getPlatform(order);
    }

    public void excute(Context context, String adUnitId, Integer PlatformIdShouldIgnored) {
        excute(context, adUnitId, PlatformIdShouldIgnored, null);
    }

    public void getPlatform(int[] order) {
        if (!inited) {
            initData(order);
            inited = true;
        }
       /*
        * 1 第一步，工作平台为空时从平台配置复制一份
        */
        if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
            // Refilled only when empty, so a new excute after every platform failed starts a fresh
            // round, while a round still in progress keeps its earlier removals.
            if (mPlatForms != null)
                mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
        }
        /*
         * 2 第二步 选择平台并执行加载
         */
        AdPlatformConfig pd = getPlatFormClazz();
        excuteLoad(pd);
    }


    /***
     * 执行 load 操作
     */
    private boolean excuteLoad(AdPlatformConfig pd) {
        // Returns true only when a request was started; with no platform nothing loads and no
        // timer is set.
        boolean result = false;
        if (pd != null) {
            load(pd);
            if (AdSdkConfig.debug)
                AdLogger.debug("执行广告请求 -->" + pd.toString());
            AdLogger.info("已发起广告请求");
            // Clears any earlier timeout so that only one WAITTIME message is ever pending.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WAITTIME, mWaitTime);
            return true;
        }
        return result;
    }


    /**
     * 初始化数据
     */
    private void initData(int[] order) {
        /*
         * 获取平台设置
         */
        json = AdPrefs.getString(mContext, "space", "");

        AdLogger.debug("数据 ==" + json);
        if (TextUtils.isEmpty(json)) {
            AdLogger.warning("未找到此应用的数据配置");
            onError(10);
        } else {
            // The config maps each ad unit id to a string that is itself parsed as JSON.
            JSONObject jsobj = JsonHelper.toJsonObject(json);
            String adunid = JsonHelper.getString(jsobj, mAdUnid);
            if (TextUtils.isEmpty(adunid)) {
                AdLogger.info("广告位ID: " + mAdUnid + " 不存在");
                onError(11);
                return;
            } else {
                JSONObject obj = JsonHelper.toJsonObject(adunid);
                if (mWaitTime == 0) {
                    //存在自定义设置 ，则忽略从服务器获取的数据
                    mWaitTime = JsonHelper.getInt(obj, "waitTime");
                }
                /**
                 * 超时参数转换成毫秒
                 */
                mWaitTime = (mWaitTime < 0 ? 0 : mWaitTime) * 1000;
                // Any nonzero "isReport" turns reporting on; a waitTime of 5 becomes 5000 ms, and
                // -3 becomes 0.
                isReport = JsonHelper.getInt(obj, "isReport") == 0 ? false : true;
                String levSdk = JsonHelper.getString(obj, "levSdk");
                if (mPlatForms == null) {
                    if (order != null) {
                        mPlatForms = PlatformParser.parse(levSdk, mAdUnid, order);
                    } else {
                        mPlatForms = PlatformParser.parse(levSdk, mAdUnid);
                    }
                    // The order comes from AdPlatformConfig's own comparison, so PlatformSelector
                    // receives the platforms already sorted.
                    Collections.sort(mPlatForms);
                }
            }
        }
    }

    /**
     * 获取运行时 的 平台 类（确保该类存在 ）
     */
    private AdPlatformConfig getPlatFormClazz() {
        AdPlatformConfig pf = null;
        if (mSwitchPlatForms != null && mSwitchPlatForms.size() > 0) {
            if (AdSdkConfig.debug)
                AdLogger.info("可选择的平台有: " + mSwitchPlatForms.toString());
            //选择一个平台，如果已经填充，不要加载这个平台
            pf = PlatformSelector.select(mSwitchPlatForms, mPlatformIdShouldIgnored);
            if (pf == null) {
                AdLogger.info("没有可用的广告平台，忽略平台:\t" + mPlatformIdShouldIgnored);
                return null;
            }
            Class<?> adapterClazz = null;
            // Platforms of type 2 skip the adapter lookup and are used as they are.
            if (pf == null || pf.getPlatformType() != 2) {
                adapterClazz
                        = HawkAdPlatform.getAdapterClass(pf.getId());
                pf.setAdapterClass(adapterClazz);
                if (AdSdkConfig.debug)
                    AdLogger.debug("getPlatFormClazz -->" + pf.toString() + "  adapterClazz=" + adapterClazz);
                if (adapterClazz == null) {
                    //当前适配器不存在，从该平台选项中移除,并重新获取
                    mSwitchPlatForms.remove(pf);
                    // Removed from mPlatForms as well, so a platform without an adapter stays out
                    // of every later round for this instance.
                    mPlatForms.remove(pf);
                    // Each retry removes this platform from both lists first, so the recursion ends once
                    // a platform with an adapter is found or none are left.
                    return getPlatFormClazz();
                }

            }
            // The report flag is copied onto the chosen platform, and lastPlatform is recorded so
            // a timeout or onLoadFail can match it.
            pf.setReport(isReport);
            lastPlatform = pf;
            AdLogger.info("选择了平台: " + pf.getName());
        } else {
            AdLogger.info("没有找到注册的广告平台");
        }
        return pf;
    }

    /**
     * 回调方法------超时
     */
    private void timeOutFail(AdPlatformConfig pd) {
        if (AdSdkConfig.debug)
            AdLogger.debug(" onloadfail 加载失败：" + pd);
        if (pd == null)
            return;
        // Order matters: stop the timer, drop the platform, tell the subclass, then pick again;
        // with nothing left excuteLoad sets no timer and isAllFail turns true.
        mHandler.removeCallbacksAndMessages(null);// 移除所有消息
        removePlatForm(mSwitchPlatForms, pd.getId());//从当次选择中移除
        onTimeout(pd);
        /**
         * 再次选择平台并 加载
         */
        AdPlatformConfig pf = getPlatFormClazz();
        excuteLoad(pf);
    }

    /**
     * 回调方法
     */
    private void loadFail(AdPlatformConfig a) {
        onLoadFail(a);
    }

    /**
     * 加载失败
     */
    public boolean onLoadFail(AdPlatformConfig a) {
        AdLogger.debug(" onloadfail 加载失败：" + a);
        // Compared by identity, so the subclass must pass the same instance it received in load.
        if (lastPlatform != null && a != lastPlatform) {
            // A late failure from an earlier platform; the current load is still pending.
            return false;
        }
        // When no platform has been chosen yet, nothing is retried and the call reports that all
        // platforms failed.
        if (lastPlatform != null) {
            mHandler.removeCallbacksAndMessages(null);// 移除所有消息
            removePlatForm(mSwitchPlatForms, a.getId());//从当次选择中移除
            /**
             * 再次选择平台并 加载
             */
            AdPlatformConfig pf = getPlatFormClazz();
            return !excuteLoad(pf);//没有可加载的平台时返回 true
        }
        return true;
    }

    public boolean isAllFail() {
        // Also true before the first getPlatform, when no working list exists yet.
        return mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0;
    }

    /**
     * 广告加载成功，取消超时
     */
    public void onAdLoaded() {
        // Only stops the timeout; lastPlatform stays set, so a later onLoadFail for it would still
        // trigger a retry.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 销毁，取消超时
     */
    public void onDestory() {
        // Cancels only pending messages; the lists and lastPlatform are kept.
        mHandler.removeCallbacksAndMessages(null);
    }

    public abstract void load(AdPlatformConfig pd);

    /**
     * 获取广告失败回调
     */
    public abstract void onError(@ErrorCode int errorCode);

    /**
     * 加载广告超时
     */
    public abstract void onTimeout(AdPlatformConfig pd);

    private synchronized void removePlatForm(List<AdPlatformConfig> list, int platformid) {
        if (AdSdkConfig.debug)
            AdLogger.debug("移除前的平台" + list.toString());
        // Ids of zero or below are ignored, and the method is synchronized on this instance.
        if (list == null || list.size() <= 0 || platformid <= 0)
            return;
        Iterator<AdPlatformConfig> iterator = list.iterator();
        while (iterator.hasNext()) {
            AdPlatformConfig platformData = iterator.next();
            if (platformData.getId() == platformid) {
                iterator.remove();
                // Stops after the first match, so only one entry with that id is removed.
                break;
            }
        }
        AdLogger.info("已移除失败平台,当前供选择平台剩余 " + list.size() + " 个");
    }

    /**
     * 复制
     */
    private List<AdPlatformConfig> cloneOnePlatForms(List<AdPlatformConfig> list) {
        // A shallow copy: both lists share the same config objects, so setAdapterClass and
        // setReport calls also show in mPlatForms.
        List<AdPlatformConfig> newList = new ArrayList<>();
        //复制一份
        newList.addAll(list);
        return newList;
    }
}
