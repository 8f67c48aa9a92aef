/*
 * Runs a captcha round trip. openCaptchaPage opens an external view whose callback points at the
 * current scheme, and handleCaptchaUrl later parses that callback URL, checks its "response" value
 * with the client on a background thread, and records the resulting id. The scheme and its pattern
 * are static state shared by both methods, so setScheme must run before the page is opened for the
 * callback to match. The id is kept in a static field, in shared preferences and on the client.
 */
package com.landalor.android.core.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.landalor.android.core.api.MxmApiClient;
import com.landalor.android.core.response.CaptchaResponse;
import com.landalor.android.core.status.server.ApiServer;
import com.landalor.android.core.util.PreferenceMode;
import com.landalor.android.core.util.UrlUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptchaUtils {

    public static final Pattern DEFAULT_PATTERN = Pattern.compile("^mxm://captcha?(.*?)?$");

    private static final String SP_NAME = "CaptchaUtils.SP_NAME";
    private static final String SP_CAPTCHA_ID = "CaptchaUtils.SP_CAPTCHA_ID";

    /**
     * Set by storeCaptchaId and by loadCaptchaId; null until one of them runs.
     */
    protected static String captchaId = null;
    private static String scheme = "mxm";
    /**
     * Kept in step with scheme by setScheme; handleCaptchaUrl matches against this, not against
     * scheme directly.
     */
    private static Pattern schemePattern = DEFAULT_PATTERN;

    /**
     * Opens the captcha page in an external viewer, with the current scheme as callback.
     */
    public static void openCaptchaPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://captcha.example/captcha.html?callback_url=" + CaptchaUtils.scheme + "://"));
        context.startActivity(intent);
    }

    /**
     * Handles the captcha callback url: verifies the response and stores the resulting captcha id.
     */
    public static void handleCaptchaUrl(final Context context, final MxmApiClient client, final ApiServer server,
                                        String url, final MxmApiClient.ParamsCallback callback) {
        Matcher matcher = schemePattern.matcher(url);
        // A URL that does not match is ignored: no request, no token state change, and the
        // activity is not finished.
        if (matcher.find()) {
            String query = matcher.group(1);
            HashMap<String, String> params = UrlUtils.parseQuery(query);
            // Null when the query has no "response" key; it is passed on to the client as is.
            final String response = params.get("response");
            // The captcha request is made on a new thread, not on the caller's thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    CaptchaResponse captchaResponse = client.requestCaptcha(context, response, server, callback);
                    if (captchaResponse != null) {
                        if (captchaResponse.isSuccess()) {
                            // On success the id is stored and renewal is marked true; a token is
                            // fetched first only when the client has no user token.
                            CaptchaUtils.storeCaptchaId(context, client, captchaResponse.getCaptchaId());
                            if (TextUtils.isEmpty(client.getUserToken())) {
                                client.getTokenManager().fetchToken(context, false);
                            }
                            client.getTokenManager().setTokenRenewing(true);
                        } else {
                            client.getTokenManager().setTokenRenewing(false);
                        }
                    } else {
                        // A null response is handled like a failed one and marks renewal false.
                        client.getTokenManager().setTokenRenewing(false);
                    }
                    // When the handler was given an Activity, it is finished whatever the outcome.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Updates the static field, the preferences and the client in that order; apply() writes the
     * preference without waiting.
     */
    public static void storeCaptchaId(Context context, MxmApiClient client, String id) {
        captchaId = id;
        context.getSharedPreferences(SP_NAME, PreferenceMode.getMode()).edit()
            .putString(SP_CAPTCHA_ID, captchaId)
            .apply();
        client.setCaptchaId(captchaId);
    }

    /**
     * Set scheme to be used on {@link #handleCaptchaUrl}
     *
     * @param scheme Any non null and non empty scheme will be accepted
     */
    public static void setScheme(String scheme) {
        // Null or empty input leaves the previous scheme and pattern unchanged.
        if (!TextUtils.isEmpty(scheme)) {
            CaptchaUtils.scheme = scheme;
            schemePattern = Pattern.compile("^" + CaptchaUtils.scheme + "://captcha?(.*?)?$");
        }
    }

    /**
     * Loads the last captcha id saved in {@link android.content.SharedPreferences}.
     *
     * @param context Any valid context.
     */
    public static void loadCaptchaId(Context context) {
        // Yields null when nothing was saved, and only the static field is set, not the client.
        captchaId = context.getSharedPreferences(SP_NAME, PreferenceMode.getMode()).getString(SP_CAPTCHA_ID, null);
    }
}
