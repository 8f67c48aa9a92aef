/*
 * Shows a banner ad inside the host ViewGroup, letting BannerTactics pick which platform config to
 * try next and loading each attempt one of two ways. A config with request type 2 fetches HTML
 * from the cached server URL into an AdWebView; any other type goes through a MediatorAdView and a
 * platform adapter. Control runs from loadAd to tactics.loadAd, which calls back into
 * fetcherADFromPlatForm. The outcome returns to tactics as loadAdSuccess or loadFail, and the
 * listener hears of a failure only once tactics.isAllFail is true. Each attempt resets the shared
 * platform, sessionId and requestTime, which the request parameters and the recorded events then
 * read.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdRequest;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.config.NetRequester;
import com.zalvilor.android.adsdk.ads.config.RequestManager;
import com.zalvilor.android.adsdk.ads.config.repo.AdClickEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdCloseEvent;
import com.zalvilor.android.adsdk.ads.config.repo.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.config.repo.LoadSuccessEvent;
import com.zalvilor.android.adsdk.ads.config.repo.RequestEvent;
import com.zalvilor.android.adsdk.ads.config.repo.ShowEvent;
import com.zalvilor.android.adsdk.ads.util.AdLogger;
import com.zalvilor.android.adsdk.ads.util.AdPrefs;
import com.zalvilor.android.adsdk.ads.web.AdWebView;
import com.zalvilor.android.adsdk.ads.mediator.BannerTactics;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.MediatorAdView;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlatformConfig;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdapterAdInfo;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.net.NetError;
import com.zalvilor.android.adsdk.ads.net.NetRequest;
import com.zalvilor.android.adsdk.ads.repo.RepoManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads banner ads either from the ad server into a web view or through the mediated ad platforms.
 */
public class BannerAdController {

	/**
	 * Cleared to null by destroy; the callbacks and refreshLayout check it before recording events
	 * or touching views.
	 */
	private Context context;
	private boolean initialized = false;
	private BannerTactics tactics;
	private HkAdListener adListener;
	private ViewGroup container;
	private AdWebView webView;
	private String adUnitId;
	private String adSizeName;
	private HkAdSize adSize;
	/**
	 * Taken from the "viewUrl" key of the cached "adApi" JSON; used only by requestFromServer.
	 */
	private String serverUrl;
	private String appId;
	private Location location;
	/**
	 * Set again for each platform attempt and shared by the server request parameters and every
	 * event recorded for that attempt.
	 */
	private String sessionId;
	private String cssnId;
	/**
	 * Time the latest request was sent; onAdLoaded subtracts it from showTime to get the load
	 * duration.
	 */
	private long requestTime;
	private long showTime;
	/**
	 * Config of the current attempt; request type 2 selects the web view path both in
	 * fetcherADFromPlatForm and in refreshLayout.
	 */
	private AdPlatformConfig platform;
	private MediatorAdView mediatorView;
	private HkAdRequest adRequest;

	/**
	 * Attributes must be read before initTactics, because BannerTactics receives whatever adUnitId
	 * holds at that moment. A later setAdUnitId builds the tactics again with its value.
	 */
	public BannerAdController(ViewGroup adViewLayout, AttributeSet attrs) {
		this.container = adViewLayout;
		this.context = adViewLayout.getContext();
		loadAttributes(attrs);
		initTactics();
	}

