/*
 * Static entry point for lyrics and subtitle lookups, backed by one lazily created instance. init
 * checks its arguments, sets up captcha handling and logging, restores a saved user token and
 * creates the API client, and no lookup works until that client exists. requestLyrics and
 * requestSubtitle get the response within the call and return the lyrics or null. They also post
 * one outcome (success, not found, restricted or error) to an optional callback on the main
 * thread. Token fetches and captcha prompts come back through SdkSessionListener, which saves new
 * tokens and takes its blocking state from CaptchaReceiver.
 */
package com.landalor.android.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.landalor.android.core.api.MxmApiClient;
import com.landalor.android.core.captcha.CaptchaUtils;
import com.landalor.android.core.api.TokenManager;
import com.landalor.android.core.response.MacroLyricsResponse;
import com.landalor.android.core.response.SubtitleResponse;
import com.landalor.android.core.response.UserTokenResponse;
import com.landalor.android.core.status.StatusCode;
import com.landalor.android.core.status.server.ApiServer;
import com.landalor.android.core.status.server.RequestPriority;
import com.landalor.android.core.util.LogHelper;
import com.landalor.android.core.util.PreferenceMode;
import com.landalor.android.core.model.MXMSDKLyrics;

import java.util.Map;

public class MusixmatchSDK {

	/**
	 * Static, so setDebugMode works before init; logDebug and logError print nothing while it is
	 * false.
	 */
	private static boolean debugMode = false;
	
	/**
	 * Created by the first getInstance call; every static API method works through it.
	 */
	private static MusixmatchSDK instance;
	
	// available before init() so callbacks can still report errors
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Null until setup succeeds; isInitialized is only a null check on it.
	 */
	private MxmApiClient apiClient;
	
	private SdkSessionListener sessionListener = new SdkSessionListener();
	
	/**
	 * init replaces it only when a non-empty server URL is given.
	 */
	private ApiServer endpoint = ApiServer.defaultServer;
	
	private SdkVersionInterceptor paramInterceptor = new SdkVersionInterceptor();
	
	/**
	 * For each request with a non-null callback, one of these methods is posted to the main
	 * thread.
	 */
	public interface RequestCallback<T> {
		
		public void onError(int errorCode);
		
		public void onNotFound();
		
		public void onSuccess(T data);
	}
	
	/**
	 * onRestricted is posted instead of onSuccess when the returned lyrics have restricted == 1.
	 */
	public interface LyricsResquestCallback extends RequestCallback<MXMSDKLyrics> {
		
		public void onRestricted();
	}
	
	private MusixmatchSDK() {
		
	}
	
	/**
	 * Connects the API client's token events to the SDK. fetchToken gets and saves a new token,
	 * clearToken raises the captcha notification, and isTokenBlocked reports whether a captcha is
	 * still pending. The other hooks only log or do nothing.
	 */
	private static class SdkSessionListener implements TokenManager {

		@Override
		public void beginTokenRenew() {
			
		}

		@Override
		public StatusCode fetchToken(Context ctx, boolean isFromRenew) {
			MusixmatchSDK instance = MusixmatchSDK.getInstance();
			
			// Returns status 703 without calling the API when init has not created the client.
			if(!instance.isInitialized()) {
				instance.logError("[requestToken] error api not initialized - isFromRenew: " + isFromRenew);
				return StatusCode.fromCode(703);
			}
			UserTokenResponse response = instance.apiClient.requestToken(ctx, instance.endpoint, instance.paramInterceptor);
			// Only a successful reply replaces and saves the token; a failed one leaves the
			// earlier token in place.
			if(response.getStatus().isSuccess()) {
				instance.apiClient.setUserToken(response.getUserToken());
				instance.saveToken(ctx);
			}
			return response.getStatus();
			
		}

		@Override
		public void clearToken(Context ctx) {
			MusixmatchSDK.getInstance().logDebug("[showCaptcha]");
			CaptchaReceiver.sendNotificationRequest(ctx);
		}

