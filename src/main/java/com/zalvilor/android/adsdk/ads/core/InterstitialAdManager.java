/*
 * Loads and shows interstitial ads for one unit id. loadAd checks the stored init config and ad
 * switch, then asks tacticsListener for a platform config. A config with platform 2 fetches HTML
 * from the stored view URL and shows it in a dialog holding a web view; any other config loads a
 * mediator ad whose callbacks arrive in MediatorAdListener. Each stage posts request, load,
 * failure, show, click or close events to RepoManager under a session id made when the config
 * arrives, and forwards results to the app's HkAdListener. setUnitId must be called before loadAd,
 * or loadAd only logs an error.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdRequest;
import com.zalvilor.android.adsdk.ads.config.repo.AdCloseEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdClickEvent;
import com.zalvilor.android.adsdk.ads.config.repo.RequestEvent;
import com.zalvilor.android.adsdk.ads.config.repo.LoadSuccessEvent;
import com.zalvilor.android.adsdk.ads.config.repo.ShowEvent;
import com.zalvilor.android.adsdk.ads.config.NetRequester;
import com.zalvilor.android.adsdk.ads.repo.RepoManager;
import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.util.AdPrefs;
import com.zalvilor.android.adsdk.ads.util.ScreenUtil;
import com.zalvilor.android.adsdk.ads.view.AdDialog;
import com.zalvilor.android.adsdk.ads.view.AdWebView;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.MediatorInterstitialAd;
import com.zalvilor.android.adsdk.ads.mediator.TacticsInterstitial;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdapterAdInfo;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.net.NetRequest;
import com.zalvilor.android.adsdk.ads.net.NetError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdManager {

    /**
     * Used for prefs, networking and events; the server path can build its dialog only when this
     * is an Activity.
     */
    private Context context;
    private AdWebView adWebView;
    private AdDialog adDialog;
    private String unitId;
    private HkAdListener adListener;
    /**
     * Set true by either load path on success and cleared by loadAd and show, so each successful
     * load allows one show.
     */
    private boolean adLoaded = false;

    /**
     * Taken from the JSON stored under the "adApi" pref; server requests are sent only when this
     * is a valid URL.
     */
    private String viewUrl;
    private MediatorInterstitialAd mediatorAd;
    /**
     * Last platform config received; its platform value picks the server or mediator path, and its
     * config id and cache flag tag every event.
     */
    private AdPlatformConfig tactics;
    private Location location;
    private HkAdRequest adRequest;
    /**
     * requestStartTime is set when a config arrives, and the load success event reports
     * adLoadedTime minus it.
     */
    private long requestStartTime, adLoadedTime;
    /**
     * Regenerated for each config handled, so all events of one attempt share it; it is also sent
     * to the server as ssnId.
     */
    private String sessionId;
    /**
     * Read from prefs in loadAd and sent as cssnId.
     */
    private String cSessionId;
    private String appId;
    /**
     * Reset by loadAd; the timeout handler and the mediator load and fail callbacks check and set
     * it so that only the first loaded or failed result among them reaches the app.
     */
    volatile boolean adCallbackSent = false;

    /**
     * An empty pref, malformed JSON or a missing "viewUrl" key leaves viewUrl null, which makes
     * requestFromServer do nothing.
     */
    public InterstitialAdManager(Context context) {
        this.context = context;
        String serverUrl = AdPrefs.getString(context, "adApi", "");
        if (!TextUtils.isEmpty(serverUrl)) {
            try {
                JSONObject object = new JSONObject(serverUrl);
                if (object.has("viewUrl")) {
                    viewUrl = object.getString("viewUrl");
                }
            } catch (JSONException e) {
                AdLogger.error("parse native server url error");
            }
        }

    }

    /**
     * Receives platform configs, config errors and timeouts for the current load and starts the
     * matching load path.
     */
    public TacticsInterstitial tacticsListener = new TacticsInterstitial() {
        public void handleTactics(AdPlatformConfig tactic) {
            if (tactic != null) {
                tactics = tactic;
                requestStartTime = System.currentTimeMillis();
                // The UUID is derived from the millisecond timestamp string, so two configs
                // handled in the same millisecond get the same session id.
                sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
                // 平台类型 2: 从自有服务器请求广告
                if (tactic.getPlatform() == 2) {
                    requestFromServer();
                } else {
                    createMediatorAd();
                    // run() is called directly, so the mediator load and its request event happen
                    // synchronously on the calling thread.
                    new Runnable() {
                        @Override
                        public void run() {
                            HawkAdRequest mediatorRequest = new HawkAdRequest();
                            mediatorRequest.setTesting(false);
                            // Only the config's network is added, with no extras, and test mode is
                            // off.
                            mediatorRequest.addNetWork(tactic.getNetwork(), null);
                            mediatorAd.loadAd(mediatorRequest, tactic, new MediatorAdListener());
                            //发送请求事件
                            RepoManager.getInstance(context, false).requestRepoAd(new RequestEvent(tactic.getSdkType(), unitId, tactics.getConfigId(), sessionId, 4, tactic.isFromCache()));
                        }
                    }.run();
                }
            }
        }

        @Override
        public void load(AdPlatformConfig tactic) {
            handleTactics(tactic);
        }

        // No config exists here, so the failure event carries sdk type -1 and no config id, and
        // the app is told without checking adCallbackSent.
        @Override
        public void onError(@ErrorCode int msg) {
            //获取策略失败
            RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(-1, 2, unitId, null, sessionId, 4, false));
            if (adListener != null)
                adListener.onAdFailedLoad(msg);
        }

        // The timed-out adapter's listener is cleared before the timeout failure event (code 15)
        // is posted.
        @Override
        public void onTimeout(AdPlatformConfig platform) {
            if (mediatorAd != null && mediatorAd.getHawkInterstitialAdapter() != null) {
                AdLogger.debug("onTimeout");
                mediatorAd.getHawkInterstitialAdapter().setHawkAdapterListener(null);
            }
            // isAllFail is evaluated first; the app gets code 2 only when it is true, no result
            // was sent yet and a listener is set.
            boolean isAll = isAllFail();
            if (platform != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(platform.getSdkType(), 15, unitId, platform.getConfigId(), sessionId, 4, platform.isFromCache()));
            }
            if (isAll && !adCallbackSent && adListener != null) {
                adListener.onAdFailedLoad(2);
                adCallbackSent = true;
                AdLogger.debug("所有平台都已失败，已通知应用方");
            }
        }
    };

    /**
     * Starts the config lookup for the current unit id through the listener's excute method.
     */
    private void requestTactics() {
        tacticsListener.excute(context, unitId, null);
    }

    private void requestFromServer() {
        // With an invalid or null viewUrl nothing is sent and no callback reaches the app.
        if (URLUtil.isValidUrl(viewUrl)) {
            // Captured before the request so the web view's start time covers the network round
            // trip.
            final long startTime = System.currentTimeMillis();
            AdLogger.debug("start intersitial Ad request...");
            NetRequest.ResponseListener<String> listener = new NetRequest.ResponseListener<String>() {

                @Override
                public void onResponse(String response) {
                    // A null or empty body, or no dialog to show it in because the manager's
                    // context is not an Activity, is reported as failure code 4, the same code used
                    // for a network error.
                    if (response != null && !"".equals(response) && (adWebView != null || context instanceof Activity)) {
                        AdLogger.debug("intersitial Ad request success");
                        // The dialog and web view are built on the first non-empty response and
                        // reused after that.
                        if (adWebView == null) {
                            buildDialog((Activity) context);
                            adWebView.setStarttime(startTime);
                        }
                        adLoaded = true;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }
                        adWebView.setSessionId(sessionId);
                        adWebView.setcSessionId(cSessionId);
                        adWebView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
                        if (adWebView != null) {
                            adWebView.stopTimer();
                        }
                    } else {
                        if (adListener != null) {
                            adListener.onAdFailedLoad(4);
                        }
                    }
                }
            };

            // Logs the response body as text when one exists, otherwise the error's class name,
            // and always reports code 4 to the app.
            NetRequest.ErrorListener errorListener = new NetRequest.ErrorListener() {
                @Override
                public void onErrorResponse(NetError error) {
                    if (null != error) {
                        if (null != error.networkResponse && null != error.networkResponse.data) {
                            AdLogger.error("Ad request error : %1$s", new String(error.networkResponse.data));
                        } else {
                            AdLogger.error("Ad request error : %1$s", error.getClass().getName());
                        }
                    }
                    if (adListener != null) {
                        adListener.onAdFailedLoad(4);
                    }
                }
            };

            // An existing web view gets the start time now; a new one gets it in onResponse right
            // after buildDialog creates it.
            if (adWebView != null) {
                adWebView.setStarttime(startTime);
            }

            // The request goes to viewUrl plus "?" with the params below, and a request event with
            // sdk type 2 is posted right after.
            NetRequester.getInstance(context).request("", viewUrl + "?", buildRequestParams(), listener, errorListener);
            RepoManager.getInstance(context, false).requestRepoAd(new RequestEvent(2, unitId, tactics.getConfigId(), sessionId, 4, tactics.isFromCache()));
        }
    }

    /**
     * Ad size is the screen size in dp minus a margin: for a 360 by 640 dp screen, adW is 320 and
     * adH is 560.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Missing ids are sent as "NIL", except a missing unit id, which is sent as an empty
        // spaceId.
        params.put("appId", appId == null ? "NIL" : appId);

        AdLogger.verbose("widthPixels ="+context.getResources().getDisplayMetrics().widthPixels+",heightPixels"+context.getResources().getDisplayMetrics().heightPixels);
        String adW=String.valueOf(ScreenUtil.pxToDp(context, ScreenUtil.getScreenWidth(context))-40);
        String adH=String.valueOf(ScreenUtil.pxToDp(context, ScreenUtil.getScreenHeight(context))-80);
        AdLogger.verbose("adW ="+adW+",adH"+adH);
        params.put("adW", adW);
        params.put("adH", adH);
        params.put("spaceId", unitId == null ? "" : unitId);
        // When a request is set, its location replaces the stored one even if null; otherwise the
        // previous location is reused.
        if (adRequest != null) {
            location = adRequest.getLocation();
        }
        if (location != null) {
            // Sent as latitude|longitude, for example 31.2|121.5.
            params.put("info", String.valueOf(location.getLatitude()) + "|" + String.valueOf(location.getLongitude()));
        }
        params.put("ssnId", sessionId == null ? "NIL" : sessionId);
        params.put("cssnId", cSessionId == null ? "NIL" : cSessionId);

        return params;
    }

    /**
     * Both flags are reset first; without a unit id, a finished init config and a nonzero adSwitch
     * it returns without calling the listener.
     */
    public void loadAd(HkAdRequest paramAdRequest) {
        adRequest = paramAdRequest;
        adLoaded = false;
        adCallbackSent = false;
        if (unitId != null) {
            boolean initFlag = AdPrefs.getBoolean(context, "is_init_config", false);
            if (initFlag) {
                int adSwitch = AdPrefs.getInt(context, "adSwitch", 0);
                // appId falls back to "NIL" and cSessionId to an empty string when not stored.
                appId = AdPrefs.getString(context, "app_id", "NIL");
                cSessionId = AdPrefs.getString(context, "cssnId","");
                if (adSwitch != 0) {
                    requestTactics();
                }
            } else {
                AdLogger.error("init config data fail");
            }
        } else {
            AdLogger.error("Ad unitId is null");
        }
    }

    /**
     * load的Ad是否可用
     *
     * @return true表示已加载可用, false为没加载
     */
    public boolean isLoaded() {
        return adLoaded;
    }

    /**
     * 展示已加载的Ad, 并重置加载状态
     * 返回false表示没有加载
     */
    public boolean show() {
        // The loaded flag is cleared even when nothing is shown. A loaded server ad is shown in its
        // dialog; otherwise the mediator ad is shown, and false is returned when there is none.
        boolean wasLoaded = adLoaded;
        adLoaded = false;
        if (wasLoaded && tactics != null && tactics.getPlatform() == 2 && adDialog != null && adWebView != null) {
            adDialog.show();
            return true;
        }
        return mediatorAd != null ? mediatorAd.show() : false;
    }

    /**
     * Builds a layout with the web view centered and a close icon at the top right; with a null
     * activity nothing is built and adWebView stays null.
     */
    private void buildDialog(Activity activity) {
        if (activity != null) {
            RelativeLayout rootLayout = new RelativeLayout(activity);
            adWebView = new AdWebView(activity);
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The web view reports to the listener set at build time; setAdListener updates it
            // later.
            adWebView.setUnitId(getUnitId());
            adWebView.setHkAdListener(adListener);
            rootLayout.addView(adWebView, webParams);

            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView mClose = new ImageView(activity);
            mClose.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ad_close));
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            rootLayout.addView(mClose, closeParams);
            // The dialog is created once and reused, while its content and listeners are replaced
            // on each build.
            if (adDialog == null) {
                adDialog = new AdDialog(activity, R.style.Dialog);
            }
            // The web view's timer runs only while the dialog is visible: started on show, stopped
            // on dismiss.
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (adWebView != null) {
                        adWebView.stopTimer();
                    }
                }
            });
            adDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (adWebView != null) {
                        adWebView.startTimer();
                    }
                }
            });
            // Touching outside does not dismiss the ad, so the close icon is the on-screen way
            // out.
            adDialog.setCanceledOnTouchOutside(false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adDialog.setContentView(rootLayout, layoutParams);
        }
    }

    /**
     * The app's onAdClosed fires here only when the dialog was showing, while the mediator ad is
     * destroyed and dropped on every call, so the next mediator load creates a new one.
     */
    public void close() {
        if (adDialog != null && adDialog.isShowing()) {
            AdLogger.debug("Ad closed..");
            //Dialog销毁
            adDialog.dismiss();
            adDialog.cancel();
            if (adListener != null) {
                adListener.onAdClosed();
            }
            if (adWebView != null) {
                adWebView.stopTimer();
            }
        }

        if (mediatorAd != null) {
            mediatorAd.onDestroy();
            mediatorAd = null;
        }

    }

    public void setUnitId(String paramString) {
        this.unitId = paramString;
    }


    public String getUnitId() {
        return unitId;
    }

    /**
     * Also updates an existing web view so it does not keep reporting to the previous listener.
     */
    public void setAdListener(HkAdListener listener) {
        this.adListener = listener;
        if (adWebView != null) {
            adWebView.setHkAdListener(listener);
        }
    }

    public HkAdListener getAdListener() {
        return adListener;
    }

    /**
     * Reuses the current mediator ad until close sets it to null.
     */
    private void createMediatorAd() {
        if (mediatorAd == null) {
            mediatorAd = new MediatorInterstitialAd(context);
        }
    }

    /**
     * Turns mediator adapter callbacks into RepoManager events and app callbacks, all tagged with
     * the current unit id, config and session id.
     */
    private class MediatorAdListener implements HawkAdapterListener {

        @Override
        public void onAdLoaded(AdapterAdInfo adapterInfo) {
            adLoaded = true;
            if (mediatorAd != null) {
                // The tactics listener is told of success only while a mediator ad still exists.
                tacticsListener.onAdLoaded();
            }
            AdLogger.info("插屏广告加载成功, 当前平台: " + adapterInfo.getSdkName());
            adLoadedTime = System.currentTimeMillis();

            // Load time is measured from config arrival: a config at 10,000 ms and a load at
            // 11,500 ms gives 1,500.
            RepoManager.getInstance(context, false).requestRepoAd(new LoadSuccessEvent(adapterInfo.getSdkType(), unitId, tactics == null ? null : tactics.getConfigId(), sessionId, adLoadedTime - requestStartTime, 4, tactics.isFromCache()));

            // 发送广告事件给应用方
            try {
                // The event is already posted, and an exception thrown by the app's callback is
                // logged instead of propagating to the adapter.
                if (adListener != null && !adCallbackSent) {
                    adListener.onAdLoaded();
                    adCallbackSent = true;
                }
            } catch (Exception e) {
                AdLogger.logException(e);
            }
        }

        @Override
        public void onAdFailedToLoad(AdapterAdInfo adapterInfo, @ErrorCode int errorCode) {
            if (adapterInfo != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new AdFailedEvent(adapterInfo.getSdkType(), errorCode, unitId, tactics == null ? null : tactics.getConfigId(), sessionId, 4, tactics.isFromCache()));
            }
            AdLogger.verbose("onAdFailedToLoad == 加载失败 =errorCode ==" + errorCode + "  当前平台==" + (adapterInfo == null ? null : adapterInfo.getSdkName()));
            // onLoadFail decides whether this failure ends the attempt; when it returns false the
            // app hears nothing yet.
            if (tacticsListener.onLoadFail(tactics)) {
                if (!adCallbackSent) {
                    if (adListener != null) {
                        // The adapter error code is converted using the config's sdk type, or 0
                        // when there is no config.
                        adListener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode, tactics==null?0:tactics.getSdkType()));
                        adCallbackSent = true;
                    }
                    AdLogger.debug("所有平台都已失败，已通知应用方");
                }
            }
        }

        @Override
        public void onAdOpened(AdapterAdInfo adapterInfo) {
            // Posts a show event and tells the app the ad was shown.
            AdLogger.info("广告被展示，当前平台:" + adapterInfo.getSdkName());
            RepoManager.getInstance(context, false).requestRepoAd(new ShowEvent(adapterInfo.getSdkType(), unitId, tactics == null ? null : tactics.getConfigId(), sessionId, 4));
            if (adListener != null) {
                adListener.onAdShowed();
            }
        }

        /**
         * Leaving the application is neither reported as an event nor passed to the app.
         */
        @Override
        public void onAdLeftApplication(AdapterAdInfo adapterInfo) {
        }

        @Override
        public void onAdClosed(AdapterAdInfo adapterInfo) {
            // The close event is posted only with adapter info, but the app is told of the close
            // either way.
            if (adapterInfo != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new AdCloseEvent(adapterInfo.getSdkType(), unitId, tactics == null ? null : tactics.getConfigId(), sessionId, tactics.isFromCache()));
            }
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(AdapterAdInfo adapterInfo) {
            // The click event is posted only with adapter info, but the app is told of the click
            // either way.
            if (adapterInfo != null) {
                RepoManager.getInstance(context, false).requestRepoAd(new AdClickEvent(adapterInfo.getSdkType(), unitId, tactics == null ? null : tactics.getConfigId(), sessionId, 4));
            }
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    }

}