	/**
	 * 加载配置属性
	 */
	private void loadAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ads);
			if (typedArray != null) {
				adUnitId = typedArray.getString(R.styleable.ads_hkAdUnitId);
				adSizeName = typedArray.getString(R.styleable.ads_hkAdSize);
				// adSize is set here only when the hkAdSize attribute is non-empty. Otherwise it
				// must come from setAdSize, because requestFromServer reports a load failure and
				// createWebView only logs a warning when it is null.
				if (adSizeName != null && !"".equals(adSizeName)) {
					adSize = HkAdSize.getAdSize(adSizeName);
					setAdSize(adSize);
				}
				typedArray.recycle();
			}
		}

		// A malformed cached "adApi" JSON or a missing "viewUrl" key leaves serverUrl null.
		// requestFromServer then reports a load failure, because isValidUrl rejects it.
		String adApi = AdPrefs.getString(context, "adApi", "");
		if (!TextUtils.isEmpty(adApi)) {
			try {
				JSONObject json = new JSONObject(adApi);
				if (json.has("viewUrl")) {
					serverUrl = json.getString("viewUrl");
				}
			} catch (JSONException e) {
				AdLogger.w("parse native server url error");
			}
		}
	}

	/**
	 * Any previous web view is destroyed first, so at most one AdWebView is held; when adSize is
	 * null the view is still created, but without unit id or size.
	 */
	private synchronized void createWebView() {
		if (webView != null) {
			webView.destroy();
		}
		webView = new AdWebView(context);
		webView.setHkAdListener(adListener);
		if (null != adSize) {
			webView.setUnitId(getAdUnitId());
			webView.setHkAdSize(adSize);
			webView.resumeAd();
			webView.resumeTimers();
		} else {
			AdLogger.w("ad size can not be null");
		}
	}


	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
		// BannerTactics holds the unit id it was built with, so it is built again for this one.
		if (tactics != null) {
			tactics.destory();
			initTactics();
		}
	}

	public void setAdSize(HkAdSize adSize) {
		this.adSize = adSize;

	}

	/**
	 * A web view created later gets this listener in createWebView, so the order of this call and
	 * loading does not matter.
	 */
	public void setAdListener(HkAdListener adListener) {
		this.adListener = adListener;
		if (null != webView) {
			webView.setHkAdListener(adListener);
		}
	}

	public HkAdListener getAdListener() {
		return adListener;
	}

	public HkAdSize getAdSize() {
		return this.adSize;
	}

	public String getAdUnitId() {
		return this.adUnitId;
	}

	/**
	 * 开始加载广告数据
	 */
	@RequiresPermission(Manifest.permission.INTERNET)
	public void loadAd(HkAdRequest adRequest) {
		// Kept so buildRequestParams can read its location when a server request is built.
		this.adRequest = adRequest;
		if (null != adUnitId) {
			// Loading starts only when the unit id is set, the cached is_init_config flag is true
			// and adSwitch is nonzero; adSwitch 0 returns without any listener callback.
			boolean is_init_config = AdPrefs.getBoolean(context, "is_init_config", false);
			if (is_init_config) {
				int adSwitch = AdPrefs.getInt(context, "adSwitch", 0);
				appId = AdPrefs.getString(context, "app_id", "NIL");
				cssnId = AdPrefs.getString(context, "cssnId", "");
				if (adSwitch != 0) {
					startTacticsLoad();
				}
			} else {
				AdLogger.w("init config data fail");
			}
		} else {
			AdLogger.w("Ad unitId is null");
		}
	}

	private void startTacticsLoad() {
		tactics.loadAd();
	}

	/**
	 * An invalid URL or a null adSize counts as one failed platform through serverLoadFail, so
	 * tactics can go on to the next config.
	 */
	private void requestFromServer() {
		if (URLUtil.isValidUrl(serverUrl)) {
			if (null != adSize) {
				// Captured before the request is queued, so an existing web view and the response
				// handler share the same start time.
				final long startTime = System.currentTimeMillis();
				NetRequest.ResponseListener<String> responseListener = new NetRequest.ResponseListener<String>() {
					@Override
					public void onResponse(String body) {
						try {
							if (!TextUtils.isEmpty(body)) {
								AdLogger.i("Ad request success");
								if (context != null) {
									if (webView == null) {
										createWebView();
									}
								}
								// Runs after createWebView because refreshLayout adds the web view
								// only when it is non-null.
								refreshLayout();
								// The listener and tactics are told of success before the HTML is
								// loaded into the view.
								webView.setStarttime(startTime);
								if (adListener != null) {
									adListener.onAdLoaded();
								}
								if (tactics != null) {
									tactics.loadAdSuccess();
								}
								webView.setSessionId(sessionId);
								webView.setcSessionId(cssnId);
								webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
							} else {
								// An empty body is reported to tactics like the error path below.
								serverLoadFail();
							}
						} catch (Exception e) {
							AdLogger.logException(e);
						}
					}
				};
				NetRequest.ErrorListener errorListener = new NetRequest.ErrorListener() {

					@Override
					public void onErrorResponse(NetError error) {

						try {
							if (null != error) {
								if (tactics != null) {
									tactics.loadFail();
								}
								if (error.networkResponse != null && (null != error.networkResponse.data)) {
									AdLogger.w("Ad request error : %1$s", new String(error.networkResponse.data));
								} else {
									AdLogger.w("Ad request error");
								}
								// The listener is told only when tactics reports that every
								// platform has failed, so a single failed server attempt stays
								// silent.
								if (adListener != null && tactics.isAllFail()) {
									adListener.onAdFailedLoad(4);

									/*
									 * 所有平台都广告都填充失败后，通知接入方处理
									 */
									AdLogger.w("所有平台都已失败,通知接入方处理");
								}
							}
						} catch (Exception e) {
							AdLogger.logException(e);
						}
					}
				};
				if (null != webView) {
					webView.setStarttime(startTime);
				}
				// The tag is the same string destroy cancels; the URL is serverUrl with "?"
				// appended, followed by the parameters from buildRequestParams.
				NetRequester.getInstance(context).addRequest("AD_REQUESST_TAG", serverUrl + "?", buildRequestParams(), responseListener, errorListener);
				// requestTime is set right after queuing, so a later success can measure load time
				// from it.
				requestTime = System.currentTimeMillis();
				RepoManager.getInstance(context, false).addEvent(new RequestEvent(2, adUnitId, platform.getConfigId(), sessionId, 4, false));
			} else {
				AdLogger.w("ad size can not be null");
				serverLoadFail();
			}
		} else {
			serverLoadFail();
		}
	}

	/**
	 * Does the same as the error listener: one loadFail to tactics, then code 4 to the listener
	 * only when all platforms have failed; after destroy, tactics is null and nothing happens.
	 */
	private void serverLoadFail() {
		if (tactics != null) {
			tactics.loadFail();
			if (adListener != null && tactics.isAllFail()) {
				adListener.onAdFailedLoad(4);
			}
		}
	}

	/**
	 * Missing values are replaced, not omitted: a null adSize sends adW=0 and adH=0, and a null
	 * sessionId sends ssnId=NIL.
	 */
	private Map<String, String> buildRequestParams() {
		Map<String, String> params = new HashMap<>();
		params.put("appId", appId == null ? "NIL" : appId);
		params.put("adW", String.valueOf(adSize == null ? 0 : adSize.getWidth(context)));
		params.put("adH", String.valueOf(adSize == null ? 0 : adSize.getHeight(context)));
		params.put("spaceId", adUnitId == null ? "" : adUnitId);
		if (adRequest != null) {
			// The latest request's location replaces the field, so a request without a location
			// clears the "info" parameter.
			location = adRequest.getLocation();
		}
		if (null != location) {
			// Latitude and longitude are joined by "|", so 31.2 and 121.5 give "31.2|121.5".
			params.put("info", String.valueOf(location.getLatitude()) + "|" + String.valueOf(location.getLongitude()));
		}
		params.put("ssnId", this.sessionId == null ? "NIL" : this.sessionId);
		params.put("cssnId", this.cssnId == null ? "NIL" : this.cssnId);
		return params;
	}

	/**
	 * Pauses the web view and tactics; onResume undoes both in the same way.
	 */
	public void onPause() {
		if (this.webView != null) {
			this.webView.pauseAd();
		}
		if (mediatorView != null) {
		}
		if (tactics != null) {
			tactics.pause();
		}
	}

	public void onResume() {
		if (this.webView != null) {
			this.webView.resumeAd();
		}
		if (tactics != null) {
			tactics.resume();
		}
	}

	/**
	 * The pending request is cancelled while context is still non-null, then context is cleared.
	 * The callbacks check context for null. initTactics runs from the constructor, and from
	 * setAdUnitId only while tactics exist, so a destroyed controller cannot load again.
	 */
	public void destroy() {
		if (this.webView != null) {
			this.webView.destroy();
		}
		if (null != this.webView) {
			this.webView = null;
		}
		if (null != this.adListener) {
			this.adListener = null;
		}
		if (null != this.context) {
			RequestManager.getInstance(context).cancel("AD_REQUESST_TAG");
			this.context = null;
		}
		if (tactics != null) {
			tactics.destory();
			tactics = null;
		}
		if (mediatorView != null) {
			mediatorView.destory();
			mediatorView = null;
		}
	}


	/**
	 * Each call notifies the listener with onAdShowed, whether or not an ad has loaded.
	 */
	public void show() {
		if (container != null) {
			container.setVisibility(View.VISIBLE);
			if (null != adListener) {
				adListener.onAdShowed();
			}
			if ((webView != null)) {
				webView.resumeAd();
			}
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden container takes no layout space; the web view is
	 * paused while hidden.
	 */
	public void close() {
		AdLogger.i("Ad closed..");
		if (container != null) {
			container.setVisibility(View.GONE);
			if (null != adListener) {
				adListener.onAdClosed();
			}
			if ((webView != null)) {
				webView.pauseAd();
			}
		}
	}

	/**
	 * 初始化战术信息
	 */
	private void initTactics() {
		// The anonymous subclass supplies the two callbacks tactics uses to start an attempt with
		// a given config and to report its own errors.
		tactics = new BannerTactics(context, adUnitId) {
			@Override
			@RequiresPermission(Manifest.permission.INTERNET)
			public void fetcherADFromPlatForm(AdPlatformConfig adPlatformConfig) {
				if (adPlatformConfig != null) {
					platform = adPlatformConfig;
					// The id is a name-based UUID of the current millisecond string, so two
					// attempts in the same millisecond get the same sessionId.
					sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
					if (adPlatformConfig.getRequestType() == 2) {
						requestFromServer();
					} else {
						// The mediator view is created on the first non-server attempt and reused
						// for later ones.
						if (null == mediatorView) {
							initMediatorView();
						}
						Class adapterClass = HawkAdPlatform.getAdapterClass(adPlatformConfig.getPlatformId());
						// When no adapter class is registered for the platform id, the attempt
						// fails at once so tactics can try the next config.
						if (adapterClass == null) {
							loadFail();
						} else {
							HawkAdRequest request = new HawkAdRequest();
							request.setTestDevice("YOUR_TEST_DEVICE_ID");
							request.addNetWork(adapterClass, null);
							mediatorView.loadAd(request, adPlatformConfig);
							requestTime = System.currentTimeMillis();
							RepoManager.getInstance(context, false).addEvent(new RequestEvent(adPlatformConfig.getPlatformId(), adUnitId, platform.getConfigId(), sessionId, 4, adPlatformConfig.isPreload()));
						}
					}
				}
			}

			@Override
			public void onError(@ErrorCode int errorCode) {
				if (adListener != null) {
					adListener.onAdFailedLoad(errorCode);
				}
			}
		};
	}


	/**
	 * 初始化SDK广告View
	 */
	public void initMediatorView() {
		// The cast requires the container's context to be an Activity.
		mediatorView = new MediatorAdView((Activity) context);
		mediatorView.setAdSize(adSizeName);
		mediatorView.setMeadiatorListener(new HawkAdapterListener() {
			@Override
			public void onAdLoaded(AdapterAdInfo adapterInfo) {
				AdLogger.i(adapterInfo.getSdkName() + " 广告拉取成功");
				// With requestTime 1200 and showTime 1500, the recorded load duration is 300 ms.
				showTime = System.currentTimeMillis();
				if (null != context) {
					RepoManager.getInstance(context, false).addEvent(new LoadSuccessEvent(adapterInfo.getSdkType(), adUnitId, platform == null ? null : platform.getConfigId(), sessionId, showTime - requestTime, 4, platform.isPreload()));
				}
				refreshLayout();
				if (adListener != null) {
					adListener.onAdLoaded();
				}
				if (tactics != null) {
					tactics.loadAdSuccess();
				}
			}

			@Override
			public void onAdFailedToLoad(AdapterAdInfo adapterInfo, @ErrorCode int errorCode) {
				AdLogger.e("onAdFailedToLoad  >>>>>>>>>>>>>>>>>>>>>>>>" + (adapterInfo == null ? null : adapterInfo.getSdkName()) + ",errorCode :" + errorCode);
				if (null != context && (null != adapterInfo)) {
					RepoManager.getInstance(context, false).addEvent(new AdFailedEvent(adapterInfo.getSdkType(), errorCode, adUnitId, platform == null ? null : platform.getConfigId(), sessionId, 4, platform.isPreload()));
				}
				if (tactics != null) {
					tactics.loadFail();
					if (adListener != null && tactics.isAllFail()) {
						// The adapter's code is translated by the current platform's id, or by id
						// 0 when no platform is set.
						adListener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode, platform == null ? 0 : platform.getPlatformId()));
						AdLogger.w("所有平台都已失败,通知接入方处理");
					}
				}
			}

			@Override
			public void onAdOpened(AdapterAdInfo adapterInfo) {
				AdLogger.d("onAdOpened  >>>>>>>>>>>>>>>>>>>>>>>>" + adapterInfo);
				if (null != adListener) {
					adListener.onAdShowed();
				}
				if (null != context && (null != adapterInfo)) {
					RepoManager.getInstance(context, false).addEvent(new ShowEvent(adapterInfo.getSdkType(), adUnitId, platform == null ? null : platform.getConfigId(), sessionId, 4));
				}
			}


			@Override
			public void onAdLeftApplication(AdapterAdInfo adapterInfo) {
			}

			@Override
			public void onAdClosed(AdapterAdInfo adapterInfo) {
				if (null != adListener) {
					adListener.onAdClosed();
				}
				AdLogger.d("onAdClosed   >>>>>>>>>>>>>>>>>>>>>>>>" + adapterInfo.getSdkName());
				if (null != context && (null != adapterInfo)) {
					RepoManager.getInstance(context, false).addEvent(new AdCloseEvent(adapterInfo.getSdkType(), adUnitId, platform == null ? null : platform.getConfigId(), sessionId, platform.isPreload()));
				}
			}

			@Override
			public void onAdClicked(AdapterAdInfo adapterInfo) {
				if (adListener != null) {
					adListener.onAdClicked();
				}
				if (null != context && (null != adapterInfo)) {
					RepoManager.getInstance(context, false).addEvent(new AdClickEvent(adapterInfo.getSdkType(), adUnitId, platform == null ? null : platform.getConfigId(), sessionId, 4));
				}
			}

		});
	}

	/**
	 * 更新容器布局，添加广告view
	 */
	private void refreshLayout() {
		// The server path places the web view at adSize's pixel width and height, centred; every
		// other case shows the mediator view instead, replacing any earlier child.
		if ((null != context) && (null != platform) && platform.getRequestType() == 2 && null != webView) {
			// adSize is non-null here because requestFromServer only sends a request when it is
			// set.
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context));
			adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.removeAllViews();
			container.addView(webView, adParams);
			container.setVisibility(View.VISIBLE);
		} else {
			if (null != mediatorView) {
				mediatorView.switchOtherView();
				if (container.getChildCount() > 0) {
					container.removeAllViews();
				}
				container.addView(mediatorView);
				container.setVisibility(View.VISIBLE);
			}
			// The show event here is recorded only on the non-web-view branch, even when
			// mediatorView is null.
			if (null != context && (null != platform)) {
				RepoManager.getInstance(context, false).addEvent(new ShowEvent(platform.getPlatformId(), adUnitId, platform.getConfigId(), sessionId, 4));
			}
		}
	}
}
