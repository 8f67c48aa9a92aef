/*
 * Keeps a per-id buffer of preloaded native ads, plus one interstitial ad and one default native
 * ad, and decides when to request more and when to hand them out. A CheckAdTask run, started
 * through whichever AdScheduler is active, posts one request per configured id to the Handler.
 * hkAdRequest puts each in-flight ad into mAdRequestQueue, and HkAdRequestListener moves it into
 * mAdReadyQueue when it loads, or sets a retry delay when it fails. Display calls take ads out of
 * the ready buffer; when none is ready they park an AdLoadedListener, which is called once when
 * the pending request ends. init must run first because it creates the context, handler, task and
 * schedulers, and mAdReadyQueue doubles as the lock for both queues and the listener map.
 */
package com.zalvilor.security.adlibary;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.duapps.ad.DuNativeAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.DefaultNativeAd;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkInterstitialAd;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.mopub.nativeads.ViewBinder;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    /**
     * Broadcast action that asks the process holding the receiver to prepare one ad id, carried in
     * the AD_ID_OTHER_PROCESS extra.
     */
    public final static String AD_OTHER_PROCESS_ACTION = "com.zalvilor.android.adsdk.otherprocess";
    /**
     * Broadcast action that replaces the whole ad id list, carried as a string list in the
     * AD_PARAM_AD_ID extra.
     */
    public final static String AD_ID_OTHER_PROCESS_ACTION = "com.zalvilor.android.adsdk.otherprocess.adId";
    /** After the package name: the signature permission that both actions are sent and received with. */
    public final static String AD_OTHER_PROCESS_PERMISSION = ".permission.AD_OTHER_PROCESS";
    public final static String AD_APPLOCK_BACKGROUND_ACTION = "com.zalvilor.android.adsdk.applock.background";
    public final static String AD_PARAM_IS_IN_BACKGROUND = "AD_APPLOCK_BACKGROUND_PARAM_STATUS";
    public final static String AD_PARAM_AD_ID = "AD_APPLOCK_BACKGROUND_PARAM_AD";
    public final static String AD_ID_OTHER_PROCESS = "AD_ID_OTHER_PROCESS";
    /**
     * Failure code handled by HkAdRequestListener.onNativeAdFailed; with this code the extra
     * clearTimeoutAd sweep is skipped.
     */
    static final int ERROR_TIMEOUT_CLEAR = 10001;
    public static final int VERSION = 1;
    private static AdManager mAdManager = null;
    private static final String TAG = "adlibrary_adSdk";
    private static final String SP_NAME = "AD_MANAGER_SP";
    private static final String SUCCESS = "SUCCESS_";
    private static final String FAIL = "FAIL_";
    /**
     * Lifetime of an in-flight request counter (3 min = 180000 ms), also the retry delay used by
     * CheckAdTask when there is no network.
     */
    private static final long FETCH_TIMEOUT = 3 * 60 * 1000;
    private static final int MAX_RETRY = 3;


    /**
     * Status returned by addAdToReadyQueue and moveAdToReady when an ad reaches the ready buffer;
     * it is compared against the error codes below.
     */
    private static final int SUCCESS_AD = -1;
    /**
     * Status from moveAdToReady when the loaded HKNativeAd carries no ad payload.
     */
    private static final int ERROR_EMPTY_AD = 10000;
    /**
     * Status from moveAdToReady when a load callback arrives for an id that has no entry in the
     * request queue.
     */
    private static final int ERROR_UNEXPECTED_CODE = 10002;

    private Context mContext;
    /**
     * Maps each id to its single in-flight request counter. Its size is what CheckAdTask.requestAd
     * compares against MAX_REQUEST_NUM, and containsKey on it is the test for "a request is
     * pending".
     */
    private Map<String, AdTimeOutCounter> mAdRequestQueue = new ConcurrentHashMap<>();
    /**
     * Maps each id to its loaded ads, oldest first, since new entries are appended. Empty lists
     * are dropped by clearTimeoutAd. The map object is also the monitor guarding both queues and
     * mAdLoadedListener.
     */
    private Map<String, List<AdTimeOutCounter>> mAdReadyQueue = new HashMap<>();
    /**
     * Target number of buffered ads per id. Ids missing from this map default to 1 in both
     * addAdToReadyQueue and requestAd.
     */
    private Map<String, Integer> mAdBufferSizeMap = new HashMap<>();
    /**
     * Ids whose next display must not fire the show event. displayHKNativeAd and addAdToReadyQueue
     * both remove the id from this set again.
     */
    private Set<String> mAdBackupUsed = new HashSet<>();
    private Handler mHandler;
    /**
     * At most one pending listener per id; a later registration replaces the earlier one.
     * invokeAdDisplayListener removes the entry after one call.
     */
    private Map<String, AdLoadedListener> mAdLoadedListener = new HashMap<>();
    /**
     * Name of the show event for each id, taken from the reporter at request time and sent when
     * displayHKNativeAd hands out an ad.
     */
    private Map<String, String> mAdShowEventMap = new HashMap<>();
    private Map<String, String> mAdDoawloadIsSuccess = new HashMap<>();
    /**
     * Keys are hashCode values of clicked ad payloads, and values are the click times in
     * milliseconds. shouldReplace reads the keys, and clearClickMark empties the map.
     */
    private Map<Integer, Long> mAdClicked = new HashMap<>();

    private List<String> mAdIds = new ArrayList<>();
    private CheckAdTask mCheckAdTask;
    /**
     * Active scheduler, either mAppLifeScheduler or mChargeLockAdScheduler. Every reschedule and
     * scheduleAfter call in this class goes through it.
     */
    private AdScheduler mAdTaskScheduler;
    private AppLifecycleListenerScheduler mAppLifeScheduler;
    private ChargeLockAdScheduler mChargeLockAdScheduler;
    private AdLoadEventReporterFactory mEventReporterFactory;
    /**
     * Per-id MoPub ViewBinder passed with each request. When an id has no entry,
     * mDefaultMopubViewBinder is used instead.
     */
    private Map<String, ViewBinder> mMoPubViewBinderMap = new HashMap<>();
    private ViewBinder mDefaultMopubViewBinder = null;
    private HkInterstitialAd mInterstitalAd = null;
    private HkAdListener mInterstitalCallBack = null;
    /**
     * Time in milliseconds at which the current interstitial finished loading; 0 while none is
     * loaded. prepareInterstitalAd uses it for the expiry check.
     */
    private long mInterstitalAdTime = 0;

    private DefaultNativeAd mDefaultHawkNativeAd = null;
    private String mDefaultHawkNativeAdId = null;
    /**
     * Start time of the latest default native ad request. The object is also the monitor that
     * displayInternalAd synchronizes on.
     */
    private Long mDefaultAdReqeustTime = 0l;
    /**
     * Counts initialize calls made since the last successful SDK init; onInitSuccess resets it to
     * 0.
     */
    private int mInitCount=0;

    /**
     * Lazily creates the single AdManager. Every other method needs init to have run on this
     * instance first, because they use mContext, mHandler and the schedulers.
     */
    public static AdManager getInstance() {
        if (mAdManager == null) {
            mAdManager = new AdManager();
        }
        return mAdManager;
    }

    private AdManager() {
    }

    /**
     * Runs its body only once: after mContext is set, later calls do nothing. When initAdSdk is
     * false in a debug build, nothing is set up at all.
     */
    public void init(Application app,AdLoadEventReporterFactory eventReporter, boolean initAdSdk) {
        if (initAdSdk || !DebugLog.DEBUG) {
            if (mContext == null) {
                mContext = app;
                mEventReporterFactory=eventReporter;
                mHandler = new Handler();
                mCheckAdTask = new CheckAdTask();
                mAppLifeScheduler = new AppLifecycleListenerScheduler(mCheckAdTask, app);
                mChargeLockAdScheduler = new ChargeLockAdScheduler(mCheckAdTask);
                // The app-lifecycle scheduler is the default, until changeToChargeSchedule swaps
                // it for the charge-lock one.
                mAdTaskScheduler = mAppLifeScheduler;
                if (initAdSdk) {
                    new HkSdkInitListener().init();
                    AdBroadCastReceiver adBroadCastReceiver = new AdBroadCastReceiver();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(AD_OTHER_PROCESS_ACTION);
                    intentFilter.addAction(AD_ID_OTHER_PROCESS_ACTION);
                    // Registers the receiver with the package-prefixed permission, so only
                    // broadcasts from senders holding that permission are delivered to it.
                    mContext.registerReceiver(adBroadCastReceiver, intentFilter, app.getPackageName() + AD_OTHER_PROCESS_PERMISSION, null);
                }
            }
        }
    }

    /**
     * Sets how many ready ads to keep for an id. A positive size triggers a check 3 s later so the
     * buffer can fill; 0 or a negative size only stores the value.
     */
    public void updateBufferSize(String id, int bufferSize) {
        mAdBufferSizeMap.put(id, bufferSize);
        if (bufferSize > 0) {
            mAdTaskScheduler.reschedule(3000);
        }
    }

    public void setAdIds(List<String> adIds) {
        // Debug-only guard that throws when two ids have the same hashCode, which includes exact
        // duplicates. For example, the list [a, b, a] yields a set of 2 hashes for 3 ids, so it
        // throws.
        if (DebugLog.DEBUG) {
            Set<Integer> set = new HashSet<>();
            for (String s : adIds) {
                set.add(s.hashCode());
            }
            if (set.size() < adIds.size()) {
                throw new IllegalArgumentException("Duplicated ad id exists!");
            }
        }
        // Keeps the caller's list object rather than a copy, so later addAdId and removeAdId calls
        // change the caller's list too.
        mAdIds = adIds;
        mAdTaskScheduler.reschedule(3 * 1000);
    }

    /**
     * Switches back to the app-lifecycle scheduler before setAdIds, so the reschedule inside
     * setAdIds goes to the new scheduler.
     */
    public void changeToDefaultSchedule(List<String> adids) {
        mAdTaskScheduler = mAppLifeScheduler;
        setAdIds(adids);
    }

    /**
     * Switches to the charge-lock scheduler first, so the reschedule done by setAdIds is issued on
     * it.
     */
    public void changeToChargeSchedule(List<String> adids) {
        mAdTaskScheduler = mChargeLockAdScheduler;
        setAdIds(adids);
    }

    /**
     * A null id sets the fallback binder that hkAdRequest uses for any id without its own binder.
     */
    public void setMopubViewBinder(String id, ViewBinder viewBinder) {
        if (id == null) {
            mDefaultMopubViewBinder = viewBinder;
        } else {
            mMoPubViewBinderMap.put(id, viewBinder);
        }
    }

    /**
     * Sends the id list to the process that registered AdBroadCastReceiver, where it replaces
     * mAdIds. Only receivers holding the package permission get it.
     */
    public void setAdIdsInOtherProcess(final ArrayList<String> adIds, Context c) {
        Intent it = new Intent(AD_ID_OTHER_PROCESS_ACTION);
        it.putStringArrayListExtra(AD_PARAM_AD_ID, adIds);
        c.sendBroadcast(it, c.getPackageName() + AD_OTHER_PROCESS_PERMISSION);
        DebugLog.d(TAG, "set ad ids in other process:\t" + adIds.size());
    }

    public List<String> getAdIds() {
        return mAdIds;
    }

    /**
     * New ids go to the front of the list, so an unsorted check requests them first; a check is
     * scheduled 5 s later. An id already in the list is ignored.
     */
    public void addAdId(@NonNull String id) {
        if (!mAdIds.contains(id)) {
            mAdIds.add(0, id);
            mAdTaskScheduler.reschedule(5 * 1000);
        }
    }

    /**
     * Only removes the id from the list. Ads already buffered or in flight for it are left in the
     * queues.
     */
    public void removeAdId(@NonNull String id) {
        if (mAdIds.contains(id)) {
            mAdIds.remove(id);
        }
    }

    public AdLoadEventReporterFactory getAdAnatyticsHelper() {
        return mEventReporterFactory;
    }

    /**
     * Sweeps expired entries first, then returns the live key view of mAdReadyQueue, which changes
     * as ads are added or taken.
     */
    public Collection<String> getReadyAdId() {
        clearTimeoutAd();
        return mAdReadyQueue.keySet();
    }

    /**
     * Asks the receiver's process to run prepareAd for this id, which it does without a Picasso
     * instance.
     */
    public void prepareAdInOtherProcess(String id, Context c) {
        Intent it = new Intent(AD_OTHER_PROCESS_ACTION);
        it.putExtra(AD_ID_OTHER_PROCESS, id);
        c.sendBroadcast(it, c.getPackageName() + AD_OTHER_PROCESS_PERMISSION);
        DebugLog.d(TAG, "prepare ad in other process:\t" + id);
    }

    /**
     * If an ad for this id is already buffered, it is left in the buffer and its icon and/or first
     * image URLs are prefetched, and the waiting listener is told of success. Otherwise a forced
     * request is started, unless there is no network, in which case the listener is told of
     * failure at once.
     */
    public void prepareAd(final String id, Picasso picasso, final boolean prepareIcon, final boolean preparePicture) {
        DebugLog.d(TAG, id + " is raising a new request!");
        // Passing false peeks at the buffer without removing the ad.
        AdContainer adContainer = getHkNative(id, false);
        if (adContainer.ad != null) {
            Object o = adContainer.ad.getAd();
            List<Uri> uriList = new ArrayList<>();
            if (o instanceof NativeAppInstallAd) {
                NativeAppInstallAd ad = (NativeAppInstallAd) o;
                if (ad.getIcon() != null && prepareIcon) {
                    uriList.add(ad.getIcon().getUri());
                }
                if (ad.getImages() != null && ad.getImages().size() > 0 && preparePicture) {
                    uriList.add(ad.getImages().get(0).getUri());
                }
            } else if (o instanceof NativeContentAd) {
                NativeContentAd ad = (NativeContentAd) o;
                if (ad.getLogo() != null && prepareIcon) {
                    uriList.add(ad.getLogo().getUri());
                }
                if (ad.getImages() != null && ad.getImages().size() > 0&& preparePicture) {
                    uriList.add(ad.getImages().get(0).getUri());
                }
            } else if (o instanceof NativePromoBanner) {

            } else if (o instanceof com.facebook.ads.NativeAd) {

            } else if (o instanceof DuNativeAd) {
                DuNativeAd baiduAd =(DuNativeAd)o;
                if(baiduAd.getImageUrl()!=null && preparePicture)
                {
                    uriList.add(Uri.parse(baiduAd.getImageUrl()));
                }
                if(baiduAd.getIconUrl()!=null && prepareIcon)
                {
                    uriList.add(Uri.parse(baiduAd.getIconUrl()));
                }
            }
            for (Uri uri : uriList) {
                // Fetches each URL without touching Picasso's memory cache. The AdTarget callback
                // only logs the outcome, and a failed fetch does not affect the ad.
                picasso.load(uri).memoryPolicy(MemoryPolicy.NO_CACHE).fetch(new AdTarget(uri.toString()));
            }
            DebugLog.d(TAG, "Ad prepare picture loaded:\t" + id + ", " + uriList.size());
            // Reports success as soon as the fetches are queued, without waiting for the images to
            // arrive.
            invokeAdDisplayListener(id, true);
        } else {
            if (!isNetConnected()) {
                DebugLog.d(TAG, "Ad prepare canceled:\tNo internet connection");
                invokeAdDisplayListener(id, false);
                return;
            }
            if (mCheckAdTask != null) {
                // The placeholder counter marks the id as in flight right away, before the posted
                // request runs. This lets displayHKNativeAd(id, listener) and isStartAdExists
                // register a listener instead of failing immediately.
                synchronized (mAdReadyQueue) {
                    mAdRequestQueue.put(id, new AdTimeOutCounter.AdNullTimeOutCounter());
                    // force=true lets this request through even when MAX_REQUEST_NUM requests are
                    // already in flight.
                    mCheckAdTask.requestAd(id, true);
                }
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("AdManager_java", "349");
                map.put("AdId", id);
                mEventReporterFactory.sendEvent("AD_ERR", map);
            }
        }
    }

    /**
     * Keeps at most one interstitial, either loading or loaded. A new load starts only when there
     * is none, or when the loaded one has expired. Calls with no network return without doing
     * anything.
     */
    public void prepareInterstitalAd(@NonNull Context context,boolean type) {
        if(!isNetConnected())
        {
            DebugLog.i(TAG, "Ad prepare canceled:\tNo internet connection");
            return;
        }
        if (mInterstitalAd != null && mInterstitalAd.isLoaded()) {
            // drop a loaded ad once it is older than 58 minutes
            if ((System.currentTimeMillis() - mInterstitalAdTime) > (3600000l - 120000l)) {
                mInterstitalAd = null;
                mInterstitalAdTime = 0;
                DebugLog.i(TAG, "Interstital Ad time out, request it");
            }
        }

        // mInterstitalAd is null both before the first request and after a failed load or a
        // hand-off by displayInterstialAd. Each of those cases starts a new load.
        if (mInterstitalAd == null) {
            final String id=(type)?"":"";
            // Drops the callback of an earlier display attempt, so it never receives events from
            // this new ad.
            mInterstitalCallBack = null;
            mInterstitalAd = new HkInterstitialAd(context);
            mInterstitalAd.setAdUnitId(id);
            final long requestTime = System.currentTimeMillis();
            // Each callback reports to the event factory and then forwards to whatever callback
            // displayInterstialAd has stored at that moment. The "use" value is the time in
            // milliseconds since this load was sent.
            HkAdListener listener = new HkAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DebugLog.i(TAG, "Interstital Ad load success:\t" + mInterstitalAd.isLoaded());
                    // Starting the expiry clock here means the 58-minute limit counts from load
                    // time, not from the request time.
                    mInterstitalAdTime = System.currentTimeMillis();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code", "null");
                    params.put("success", "1");
                    params.put("use", "" + (System.currentTimeMillis() - requestTime));
                    mEventReporterFactory.sendEvent("ad_interstitial_request_response", params);
                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdLoaded();
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("page", "Others");
                    mEventReporterFactory.sendEvent(AdContants.AD_INTERSTITAL_FILL, map);
                }

                @Override
                public void onAdFailedLoad(int errcode) {
                    super.onAdFailedLoad(errcode);
                    DebugLog.i(TAG, "Interstital Ad load failed:\t" + errcode);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("code", "" + errcode);
                    params.put("success", "0");
                    params.put("use", "" + (System.currentTimeMillis() - requestTime));
                    mEventReporterFactory.sendEvent("ad_interstitial_request_response", params);
                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdFailedLoad(errcode);
                    }

                    Map<String, String> map = new HashMap<>();
                    String campain = "Gift";
                    if ("" == mInterstitalAd.getAdUnitId()) {
                    }
                    map.put("campaign", campain);
                    map.put("error_code", "" + errcode);
                    mEventReporterFactory.sendEvent("ads_request_error", map);
                    // Clearing the ad after a failed load lets the next prepareInterstitalAd call
                    // start a fresh request.
                    mInterstitalAd = null;
                    mInterstitalAdTime = 0;
                }


                @Override
                public void onAdClosed() {
                    DebugLog.i(TAG, "Interstital Ad Closed");
                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdClosed();
                    }
                }

                @Override
                public void onAdClicked() {
                    DebugLog.i(TAG, "Interstital Ad Clicked");

                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdClicked();
                    }
                }

                @Override
                public void onAdShowed() {
                    DebugLog.i(TAG, "Interstital Ad Showed");

                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdShowed();
                    }
                }

                @Override
                public void onAdOpen() {
                    DebugLog.i(TAG, "Interstital Ad Opened");
                    if (mInterstitalCallBack != null) {
                        mInterstitalCallBack.onAdOpen();
                    }
                }
            };
            DebugLog.i(TAG, "Intersitital Ad request send:\t" + id);
            mInterstitalAd.setAdListner(listener);
            mInterstitalAd.loadAd(null);

            Map<String, String> map = new HashMap<>();
            map.put("page", "Others");
            mEventReporterFactory.sendEvent(AdContants.AD_INTERSTITAL_REQUEST, map);
        } else {
            DebugLog.i(TAG, "Intersitital Ad request ignored as it is in queue or ready yet");
        }
    }

    /**
     * Hands out the loaded interstitial and clears the field, so the next prepare starts a new
     * load. If the interstitial is still loading, the callback is stored so it later gets
     * onAdLoaded or onAdFailedLoad. If there is no interstitial at all, the callback gets
     * onAdFailedLoad at once and null is returned.
     */
    public HkInterstitialAd displayInterstialAd(@Nullable HkAdListener callBack) {
        // This local variable hides the field of the same name; the field itself is reached
        // through this.mInterstitalAd.
        HkInterstitialAd mInterstitalAd = null;
        if (this.mInterstitalAd != null && this.mInterstitalAd.isLoaded()) {
            DebugLog.d(TAG, "Display interstitlaAd success");
            mInterstitalCallBack = callBack;
            mInterstitalAd = this.mInterstitalAd;
            this.mInterstitalAd = null;
        } else {
            if (this.mInterstitalAd == null) {
                DebugLog.i(TAG, "Display interstitlaAd failed, null");
                if (callBack != null) {
                    callBack.onAdFailedLoad(SUCCESS_AD);
                }
            } else {
                mInterstitalCallBack = callBack;
                DebugLog.i(TAG, "Display interstitlaAd failed, not ready");
            }
        }
        return mInterstitalAd;
    }

    /**
     * Hands out the default native ad only when it has loaded, then clears the field and schedules
     * the task 3 s later. The id is stored in mDefaultHawkNativeAdId for the next default ad
     * instance. Returns null when there is nothing ready.
     */
    public DefaultNativeAd displayInternalAd(String id) {
        synchronized (mDefaultAdReqeustTime) {
            DefaultNativeAd ad = null;
            if (mDefaultHawkNativeAd == null) {
                DebugLog.i(TAG, "Hawk native Ad is null");
            } else if (!mDefaultHawkNativeAd.isLoaded()) {
                DebugLog.i(TAG, "Hawk native Ad is not ready, either");
            } else {
                DebugLog.i(TAG, "Hawk native Ad is ready, it should be displayed");
                ad = mDefaultHawkNativeAd;
                mDefaultHawkNativeAd = null;
                mDefaultHawkNativeAdId = id;
                mAdTaskScheduler.scheduleAfter(3 * 1000);
            }
            return ad;
        }
    }

    /**
     * Issues one SDK native request for the id and records it in the request queue with a
     * FETCH_TIMEOUT counter. If the SDK config is not ready, it starts another init instead and
     * fails the waiting listener. Any exception also fails the listener and is reported as an
     * AD_ERR event.
     */
    private void hkAdRequest(final Context context, final AdLoadEventReporterFactory.AdEventReportListener extraListener, final String id) {
        try {
            if (!HkMobileAds.isInitConfigSuccess(context)) {
                DebugLog.i(TAG, "requestAdExit because Init not ready\t" + id);
                // The subclass listener reschedules the check 5 s after a successful init, so this
                // id is tried again without waiting for the normal cycle.
                new RequestHkSdkInitListener().init();
                invokeAdDisplayListener(id, false);
                return;
            }
            DebugLog.d(TAG, "requestAd started\t" + id);
            HKNativeAd ad = HKNativeAd.newInstance(context, id);
            HkAdRequestListener listener = new HkAdRequestListener(id, extraListener);
            ad.setNativeAdListener(listener);
            // Falls back to the default binder, which may itself be null when setMopubViewBinder
            // was never called with a null id.
            ViewBinder vb = mMoPubViewBinderMap.get(id);
            if (vb == null) {
                vb = mDefaultMopubViewBinder;
            }
            ad.loadAd(new HawkAdRequest().setImgUrlMode(true).setMoPubViewBinder(vb));
            // The counter replaces any placeholder that prepareAd put in for this id. It also
            // holds the listener, so that listener stays tied to this request.
            mAdRequestQueue.put(id, new AdTimeOutCounter(ad, FETCH_TIMEOUT, listener));
            // Reads the show event name from the reporter before sending its request event;
            // displayHKNativeAd uses that name later.
            mAdShowEventMap.put(id, extraListener.getShowEvent());
            extraListener.sendRequestEvent();
        } catch (Exception e) {
            invokeAdDisplayListener(id, false);
            e.printStackTrace();
            Map<String, String> map = new HashMap<>();
            map.put("AdManager_java", "554");
            map.put("AdId", id);
            map.put("Msg", e.getMessage());
            mEventReporterFactory.sendEvent("AD_ERR", map);
        }
    }

    /**
     * Sweeps expired entries, then reports whether at least one buffered ad remains for the id. It
     * does not check the ad's loaded state, unlike getHkNative.
     */
    public boolean isAdExists(String id) {
        clearTimeoutAd();
        List<AdTimeOutCounter> lst = mAdReadyQueue.get(id);
        return lst != null && lst.size() > 0;
    }

    public int isStartAdExists(final AdLoadedListener listener) {
        final String id = "";
        boolean cleared = clearTimeoutAd(id);
        List<AdTimeOutCounter> lst = mAdReadyQueue.get(id);
        boolean exists = lst != null && lst.size() > 0;
        int ret = exists ? 1 : (cleared ? -1 : 0);//1: ready, -1: timed-out ads were cleared, 0: none
        // Unless an ad is ready, starts a request when none is in flight and registers the
        // listener, replacing any earlier listener for this id.
        if (ret != 1) {
            if (!mAdRequestQueue.containsKey(id)) {
                prepareAd(id, null, false, false);
            }
            mAdLoadedListener.put(id, listener);
        }
        return ret;
    }

    /**
     * Returns the first buffered ad for the id that is loaded and has a payload, or an empty
     * AdContainer when there is none. Entries that are loaded but have a null payload are marked
     * timed out and skipped. With setTimeOut=true the chosen entry is removed and marked timed
     * out, which means the caller consumes it.
     */
    private AdContainer getHkNative(String id, boolean setTimeOut) {
        synchronized (mAdReadyQueue) {
            AdContainer adContainer = new AdContainer(null, -1L);
            List<AdTimeOutCounter> fetchedAdList = mAdReadyQueue.get(id);
            if (fetchedAdList != null && fetchedAdList.size() > 0) {
                Map<String, String> param = new HashMap<>();
                param.put("success", "0");
                // Walks from the oldest entry, so ads are handed out in the order they were added.
                for (Iterator<AdTimeOutCounter> it = fetchedAdList.iterator(); it.hasNext(); ) {
                    AdTimeOutCounter ret = it.next();
                    HKNativeAd ad = ret.getAd();
                    if (ad != null && ad.isLoaded()) {
                        if (ad.getAd() == null) {
                            DebugLog.e(TAG, "Error:\tUnexpected null ad of " + id);
                            Map<String, String> map = new HashMap<>();
                            map.put("AdManager_java", "583");
                            map.put("AdId", id);
                            mEventReporterFactory.sendEvent("AD_ERR", map);
                            ret.setTimeOut();
                            continue;
                        }
                        adContainer = new AdContainer(ad, ret.mRequestTime, ret.mTimeOutRemoveListener);
                        param.put("success", "1");
                        if (setTimeOut) {
                            it.remove();
                            ret.setTimeOut();
                        }
                        break;
                    }
                }
            }
            return adContainer;
        }
    }

    /**
     * Takes the oldest usable ad out of the buffer. The show event is sent unless the id was
     * flagged in mAdBackupUsed, and that flag is used up here either way. A check is always
     * rescheduled 5 s later, whether or not an ad was found, so the buffer can refill.
     */
    public AdContainer displayHKNativeAd(String id) {
        AdContainer adContainer = getHkNative(id, true);
        if (adContainer.ad != null) {
            if (mAdBackupUsed.contains(id)) {
                mAdBackupUsed.remove(id);
            }
            else {
                String event = mAdShowEventMap.get(id);
                if (event != null) {
                    mEventReporterFactory.sendEvent(mAdShowEventMap.get(id), new HashMap<String, String>());
                }
            }
            DebugLog.i(TAG, "DisplayFetched Ad:\t" + id);
        } else {
            DebugLog.i(TAG, "DisplayFetched Ad failed:\t" + id);
        }
        mAdTaskScheduler.reschedule(5 * 1000);
        return adContainer;
    }

    /**
     * If nothing was ready, the listener waits for the in-flight request of this id. With no
     * request in flight it is failed instead, through a posted Runnable, so the failure arrives
     * after this call returns.
     */
    public AdContainer displayHKNativeAd(String id, final AdLoadedListener listener) {
        AdContainer ret = displayHKNativeAd(id);
        if (ret.ad == null) {
            synchronized (mAdReadyQueue) {
                if (mAdRequestQueue.containsKey(id)) {
                    DebugLog.i(TAG, "Ad load listener start to listener:\t" + id);
                    mAdLoadedListener.put(id, listener);
                } else {
                    DebugLog.i(TAG, "Ad load listener failed directly:\t" + id);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.adLoadedFailed(id);
                        }
                    });
                }
            }
        }
        return ret;
    }

    /**
     * Wraps the listener so that a failure first tries moveBackupTo. If no ad was ready, a
     * BackupAdRunnable also checks again 1500 ms later.
     */
    public AdContainer displayHKNativeAdUseBackup(String id, final AdLoadedListener listener) {
        BackupAdLoadedListener backUpListener = new BackupAdLoadedListener(listener);
        AdContainer ret = displayHKNativeAd(id, backUpListener);
        if (ret.ad == null) {
            synchronized (mAdReadyQueue) {
                DebugLog.i(TAG, "Ad load listener start to listener and backup ad:\t" + id);
                mHandler.postDelayed(new BackupAdRunnable(id), 1500);
            }
        }
        return ret;
    }

    private boolean moveBackupTo(String oriId) {
        return false;
    }

    /**
     * Stores a caller-given string per ad id. This class only stores and returns it and never
     * reads it itself.
     */
    public void addDownloadIsSuccess(String adId, String isDownloadSuccess) {
        mAdDoawloadIsSuccess.put(adId, isDownloadSuccess);
    }

    public void clearDownloadIsSuccess() {
        mAdDoawloadIsSuccess.clear();
    }

    public String getDownloadIsSuccess(String adId) {
        return mAdDoawloadIsSuccess.get(adId);
    }

    private void clearTimeoutAd() {
        clearTimeoutAd("");
    }

    /**
     * Under the queue lock, drops request counters that no longer hold an ad, calling
     * timeOutRemove on each. It does the same for ready entries, and also removes ids whose list
     * ends up empty.
     */
    private boolean clearTimeoutAd(String id) {//returns true if a timed-out ready ad of the given id was removed
        synchronized (mAdReadyQueue) {
            boolean ret = false;
            // mAdRequestQueue is a ConcurrentHashMap, so removing entries through its key iterator
            // is allowed here.
            Iterator<String> it = mAdRequestQueue.keySet().iterator();
            while (it.hasNext()) {
                String readyId = it.next();
                AdTimeOutCounter timeOutAd = mAdRequestQueue.get(readyId);
                if (timeOutAd == null || timeOutAd.getAd() == null) {
                    it.remove();
                    if (timeOutAd != null) {
                        timeOutAd.timeOutRemove();
                    }
                }
            }
            it = mAdReadyQueue.keySet().iterator();
            while (it.hasNext()) {
                String readyid = it.next();
                List<AdTimeOutCounter> list = mAdReadyQueue.get(readyid);
                for (Iterator<AdTimeOutCounter> itAd = list.iterator(); itAd.hasNext(); ) {
                    AdTimeOutCounter ad = itAd.next();
                    if (ad.getAd() == null) {
                        DebugLog.i(TAG, "TimeOutRemoved:\t" + ad.getLeftTime());
                        itAd.remove();
                        if (readyid.equals(id)) {
                            ret = true;
                        }
                    }
                }
                if (list.size() == 0) {
                    it.remove();
                } else {
                    // Putting an existing key back does not change the map's structure, so the key
                    // iterator over mAdReadyQueue remains valid.
                    mAdReadyQueue.put(readyid, list);
                }
            }
            return ret;
        }
    }

    /**
     * Appends a fresh counter built from the request's counter, then decides what runs next. Below
     * the buffer target, another check runs 5 s later. Once the target is reached, the next check
     * is timed to the earliest expiry instead. For example, with buffer size 3 and 1 ad ready it
     * reschedules, and at 3 ads ready it calls scheduleAdTimeOut. The caller must hold the
     * mAdReadyQueue lock.
     */
    private int addAdToReadyQueue(String id, AdTimeOutCounter adFromRequestQueue) {
        List<AdTimeOutCounter> list = mAdReadyQueue.get(id);
        if (list == null) {
            list = new ArrayList<>();
        }
        AdTimeOutCounter adTimeOutCounter = new AdTimeOutCounter(adFromRequestQueue);
        list.add(adTimeOutCounter);
        mAdReadyQueue.put(id, list);
        DebugLog.d(TAG, "AddAdToBuffer:\t" + id + ", Buffer Sz:\t" + list.size());
        int maxReadyNum = 1;
        if (mAdBufferSizeMap.keySet().contains(id)) {
            maxReadyNum = mAdBufferSizeMap.get(id);
        }
        if (list.size() < maxReadyNum) {
            mAdTaskScheduler.reschedule(5 * 1000);
        } else {
            mCheckAdTask.scheduleAdTimeOut();
        }
        if (mAdBackupUsed.contains(id)) {
            mAdBackupUsed.remove(id);
        }
        // Returns SUCCESS_AD on every path, so callers treat reaching this method as a successful
        // load.
        return SUCCESS_AD;
    }

    /**
     * Calls the pending listener for the id at most once. If the listener reports that it has
     * timed out, it is not called. In every case it is removed from the map, so later results for
     * the same id go nowhere until a new listener is registered.
     */
    private void invokeAdDisplayListener(String adId, boolean isAdLoadSuccess) {
        AdLoadedListener listener = mAdLoadedListener.get(adId);
        if (listener != null) {
            if (!listener.isTimeOut(adId)) {
                DebugLog.i(TAG, "Ad load listener invoked:\t" + adId + ", " + isAdLoadSuccess);
                if (isAdLoadSuccess) {
                    listener.adLoaded(adId);
                } else {
                    listener.adLoadedFailed(adId);
                }
            } else {
                DebugLog.e(TAG, "Ad load listener timeout:\t" + adId + ", " + listener);
            }
            synchronized (mAdReadyQueue) {
                mAdLoadedListener.remove(adId);
            }
        }
    }

    /**
     * Calls adLoadedFailed on every pending listener that reports a timeout; it does not remove
     * those listeners from the map.
     */
    private void washAdLoadedListener() {
        synchronized (mAdReadyQueue) {
            for (Iterator<String> it = mAdLoadedListener.keySet().iterator(); it.hasNext(); ) {
                String id = it.next();
                AdLoadedListener listener = mAdLoadedListener.get(id);
                if (listener.isTimeOut(id)) {
                    listener.adLoadedFailed(id);
                    DebugLog.i(TAG, "Ad Load Listener timeout and clearted:\t" + id);
                }
            }
        }
    }

    /**
     * True when an ad payload with this hashCode was clicked since the last clearClickMark; the
     * hash is recorded in HkAdRequestListener.onAdClick.
     */
    public boolean shouldReplace(int adHashCode) {
        return mAdClicked.containsKey(adHashCode);
    }

    /**
     * Also drops every pending load listener, so none of them is called afterwards.
     */
    public void clearClickMark() {
        mAdClicked.clear();
        mAdLoadedListener.clear();
    }

    /**
     * Per-id callback for a pending display. isTimeOut is checked before each call, and when it
     * returns true neither adLoaded nor adLoadedFailed is called.
     */
    public interface AdLoadedListener {
        boolean isTimeOut(String id);

        void adLoaded(String id);

        void adLoadedFailed(String id);
    }

    /**
     * Receives app-level activity transitions, and is also run directly as the periodic ad check.
     */
    public interface AdActivityEventListener extends Runnable {
        void onFirstActivityStart();

        void onLastActivityExit();
    }

    private class AdTarget implements Callback {
        final String url;

        public AdTarget(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess() {
            DebugLog.i(TAG, "Picture Prepare Loaded:\t" + url);
        }

        @Override
        public void onError() {
            DebugLog.i(TAG, "Picture Prepare Failed:\t" + url);
        }
    }

    /**
     * Decides when the ad check runs. reschedule and scheduleAfter both take a delay in
     * milliseconds, and isInBackground makes CheckAdTask skip a run.
     */
    public interface AdScheduler {

        void reschedule(long millis);

        boolean isInBackground();

        void scheduleAfter(long millis);
    }

    /**
     * Runs 1500 ms after a backup display request. If the listener has already been called and
     * removed, it does nothing. Otherwise it reports success when an ad is now buffered, and then
     * reports the moveBackupTo result.
     */
    private class BackupAdRunnable implements Runnable {
        private String mAdId;

        public BackupAdRunnable(String id) {
            this.mAdId = id;
        }

        @Override
        public void run() {
            DebugLog.i(TAG, "Timeout and check the backup Ad");
            AdLoadedListener listener = mAdLoadedListener.get(mAdId);
            if (listener == null) {
                DebugLog.i(TAG, "Ad has been loaded in 1500ms:\t" + mAdId);
            } else {
                AdContainer adContainer = getHkNative(mAdId, false);
                if (adContainer.ad != null) {
                    invokeAdDisplayListener(mAdId, true);
                }
                if (moveBackupTo(mAdId)) {
                    invokeAdDisplayListener(mAdId, true);
                } else {
                    DebugLog.i(TAG, "Backup ad doesn't exists, fail to use backup ad");
                    invokeAdDisplayListener(mAdId, false);
                }
            }
        }
    }

    /**
     * Forwards success and timeout checks unchanged. On failure it tries moveBackupTo first and
     * reports success if that returns true.
     */
    private class BackupAdLoadedListener implements AdLoadedListener {
        AdLoadedListener mListener;

        public BackupAdLoadedListener(AdLoadedListener listener) {
            mListener = listener;
        }

        @Override
        public void adLoaded(String id) {
            mListener.adLoaded(id);
        }

        @Override
        public boolean isTimeOut(String id) {
            return mListener.isTimeOut(id);
        }

        @Override
        public void adLoadedFailed(String id) {
            DebugLog.i(TAG, "Load failed and check the backup Ad");
            if (moveBackupTo(id)) {
                mListener.adLoaded(id);
            } else {
                mListener.adLoadedFailed(id);
            }
        }
    }

    /**
     * Starts SDK initialization and, when init fails, schedules a retry through the active
     * scheduler. Codes in the set wait 15 min, other codes wait 1 min, and code 1 schedules
     * nothing.
     */
    private class HkSdkInitListener implements HkMobileAds.InitListener {
        private Set<Integer> mFailCodeDelayInit = new HashSet<>();

        public HkSdkInitListener() {
            mFailCodeDelayInit.add(4);
            mFailCodeDelayInit.add(11);
            mFailCodeDelayInit.add(12);
            mFailCodeDelayInit.add(13);
            mFailCodeDelayInit.add(14);
            mFailCodeDelayInit.add(15);
            mFailCodeDelayInit.add(16);
            mFailCodeDelayInit.add(17);
            mFailCodeDelayInit.add(18);
            mFailCodeDelayInit.add(19);
            mFailCodeDelayInit.add(20);
            mFailCodeDelayInit.add(21);
            mFailCodeDelayInit.add(22);
            mFailCodeDelayInit.add(33);
            mFailCodeDelayInit.add(34);
        }


        public void init() {
            try {
                if (DebugLog.DEBUG) {
                    HkMobileAds.openLog();
                }
                // Any exception from initialize is printed and swallowed; in that case mInitCount
                // is not incremented.
                HkMobileAds.initialize(mContext, this, "YOUR_HAWK_APP_ID", new String[]{"YOUR_HAWK_APP_ID_1","YOUR_HAWK_APP_ID_2","YOUR_HAWK_APP_ID_3"});
                // Mutes the app's MobileAds audio once initialize has been called.
                MobileAds.setAppMuted(true);
                mInitCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitSuccess() {
            DebugLog.d(TAG, "init success");
            mInitCount=0;

        }

        @Override
        public void onInitFail(int code) {
            if (1 != code) {
                long schedule;
                if (mFailCodeDelayInit.contains(code)) {
                    schedule = 15 * 60 * 1000;
                } else {
                    schedule = 1 * 60 * 1000;
                }
                DebugLog.i(TAG, "InitFailed:\t" + code);
                try {
                    // The retry goes through CheckAdTask, whose requests call init again via
                    // hkAdRequest while the SDK config is still not ready.
                    mAdTaskScheduler.reschedule(schedule);
                } catch (Exception e) {
                    e.printStackTrace();
                    Map<String, String> map = new HashMap<>();
                    map.put("AdManager_java", "1528");
                    map.put("code", "" + code);
                    map.put("Msg", e.getMessage());
                    mEventReporterFactory.sendEvent("AD_ERR", map);
                }
            }
        }

    }

    /**
     * Used when a request finds the SDK not ready. It keeps the parent's failure backoff and, on
     * success, reschedules the check 5 s later so pending ids are requested.
     */
    private class RequestHkSdkInitListener extends HkSdkInitListener {
        @Override
        public void onInitSuccess() {
            DebugLog.d(TAG, "RequestHkSdkInitListener onInitSuccess");
            mAdTaskScheduler.reschedule(5000);
        }
    }

    /**
     * The periodic check. Each run posts a request for every configured id, handles app lifecycle
     * callbacks, and orders ids so that ids with empty buffers are requested first.
     */
    private class CheckAdTask implements AdActivityEventListener, Comparator<String> {
        /**
         * Upper limit on non-forced in-flight requests, and the list size above which ids are
         * sorted before requesting.
         */
        private static final int MAX_REQUEST_NUM = 4;

        @Override
        public void run() {
            if(!isNetConnected())
            {
                DebugLog.d(TAG, "Ad Reqeust canceled:\tNo internet connection");
                // Without a network connection, the next check is set FETCH_TIMEOUT (3 min) later.
                // While the app is in the background, a run is skipped and no reschedule is made.
                mAdTaskScheduler.reschedule(FETCH_TIMEOUT);
            }else if (mAdTaskScheduler.isInBackground()) {
                DebugLog.d(TAG, "Ad Reqeust canceled:\tBackground");
            } else {
                DebugLog.d(TAG, "CheckAdTask:\t" + mAdIds.size());
                synchronized (mAdReadyQueue) {
                    if (mAdIds.size() > MAX_REQUEST_NUM) {
                        // Sorting by weight, lowest first, puts ids with nothing buffered and
                        // nothing in flight first. This matters because only MAX_REQUEST_NUM
                        // non-forced requests get through.
                        Collections.sort(mAdIds, this);
                    }
                }
                for (Iterator<String> it = mAdIds.iterator(); it.hasNext(); ) {
                    String id = it.next();
                    requestAd(id, false);
                }
            }
        }

        private void requestHawkAd() {
            synchronized (mDefaultAdReqeustTime) {
                if (mDefaultHawkNativeAd != null && mDefaultHawkNativeAd.getAd() != null) {
                    DebugLog.d(TAG, "Hawk native ad request ignored as the ad is ready");
                    return;
                }
                if (mDefaultHawkNativeAd != null) {
                    if (System.currentTimeMillis() - mDefaultAdReqeustTime > 60 * 1000) {
                        DebugLog.d(TAG, "Hawk native ad requested too long time, it will retry");
                        mDefaultHawkNativeAd = null;
                    } else {
                        DebugLog.d(TAG, "Hawk native ad request ignored as the ad is requesting");
                        return;
                    }
                }
                mDefaultHawkNativeAd = new DefaultNativeAd(mContext, mDefaultHawkNativeAdId);
                mDefaultHawkNativeAd.setNativeAdListener(new HkNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(Object o) {
                        DebugLog.i(TAG, "Hawk native ad request success");
                        mDefaultHawkNativeAdId = null;
                        Map<String, String> param = new HashMap<>();
                        param.put("success", "1");
                        param.put("code", "null");
                        param.put("use", "" + (System.currentTimeMillis() - mDefaultAdReqeustTime));
                        mEventReporterFactory.sendEvent("ad_hawk_native_response", param);
                    }

                    @Override
                    public void onNativeAdFailed(int errCode) {
                        DebugLog.i(TAG, "Hawk native ad request failed:\t" + errCode);
                        Map<String, String> param = new HashMap<>();
                        param.put("success", "0");
                        param.put("code", "" + errCode);
                        param.put("use", "" + (System.currentTimeMillis() - mDefaultAdReqeustTime));
                        mEventReporterFactory.sendEvent("ad_hawk_native_response", param);
                        mAdTaskScheduler.scheduleAfter(30 * 1000);
                    }

                    @Override
                    public void onAdClick() {
                        mEventReporterFactory.sendEvent("ad_hawk_native_click", null);
                    }
                });
                DebugLog.i(TAG, "Hawk native ad request started");
                mDefaultAdReqeustTime = System.currentTimeMillis();
                mDefaultHawkNativeAd.loadAd();
            }
        }

        /**
         * Posts the work to mHandler, which is bound to the thread that called init. The posted
         * work runs under the queue lock. In order: it sweeps expired entries, skips when the
         * request queue is full (unless forced) or the id is already in flight, and reports
         * success when the buffer is already full. Otherwise it issues hkAdRequest. For example,
         * with 4 requests in flight a non-forced call exits, but a forced call from prepareAd goes
         * ahead.
         */
        void requestAd(final String id, final boolean force) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mAdReadyQueue) {
                        clearTimeoutAd();
                        if (!force && mAdRequestQueue.size() >= MAX_REQUEST_NUM) {
                            DebugLog.d(TAG, "requestAdExit because request queue is full:\t" + id + ", " + mAdRequestQueue.size());
                        } else if (mAdRequestQueue.containsKey(id)) {
                            DebugLog.d(TAG, "requestAdExit because request already in queue\t" + id);
                        } else {
                            List<AdTimeOutCounter> cachedAd = mAdReadyQueue.get(id);
                            int maxReadyNum = 1;
                            if (mAdBufferSizeMap.keySet().contains(id)) {
                                maxReadyNum = mAdBufferSizeMap.get(id);
                            }
                            // A full buffer counts as success for any waiting listener, so it is
                            // told at once and no new request is sent.
                            if (cachedAd != null && cachedAd.size() >= maxReadyNum) {
                                invokeAdDisplayListener(id, true);
                                DebugLog.d(TAG, "requestAdExit because adqueue is ready\t" + id);
                            } else {
                                hkAdRequest(mContext, mEventReporterFactory.createReporter(id), id);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Finds the smallest remaining lifetime among all buffered ads and schedules the check 5 s
         * after it. For example, ads with 40000 ms and 12000 ms left give scheduleAfter(17000).
         * Returns false, and schedules nothing, when no ads are buffered.
         */
        public boolean scheduleAdTimeOut() {
            long minLeftTime = -1;
            for (String readyId : mAdReadyQueue.keySet()) {
                List<AdTimeOutCounter> lst = mAdReadyQueue.get(readyId);
                for (AdTimeOutCounter atoc : lst) {
                    long leftTime = atoc.getLeftTime();
                    // -1 means no ad has been seen yet, so the first remaining time found is taken
                    // as the minimum.
                    if (-1 == minLeftTime) {
                        minLeftTime = leftTime;
                    } else if (leftTime < minLeftTime) {
                        minLeftTime = leftTime;
                    }
                }
            }
            boolean scheduled;
            if (minLeftTime > -1) {
                mAdTaskScheduler.scheduleAfter(minLeftTime + 5 * 1000);
                scheduled = true;
            } else {
                scheduled = false;
            }
            return scheduled;
        }

        @Override
        public void onFirstActivityStart() {
            // When ads are buffered, the next check is timed to their expiry; otherwise the check
            // runs at once to fill the buffers.
            if (!scheduleAdTimeOut()) {
                run();
            }
        }

        @Override
        public void onLastActivityExit() {
        }

        /**
         * Orders ids by ascending weight. The weights are small, so the subtraction cannot
         * overflow.
         */
        @Override
        public int compare(String o1, String o2) {
            int weight1 = getCompareWeight(o1);
            int weight2 = getCompareWeight(o2);
            int ret = weight1 - weight2;
            return ret;
        }

        /**
         * Weight = 1 plus 100 per buffered ad when a ready list exists, plus 10 when a request is
         * in flight. For example, 2 buffered and one in flight gives 1+200+10 = 211, in flight
         * only gives 10, and nothing at all gives 0.
         */
        private int getCompareWeight(String id) {
            int result;
            List<AdTimeOutCounter> lst1 = mAdReadyQueue.get(id);
            if (lst1 == null) {
                result = 0;
            } else {
                result = 1;
                int readySize = lst1.size();
                result += readySize * 100;
            }
            if (mAdRequestQueue.get(id) != null) {
                result += 10;
            }
            return result;
        }
    }

    /**
     * Callback for one request of one id; it is created in hkAdRequest and stored in that
     * request's counter. mAdHashCode is set once the ad reaches the buffer, and it is later used
     * to record clicks.
     */
    class HkAdRequestListener extends HkAdListener implements HkNativeAdListener {
        String mAdId;
        AdLoadEventReporterFactory.AdEventReportListener mExtraListener;
        Integer mAdHashCode;
        String backupReplaceId;

        public HkAdRequestListener(String id, AdLoadEventReporterFactory.AdEventReportListener listener) {
            this.mAdId = id;
            this.mExtraListener = listener;
            mAdHashCode = null;
            backupReplaceId = null;
        }

        /**
         * Moves the loaded ad into the ready buffer. On success it notifies the reporter and the
         * waiting listener. On an error status it retries 30 s later and reports failure.
         */
        @Override
        public void onNativeAdLoaded(Object ad) {
            int ret = moveAdToReady(mAdId);
            if (SUCCESS_AD == ret) {
                DebugLog.i(TAG, "AdLoadedSuccess:\t" + mAdId + "\tBuffer Size:\t" + mAdReadyQueue.get(mAdId).size());
                if (mExtraListener != null) {
                    mExtraListener.onNativeAdLoaded(ret);
                }
                invokeAdDisplayListener(mAdId, true);
            } else {
                DebugLog.i(TAG, "AdLoadedFailed:\t" + mAdId + ", " + ret);
                mAdTaskScheduler.reschedule(30 * 1000);
                if (mExtraListener != null) {
                    mExtraListener.onNativeAdFailed(ret);
                }
                invokeAdDisplayListener(mAdId, false);
            }
        }

        /**
         * Takes this id's counter out of the request queue and buffers it only when it carries an
         * ad payload. It returns SUCCESS_AD, ERROR_EMPTY_AD, or ERROR_UNEXPECTED_CODE when no
         * counter was queued, which it also reports as an AD_ERR event.
         */
        private int moveAdToReady(String id) {
            int i;
            synchronized (mAdReadyQueue) {
                AdTimeOutCounter ad = mAdRequestQueue.get(id);
                if (ad != null) {
                    mAdRequestQueue.remove(id);
                    if (ad.ad.getAd() != null) {
                        // Stores the payload hash so that a later click can be matched by
                        // shouldReplace.
                        mAdHashCode = ad.ad.getAd().hashCode();
                        i = addAdToReadyQueue(id, ad);
                    } else {
                        i = ERROR_EMPTY_AD;
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("AdManager_java", "1052");
                    map.put("AdId", id);
                    mEventReporterFactory.sendEvent("AD_ERR", map);
                    i = ERROR_UNEXPECTED_CODE;
                }
            }
            return i;
        }

        /**
         * Clears this id's in-flight entry, then sets the next check according to the failure code
         * and how many ads are still buffered. For example, code 2 with an empty buffer retries in
         * 180000 ms (3 min), and with any ads buffered in 600000 ms (10 min).
         */
        @Override
        public void onNativeAdFailed(int i) {
            synchronized (mAdRequestQueue) {
                mAdRequestQueue.remove(mAdId);
            }
            // For ERROR_TIMEOUT_CLEAR the extra sweep of expired entries is skipped; for every
            // other code it runs before the buffer size is read.
            if (ERROR_TIMEOUT_CLEAR != i) {
                clearTimeoutAd();
            }
            List<AdTimeOutCounter> lst = mAdReadyQueue.get(mAdId);
            int adSize = (lst == null) ? 0 : lst.size();
            switch (i) {
                case 2:
                {
                    if (adSize == 0) {
                        mAdTaskScheduler.reschedule(180000);
                    } else {
                        mAdTaskScheduler.reschedule(600000);
                    }
                }
                break;
                case 0:
                {
                    mAdTaskScheduler.reschedule(30 * 1000);
                }
                break;
                case 3:
                {
                    if (adSize == 0) {
                        mAdTaskScheduler.reschedule(60000);
                    } else {
                        mAdTaskScheduler.reschedule(600000);
                    }
                }
                break;
                case 4:
                {
                    if (adSize == 0) {
                        mAdTaskScheduler.reschedule(180000);
                    } else {
                        mAdTaskScheduler.reschedule(600000);
                    }
                }
                break;
                case SUCCESS_AD:
                case ERROR_EMPTY_AD:
                case ERROR_UNEXPECTED_CODE:
                case ERROR_TIMEOUT_CLEAR:
                // Every other code, including this class's own status codes, retries in 1 min
                // while fewer than two ads are buffered, and in 10 min otherwise.
                default:
                {
                    if (adSize < 2) {
                        mAdTaskScheduler.reschedule(60000);
                    } else {
                        mAdTaskScheduler.reschedule(600000);
                    }
                }
                break;
            }
            DebugLog.i(TAG, "AdLoadedFailed:\t" + mAdId + ", " + i);
            if (mExtraListener != null) {
                mExtraListener.onNativeAdFailed(i);
            }
            invokeAdDisplayListener(mAdId, false);
        }

        /**
         * Records the click time under the payload hash. The click is forwarded to the reporter
         * only while backupReplaceId is null.
         */
        @Override
        public void onAdClick() {
            if (mAdHashCode != null) {
                mAdClicked.put(mAdHashCode, System.currentTimeMillis());
            } else {
                DebugLog.e(TAG, "Error no success invoke but clicked?\t" + mAdId);
            }
            if (backupReplaceId == null && mExtraListener != null) {
                mExtraListener.onAdClick();
            }
        }
    }

    /**
     * Handles the two broadcast actions from other processes: one prepares a single ad, the other
     * replaces the id list. Any other action is reported as AD_ERR.
     */
    private class AdBroadCastReceiver extends BroadcastReceiver {
        List<String> mAppAdIds = new ArrayList<>();
        List<String> mOriginAdId = mAdIds;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AD_OTHER_PROCESS_ACTION.equals(action)) {
                String id = intent.getStringExtra(AD_ID_OTHER_PROCESS);
                // Called without Picasso, so no images are prefetched for requests that come from
                // another process.
                getInstance().prepareAd(id, null, false, false);
            } else if (AD_ID_OTHER_PROCESS_ACTION.equals(action)) {
                ArrayList<String> adIds = intent.getStringArrayListExtra(AD_PARAM_AD_ID);
                // The receiver reuses its own list object, so after setAdIds mAdIds is this list,
                // and the next broadcast clears and refills it in place.
                mAppAdIds.clear();
                mAppAdIds.addAll(adIds);
                setAdIds(mAppAdIds);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("AdManager_java", "1599");
                map.put("Action", action);
                mEventReporterFactory.sendEvent("AD_ERR", map);
                DebugLog.e(TAG, "Unexpected action:\t" + action);
            }
        }
    }

    private class AdWeight implements Comparable<AdWeight> {
        private int successCount;
        private int failCount;

        public AdWeight(int success, int fail) {
            this.successCount = success;
            this.failCount = fail;
        }

        public void update(boolean success) {
            if (success) {
                successCount++;
            } else {
                failCount++;
            }
        }

        public int getWeight() {
            return (failCount * 5 + (failCount + successCount) * 3);
        }

        void writeSp(SharedPreferences.Editor editor, String id) {
            editor.putInt(SUCCESS + id, successCount);
            editor.putInt(FAIL + id, failCount);
        }

        @Override
        public int compareTo(AdWeight adWeight) {
            return adWeight.getWeight() - this.getWeight();
        }
    }

    /**
     * Uses mContext, so this needs init to have run first. It reports false when there is no
     * active network.
     */
    private boolean isNetConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return (activeNetworkInfo != null)?activeNetworkInfo.isConnected():false;
    }
}