		@Override
		public void setTokenRenewing(boolean renewing) {
			MusixmatchSDK.getInstance().logDebug("[onCaptchaValidationComplete] success: " + renewing);
			
		}

		@Override
		public void endTokenRenew() {
			MusixmatchSDK.getInstance().logDebug("[onTokenRenewed]");
			
		}

		@Override
		public boolean isTokenBlocked() {
			return CaptchaReceiver.isCaptchaPending();
		}
		
		
	}
	
	/**
	 * Adds sdkv=1 to every request's parameter map and ignores a null map.
	 */
	private static class SdkVersionInterceptor implements MxmApiClient.ParamsCallback {

		@Override
		public void apply(Map<String, Object> params) {
			if(params != null) {
				params.put("sdkv", 1);
			}
		}
	}
	/**
	 * The branch order matters. Restricted is checked first, so restricted lyrics are reported as
	 * restricted even with a success status. Success needs both the response status and the
	 * lyrics' own status to succeed, and a lyrics status of 404 gives not found. Anything else,
	 * including null lyrics, is an error carrying the response's code. Only the success branch
	 * returns non-null and fires the tracking pixel.
	 */
	private MXMSDKLyrics fetchLyrics(Context ctx, String artistName, String albumName, String trackName, LyricsResquestCallback listener) {

		MXMSDKLyrics lyrics = null;
		
		if (!isInitialized()) {
			logError("[requestLyrics] MusixmatchSDK.init() hasn't been called");
			// -1 is the error code the callback receives when the SDK is not initialized.
			notifyError(listener, -1);
		}
		else {
			apiClient.hasUserToken();
			MacroLyricsResponse response = apiClient.matchLyrics(ctx, artistName, albumName, trackName, endpoint, paramInterceptor);
			lyrics = response.getLyrics();

			if (lyrics != null && lyrics.isRestricted()) {
				logDebug("[requestLyrics] RESTRICTED");
				notifyRestricted(listener);
				lyrics = null;
			}

			else if (response.getStatus().isSuccess() && lyrics != null && lyrics.getStatus().isSuccess()) {
				logDebug("[requestLyrics] SUCCESS");
				trackLyricsView(ctx, lyrics);
				notifySuccess(listener, lyrics);

			}

			else if (lyrics != null && lyrics.getStatus().getCode() == 404) {
				logDebug("[requestLyrics] LYRICS NOT FOUND: " + response.getStatus().toString());
				notifyNotFound(listener);
				lyrics = null;
			}

			else {
				logError("[requestLyrics] [ERROR] " + response.getStatus().toString());
				notifyError(listener, response.getStatusCode());
				lyrics = null;
			}
		}

		return lyrics;
	}
	
	/**
	 * Same outcome rules as fetchLyrics, with the track length also passed to the subtitle match.
	 */
	private MXMSDKLyrics fetchSubtitle(Context ctx, String artistName, String albumName, String trackName, long trackLength, LyricsResquestCallback listener) {

		MXMSDKLyrics lyrics = null;
		if (!isInitialized()) {
			logError("[requestSubtitle] MusixmatchSDK.init() hasn't been called");
			notifyError(listener, -1);
		}
		else {
			apiClient.hasUserToken();
			SubtitleResponse response = apiClient.matchSubtitle(ctx, artistName, albumName, trackName, trackLength, endpoint, paramInterceptor);
			lyrics = response.getLyrics();
			if (lyrics != null && lyrics.isRestricted()) {
				logDebug("[requestSubtitle] RESTRICTED LYRICS");
				notifyRestricted(listener);
				lyrics = null;
			}

			else if (response.getStatus().isSuccess() && lyrics != null && lyrics.getStatus().isSuccess()) {
				logDebug("[requestSubtitle] SUCCESS");
				trackLyricsView(ctx, lyrics);
				notifySuccess(listener, lyrics);

			}

			else if (lyrics != null && lyrics.getStatus().getCode() == 404) {
				logDebug("[requestSubtitle] LYRICS NOT FOUND: " + response.getStatus().toString());
				notifyNotFound(listener);
				lyrics = null;
			}

			else {
				logError("[requestSubtitle] [ERROR] " + response.getStatus().toString());
				notifyError(listener, response.getStatusCode());
				lyrics = null;
			}
		}

		return lyrics;
	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	protected static MusixmatchSDK getInstance() {
		if(instance == null) {
			instance = new MusixmatchSDK();
		}
		return instance;
	}

	/**
	 * RESTORE THE TOKEN OPTIONALLY SAVED
	 * @param ctx
	 */
	private String restoreToken(Context ctx) {
		String token = null;
		if (ctx != null) {
			SharedPreferences preferences = ctx.getSharedPreferences("com.landalor.android.sdk.MusixmatchSDK.PREF", PreferenceMode.getMode());
			token = preferences.getString("com.landalor.android.sdk.MusixmatchSDK.PREF.TOKEN", null);
			// On the first init the client is still null here, so the returned string is what
			// carries the token into the new client; on a later init it is also pushed into the
			// existing client.
			if (apiClient != null && !TextUtils.isEmpty(token)) {
				logDebug("restoreToken - restored");
				apiClient.setUserToken(token);
			}
		}

		return token;
	}

	/**
	 * Requests the lyrics' tracking URL once per successful lookup; failures are printed and
	 * ignored, so they never change the lookup's outcome.
	 */
	private void trackLyricsView(Context ctx, MXMSDKLyrics lyrics) {
		if (isInitialized() && ctx != null && lyrics != null) {
			try {
				apiClient.executeHttpRequest(ctx, lyrics.getTrackingPixelURL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops at the first missing argument and leaves the SDK uninitialized. apiClient is built
	 * last, so isInitialized turns true only after captcha setup, logging and the token restore
	 * are done.
	 */
	private void setup(Context context, String appId, String sdkSecret, ApiServer apiServer) {
		if (context == null) {
			logError("[init] NOT INITIALIZED : context can't be null or empty");
		}
		else if (appId == null || TextUtils.isEmpty(appId)) {
			logError("[init] NOT INITIALIZED : appId can't be null or empty");
		}
		else if (sdkSecret == null || TextUtils.isEmpty(sdkSecret)) {
			logError("[init] NOT INITIALIZED : appSecret can't be null or empty");
		}
		else {
			Context ctx = context.getApplicationContext();
			if(apiServer != null) {
				endpoint = apiServer;
			}
			
			mainHandler = new Handler(Looper.getMainLooper());
			
			CaptchaUtils.loadCaptchaId(ctx);
			// The captcha redirect scheme is "mxmsdk." plus the package name, as built by
			// buildSdkKey.
			CaptchaUtils.setScheme(MusixmatchSDKActivity.buildSdkKey(ctx));
			
			// Library logging is enabled only when the host app's package name equals the demo
			// package.
			LogHelper.setEnabled(ctx.getPackageName().equals("com.landalor.android.sdk.demo"));
			LogHelper.setTag("[MusixmatchSDK]");
			String token = restoreToken(ctx);
			
			apiClient = new MxmApiClient(ctx, appId, sdkSecret, token, sessionListener);
		}
	}

	/**
	 * Each notify helper posts to the main thread, so callbacks run there whatever thread made the
	 * request; a null callback posts nothing.
	 */
	private void notifyRestricted(final LyricsResquestCallback callback) {
		if(callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(callback != null)
						callback.onRestricted();
				}
			});
		}
	}
	
	private void notifyNotFound(final RequestCallback callback) {
		if(callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(callback != null)
						callback.onNotFound();
				}
			});
		}
	}
	
	private void notifyError(final RequestCallback callback, final int errorCode) {
		if(callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(callback != null)
						callback.onError(errorCode);
				}
			});
		}
	}
	
	private <T> void notifySuccess(final RequestCallback<T> callback, final T result) {
		if(callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(callback != null)
						callback.onSuccess(result);
				}
			});
		}
	}
	
	private void logDebug(String msg) {
		if(debugMode) {
			Log.i("[MusixmatchSDK]", "[MusixmatchSDK] " + msg);
		}
	}
	
	/**
	 * SAVE THE TOKEN FOR FURTHER USE
	 * @param ctx
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveToken(Context ctx) {
		// Writes only when the client holds a token; commit writes to storage before returning.
		if (ctx != null && isInitialized() && apiClient.hasUserToken()) {
			// SAVE THE TOKEN
			SharedPreferences preferences = ctx.getSharedPreferences("com.landalor.android.sdk.MusixmatchSDK.PREF", PreferenceMode.getMode());
			Editor editor = preferences.edit();
			editor.putString("com.landalor.android.sdk.MusixmatchSDK.PREF.TOKEN", apiClient.getUserToken());
			editor.commit();
		}
	}
	
	private void logError(String msg) {
		if(debugMode) {
			Log.e("[MusixmatchSDK]", "[MusixmatchSDK] " + msg);
		}
	}
	
	private boolean isInitialized() {
		return apiClient != null;
	}
	
	/**
	 * Does nothing for a null context; otherwise it uses the default server.
	 */
	public static void init(@NonNull Context context, @NonNull String appId, @NonNull String sdkSecret) {
		if(context != null) {
			init(context, appId, sdkSecret, null);
		}
	}
	
	public static void init(@NonNull Context context, @NonNull String appId, @NonNull String sdkSecret, String serverUrl) {
		if(context != null) {
			// A null or empty URL passes null to setup, which keeps the current endpoint;
			// otherwise a server with default priority is built from the URL.
			getInstance().setup(context, appId, sdkSecret, !TextUtils.isEmpty(serverUrl) ? new ApiServer(RequestPriority.DEFAULT, serverUrl) : null);
		}
	}
	
	public static MXMSDKLyrics requestLyrics(@NonNull Context context, String artistName, String albumName, String trackName) {
		return requestLyrics(context, artistName, albumName, trackName, null);
	}
	
	public static MXMSDKLyrics requestLyrics(@NonNull Context context, String artistName, String albumName, String trackName, LyricsResquestCallback listener) {
		// Returns null for a null context without any callback; otherwise returns fetchLyrics'
		// result, which is null on every outcome except success.
		return context == null ? null : getInstance().fetchLyrics(context, artistName, albumName, trackName, listener);
	}
	
	public static MXMSDKLyrics requestSubtitle(@NonNull Context context, String artistName, String albumName, String trackName, long trackLength) {
		return requestSubtitle(context, artistName, albumName, trackName, trackLength, null);
	}
	
	public static MXMSDKLyrics requestSubtitle(@NonNull Context context, String artistName, String albumName, String trackName, long trackLength, LyricsResquestCallback listener) {
		return context == null ? null : getInstance().fetchSubtitle(context, artistName, albumName, trackName, trackLength, listener);
	}
	
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
	
	/**
	 * Passes the redirect URL, the current apiClient and a fixed server to captcha handling. When
	 * the SDK is not initialized it only logs this and still continues.
	 */
	public static void validateCaptcha(@NonNull Context context, @NonNull String url) {
		if (context != null && !TextUtils.isEmpty(url)) {
			if(!getInstance().isInitialized()) {
				getInstance().logError("[validateCaptcha] error sdk not initialized");
			}
			CaptchaUtils.handleCaptchaUrl(context, getInstance().apiClient, new ApiServer(RequestPriority.DEFAULT, "https://oauth.lyrics-api.example"), url, getInstance().paramInterceptor);
		}
	}

}
