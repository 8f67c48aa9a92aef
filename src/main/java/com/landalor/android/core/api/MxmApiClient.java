/*
 * Builds, signs and sends JSON API requests over HttpURLConnection and turns the replies into
 * response objects, renewing the user token when needed. Public callers such as matchLyrics,
 * matchSubtitle, requestToken and requestCaptcha fill a parameter map, then go through
 * handleRequestJSON for GET or handleRequestPost for POST. Each of those runs handleBeforeRequest
 * to fetch a token if none is held, then the matching send method, then handleAfterRequest.
 * handleAfterRequest checks server status on a timeout, renews the token after an auth failure and
 * clears it when a captcha is demanded. A successful renewal marks the response cached, and the
 * request is then sent once more. The userToken and captchaId fields are shared by all calls, and
 * the TokenManager does the actual token fetching, blocking and clearing.
 */
package com.landalor.android.core.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.landalor.android.core.api.cookie.PersistentCookieStore;
import com.landalor.android.core.response.BaseResponse;
import com.landalor.android.core.response.CaptchaResponse;
import com.landalor.android.core.response.MacroLyricsResponse;
import com.landalor.android.core.response.StatusResponse;
import com.landalor.android.core.response.SubtitleResponse;
import com.landalor.android.core.response.UserTokenResponse;
import com.landalor.android.core.status.StatusCode;
import com.landalor.android.core.status.server.ApiServer;
import com.landalor.android.core.util.LogHelper;
import com.landalor.android.core.util.UrlBuilder;
import com.landalor.android.core.util.guid.GuidProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

public class MxmApiClient {

    /**
     * Sent as captcha_id by addCommonParams whenever it is non-empty; set from outside through
     * setCaptchaId.
     */
    private String captchaId;
    /**
     * Monitor that serializes the empty-token check and fetch in handleBeforeRequest, so
     * concurrent callers do not each start a token fetch.
     */
    private final Object tokenLock = new Object();
    private String appId;
    private String signingKey;
    /**
     * Read when building request parameters and by the token gate in both send methods; replaced
     * through setUserToken.
     */
    private String userToken;
    private String simCountryIso;
    private TokenManager tokenManager;
    private String packageName;

    /**
     * Stores the credentials and the token manager, reads the SIM country and installs a
     * persistent cookie manager as the process-wide default handler.
     */
    public MxmApiClient(final Context context, final String appId,
                        final String signingKey,
                        final String userToken,
                        final TokenManager tokenManager) {
        this.appId = appId;
        this.signingKey = signingKey;
        this.userToken = userToken;
        this.tokenManager = tokenManager;
        this.packageName = context.getPackageName();

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a failing lookup both end in an empty country instead of
        // an exception, because the possible null dereference is inside the try.
        try {
            this.simCountryIso = tManager.getSimCountryIso();
        } catch (Exception e) {
            this.simCountryIso = "";
        }

        // save cookies persistently across sessions
        CookieManager cm = new java.net.CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        // This replaces the JVM-wide default, so every HttpURLConnection in the process stores
        // cookies in the persistent store, and each new client installs a fresh manager.
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that set them.
        CookieHandler.setDefault(cm);
    }

    /**
     * Subclasses may override this to use plain HTTP; every public request method passes its value
     * as useHTTPS.
     */
    protected boolean isHttpsEnabled() {
        return true;
    }

    /**
     * Queries the status endpoint and copies its status onto the given response only when that
     * check fails; a healthy server leaves the response untouched. Returns the same object it was
     * given.
     */
    private BaseResponse applyServerStatus(final Context context, final BaseResponse response) {
        StatusResponse statusResponse = fetchStatus(context);
        if (!statusResponse.getStatus().isSuccess()) {
            response.setStatus(statusResponse.getStatus());
        }
        return response;
    }

    /**
     * Post-processing shared by the GET and POST flows. It tells the caller to resend by setting
     * the cached flag, which becomes true only after a successful renewal, for a string that
     * contains no exclude, with a non-empty token afterwards.
     */
    private BaseResponse handleAfterRequest(final Context context, final BaseResponse baseResponse, String urlString) {
        // Both flags are read before the timeout branch, which may overwrite the response status.
        final boolean isAuthFailedRenew = baseResponse.isRenew();
        final boolean isCaptchaNeeded = baseResponse.isCaptcha();
        if (baseResponse.getStatus().isTimeout()) {
            applyServerStatus(context, baseResponse);
        }

        // Renewal is attempted only when a device GUID exists; without one the cached flag is not
        // set here.
        if (isAuthFailedRenew) {
            LogHelper.info("CoreApi", "handleAfterRequest requesting new TOKEN (isAuthFailedRenew)");

            // Request a new token
            if (!TextUtils.isEmpty(getGuid(context))) {
                // The renewal fetch passes isRenew true, unlike the first-time fetch in
                // handleBeforeRequest, and is bracketed by beginTokenRenew and endTokenRenew.
                getTokenManager().beginTokenRenew();
                final StatusCode statusCode = getTokenManager().fetchToken(context, true);

                boolean suppressServerCache = false;
                // The loop stops at the first exclude found in the string, and with the default
                // empty list suppressServerCache stays false. Example: an exclude of "token.get"
                // stops the resend for any method containing it.
                for (final String e : getRenewExcludes()) {
                    suppressServerCache = urlString.contains(e);
                    if (suppressServerCache) {
                        break;
                    }
                }

                // if fetchToken is successful, and suppressServerCache is false, and
                // token is not empty, then we can redo the request.
                baseResponse.setCached((statusCode.isSuccess() && !suppressServerCache && !TextUtils.isEmpty(getUserToken())));

                // token renew is finished.
                getTokenManager().endTokenRenew();
            }
        }

        // A captcha demand asks the token manager to clear the token, so later requests do not
        // reuse it.
        if (isCaptchaNeeded) {
            getTokenManager().clearToken(context);
        }

        // ready results and return to caller.
        baseResponse.reset();
        return baseResponse;
    }

    /**
     * Builds the GET URL, opens the connection and parses the reply into result, returning that
     * same object on every path. Failures show only as status codes on result: 701 for a bad URL
     * or an I/O failure, 709 for SSL errors, 703 for other connection errors and JSON errors, and
     * 706 when the token gate below is not passed.
     */
    private BaseResponse sendRequestJSON(final Context context,
                                         final String apiMethod,
                                         Map<String, Object> parameters,
                                         final ApiServer apiServer,
                                         final boolean setToken,
                                         final boolean isSigned,
                                         final boolean useHTTPS,
                                         final boolean timeOutActive,
                                         final BaseResponse result) {
        // build API request URL
        String urlString = "";
        // The status check bypasses UrlBuilder, the token and signing, and uses the literal URL as
        // given.
        if (("http://scripts.example/status").equals(apiMethod)) {
            urlString = "http://scripts.example/status";
        } else {
            // A missing map is created; the usertoken entry is written into the caller's map and
            // replaces any value it already held.
            if (setToken) {
                if (parameters == null) { parameters = new LinkedHashMap<String, Object>(); }
                parameters.put("usertoken", userToken);
            }
            // Both request handlers pass isSigned true; only fetchStatus passes false, and it
            // takes the branch above anyway.
            urlString = signUrl(UrlBuilder.buildUrl(getEndpoint(apiServer), apiMethod, parameters, "json"), isSigned);
        }

        LogHelper.info("sendRequestJSON", apiMethod);
        // Requests go out only when the URL is non-empty and it either names token.get or
        // captcha.post or a user token is held. The status URL matches neither name, so without a
        // token fetchStatus also ends with 706.
        if (!TextUtils.isEmpty(urlString)
                && (urlString.contains("captcha.post")
                    || urlString.contains("token.get")
                    || !TextUtils.isEmpty(userToken))
        ) {
            // open the request
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                result.setStatusCode(701);
                return result;
            }

            HttpURLConnection connection = null;
            InputStream inputStream;
            try {
                if (useHTTPS) {
                    // If useHTTPS is true but the URL is plain http, this cast throws
                    // ClassCastException, which the generic catch maps to 703.
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                // Sets up a GET with a 10000 ms connect and read timeout, applied only when
                // timeOutActive is true.
                prepareConnection(context, connection, apiMethod, apiServer, 0, true, timeOutActive, 10000, null);

                // getInputStream sends the request and throws an IOException for HTTP error
                // statuses, which the catches below map to codes after draining the error stream.
                inputStream = connection.getInputStream();
            } catch (SSLException e) {
                // SSLException is a subclass of IOException, so it must be caught first to report
                // 709 rather than 701.
                logErrorStream(connection);
                result.setStatusCode(709);
                return result;
            } catch (IOException e) {
                logErrorStream(connection);
                result.setStatusCode(701);
                return result;
            } catch (Exception e) {
                logErrorStream(connection);
                result.setStatusCode(703);
                return result;
            }

            // The whole body is read line by line into one string, with each line ending in a
            // newline, before any parsing.
            try {
                // read and parse JSON response
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                final StringBuilder sBuilder = new StringBuilder();
                String line = null;
                // read the JSON line by line
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line).append("\n");
                }
                reader.close();
                inputStream.close();
                // A JSONException from parsing becomes 703.
                result.parseResponse(sBuilder.toString());

                // This hook does nothing here; subclasses can inspect the connection and raw body
                // after parsing, and a JSONException they throw also becomes 703.
                onResponse(context, apiMethod, connection, result, sBuilder.toString());
                return result;
            } catch (IOException e) {
                logErrorStream(connection);
                result.setStatusCode(701);
            } catch (JSONException e) {
                result.setStatusCode(703);
            } catch (Exception e) {
                // Any other failure while reading is only printed, and result is returned with
                // whatever status it already had.
                e.printStackTrace();
            }
        } else {
            result.setStatusCode(706);
        }
        return result;
    }

    /**
     * POST counterpart of sendRequestJSON: it has no status-URL branch and sets no timeouts. It
     * writes body as the payload with the given content type and calls onRequestFinished instead
     * of onResponse after parsing. One try block covers writing, reading and parsing, and the
     * error codes follow the same mapping.
     */
    private BaseResponse sendPostRequestJSON(final Context context,
                                             final String apiMethod,
                                             Map<String, Object> parameters,
                                             final ApiServer apiServer,
                                             final boolean setToken,
                                             final boolean isSigned,
                                             final boolean useHTTPS,
                                             final byte[] body,
                                             final String contentType,
                                             final BaseResponse result) {
        // build API request URL
        String urlString = "";
        if (setToken) {
            if (parameters == null) { parameters = new LinkedHashMap<String, Object>(); }
            parameters.put("usertoken", userToken);
        }
        urlString = signUrl(UrlBuilder.buildUrl(getEndpoint(apiServer), apiMethod, parameters, "json"), isSigned);

        LogHelper.info("sendPostRequestJSON", apiMethod);
        if (!TextUtils.isEmpty(urlString)
                && (urlString.contains("captcha.post")
                || urlString.contains("token.get")
                || !TextUtils.isEmpty(userToken))
            ) {
            // open the request
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                result.setStatusCode(701);
                return result;
            }

            HttpURLConnection connection = null;
            try {
                if (useHTTPS) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                // Passing get false enables output, and timeoutActive false leaves the timeouts at
                // their defaults. body must be non-null because its length is read here; a null
                // body ends as 703 through the generic catch.
                prepareConnection(context, connection, apiMethod, apiServer, body.length, false, false, 0, contentType);

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                OutputStream os = connection.getOutputStream();
                // The body bytes are written unchanged, so the caller chooses their encoding.
                os.write(body);
                os.flush();
                wr.close();
                os.close();

                InputStream inputStream = connection.getInputStream();

                // read and parse JSON response
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                final StringBuilder sBuilder = new StringBuilder();
                String line = null;
                // read the JSON line by line
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line).append("\n");
                }
                reader.close();
                inputStream.close();

                result.parseResponse(sBuilder.toString());

                // This hook is empty here and runs only after the reply parsed without error.
                onRequestFinished(connection, apiMethod);

            } catch (SSLException e) {
                logErrorStream(connection);
                result.setStatusCode(709);
            } catch (IOException e) {
                // IOException is caught after SSLException for the same subclass reason as in
                // sendRequestJSON.
                logErrorStream(connection);
                LogHelper.error("CoreApi", "sendPostRequestJSON IOException", e);
                result.setStatusCode(701);
            } catch (JSONException e) {
                LogHelper.error("CoreApi", "sendPostRequestJSON JSONException", e);
                result.setStatusCode(703);
            } catch (Exception e) {
                logErrorStream(connection);
                result.setStatusCode(703);
            }
        } else {
            result.setStatusCode(706);
        }
        return result;
    }

    /**
     * Appends an HMAC-SHA1 signature of the URL plus the current date, formatted in the device's
     * default time zone. The pattern yMMdd prints the full year followed by a two-digit month and
     * day, so the same URL signs differently each day. The signature is added as signature and
     * signature_protocol=sha1 parameters joined with "&". On any crypto or encoding error the
     * unsigned URL is returned.
     */
    private String signUrl(final String url, final boolean isSigningActive) {
        String urlSigned = url;
        if (isSigningActive) {
            final String date = new SimpleDateFormat("yMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
            final String signTmp = urlSigned + date;

            Mac mac;
            try {

                byte[] bSigntmp = signTmp.getBytes("UTF-8");
                // The signing key is used as its raw UTF-8 bytes.
                byte[] bKey = this.signingKey.getBytes("UTF-8");

                mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(bKey, "HmacSHA1"));
                mac.update(bSigntmp);
                byte [] rawHmac = mac.doFinal();

                // Flag 0 is Base64.DEFAULT: the 20-byte digest gives 28 characters plus a trailing
                // newline. URL-encoding below turns that newline into %0A and also escapes +, /
                // and =.
                String hexBytes = Base64.encodeToString(rawHmac, 0);

                urlSigned = urlSigned + "&signature=" + URLEncoder.encode(hexBytes, "UTF-8") + "&signature_protocol=sha1";

            } catch (UnsupportedEncodingException e) {
                Log.e("SignTest", "UnsupportedEncodingException", e);
            } catch (NoSuchAlgorithmException e) {
                Log.e("SignTest", "NoSuchAlgorithmException", e);
            } catch (InvalidKeyException e) {
                Log.e("SignTest", "InvalidKeyException", e);
            }
        }
        return urlSigned;
    }

    /**
     * Empty extension point that subclasses override to read headers or the raw body of parsed GET
     * replies.
     */
    public void onResponse(final Context context, String apiMethod, final HttpURLConnection connection, final BaseResponse result, String responseBody) throws JSONException {

    }

    /**
     * Reads and discards the error stream of a failed connection. It does nothing for a null
     * connection, as when openConnection itself threw, and swallows any exception.
     */
    private void logErrorStream(HttpURLConnection connection) {
        try {
            if (connection == null) { return; }

            final InputStream inputStream = connection.getErrorStream();

            if (inputStream != null) {
                // drain the error stream
                final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                final StringBuilder sBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sBuilder.append(line).append("\n");
                }
                inputStream.close();
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the content type, endpoint header, method and timeouts before the connection is
     * used. The endpoint header is set only when apiMethod and the server's priority value are
     * both non-empty, so fetchStatus and executeHttpRequest, which pass no server, send none.
     */
    protected void prepareConnection(final Context context, final HttpURLConnection connection, final String apiMethod, final ApiServer apiServer, final int contentLength, final boolean get, final boolean timeoutActive, final int timeout, final String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            connection.setRequestProperty("Content-Type", contentType);
        }

        String endpointString = "";
        if (apiServer != null) {
            endpointString = apiServer.getPriority().getValue();
        }


        if (!TextUtils.isEmpty(apiMethod)) {
            if (!TextUtils.isEmpty(endpointString)) {
                connection.setRequestProperty("x-mxm-endpoint", endpointString);
                LogHelper.debug("CoreApi", "Preparing connection for " + apiMethod + ", x-mxm-endpoint = " + endpointString);
            }
        }

        if (get) {
            connection.setDoOutput(false);
            try {
                // A ProtocolException here is only printed; HttpURLConnection already uses GET by
                // default.
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        } else {
            // With output enabled, HttpURLConnection sends a POST once the output stream is
            // written.
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);

        if (timeoutActive) {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        }
    }

    /**
     * A non-empty id is sent as captcha_id on later requests built through addCommonParams.
     */
    public void setCaptchaId(final String captchaId) {
        this.captchaId = captchaId;
    }

    /**
     * Empty hook called after a POST reply parsed without error.
     */
    protected void onRequestFinished(final HttpURLConnection connection, final String apiMethod) throws JSONException {

    }

    /**
     * Fetches a URL with a plain GET and discards the body, returning true only when the whole
     * body was read. No endpoint header or timeouts are set, and a malformed URL, being an
     * IOException, also yields false.
     */
    public boolean executeHttpRequest(final Context context, final String url) {
        boolean result = false;
        try {
            URL urlObj = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            prepareConnection(context, connection, null, null, 0, true, false, 0, null);
            final InputStream inputStream = connection.getInputStream();
            final BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            final StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            bufReader.close();
            inputStream.close();
            result = true;
        } catch (IOException e) {
            LogHelper.warn("CoreApi", "executeHTTPrequest exception!!", e);
        }

        return result;
    }

    /**
     * Unsigned plain-HTTP GET of the status URL, with no parameters, no token and the 10000 ms
     * timeouts.
     */
    public StatusResponse fetchStatus(final Context context) {
        return (StatusResponse) sendRequestJSON(context, "http://scripts.example/status", null, null, false, false, false, true, new StatusResponse());
    }


    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }

    /**
     * isEmpty already covers null, so this is true only for a non-empty token.
     */
    public boolean hasUserToken() {
        return (this.userToken != null && !TextUtils.isEmpty(this.userToken));
    }

    public String getUserToken() {
        return userToken;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * A null server means ApiServer.defaultServer.
     */
    public String getEndpoint(final ApiServer server) {
        return (server == null ? ApiServer.defaultServer.getWsUrl() : server.getWsUrl());
    }

    public TokenManager getTokenManager() {
        return tokenManager;
    }

    /**
     * The default has no excludes, so every successful renewal triggers a resend; subclasses
     * return URL substrings for which handleAfterRequest must not resend.
     */
    public String[] getRenewExcludes() {
        return new String[0];
    }

    /**
     * captcha_id is added first and the callback runs afterwards, so the callback can replace it.
     * Callers then put their own keys, which override the callback's; for example, an app_id set
     * by a callback is overwritten in matchLyrics.
     */
    protected void addCommonParams(final Map<String, Object> parameters, final ParamsCallback paramsCallback) {
        if (!TextUtils.isEmpty(getCaptchaId())) {
            parameters.put("captcha_id", getCaptchaId());
        }
        if (paramsCallback != null) {
            paramsCallback.apply(parameters);
        }
    }

    // Interface to use to add dynamic parameters to API calls.
    public interface ParamsCallback {
        /**
         * Receives the mutable parameter map and may add or replace entries in place.
         */
        void apply(final Map<String, Object> params);
    }

    // Returns true when the request should carry the user token.
    private boolean handleBeforeRequest(final Context context, final String apiMethod) {
        final boolean userTokenEmpty = TextUtils.isEmpty(getUserToken());
        final boolean urlIsTokenGet = apiMethod.contains("token.get");
        final boolean urlIsSubmitCaptcha = apiMethod.contains("captcha.post");

        LogHelper.info("CoreApi", "handleBeforeRequest apiMethod -> " + apiMethod + " | userTokenEmpty ->  " + userTokenEmpty + " | urlIsTokenGet -> " + urlIsTokenGet);

        // Returns false when a token is already held or the method is token.get or captcha.post;
        // in every other case it returns true, whether or not a token could be fetched.
        if (userTokenEmpty && !urlIsTokenGet && !urlIsSubmitCaptcha) {
            // The token is tested again under the lock, so a thread that waited while another
            // thread fetched sees any token set in the meantime and skips its own fetch.
            synchronized (tokenLock) {
                if (TextUtils.isEmpty(getUserToken())) {
                    LogHelper.info("CoreApi", "handleBeforeRequest requesting new TOKEN");

                    // Without a device GUID nothing is fetched, yet true is still returned; the
                    // request then carries an empty token, and the send gate turns it into 706.
                    if (!TextUtils.isEmpty(getGuid(context))) {
                        getTokenManager().beginTokenRenew();
                        // The returned status is not inspected here; the send gate later checks
                        // whether a token is present.
                        getTokenManager().fetchToken(context, false);
                        return true;
                    }
                }
            }
            LogHelper.info("CoreApi", "handleBeforeRequest waited TOKEN_GET apiMethod -> " + apiMethod + " | userTokenEmpty ->  " + TextUtils.isEmpty(getUserToken()));
            return true;
        }
        return false;
    }

    /**
     * Posts the captcha answer as a JSON body; JSONObject.quote escapes it, so an answer of a"b
     * becomes {"response": "a\"b"}. usertoken is added only when present, and since
     * handleBeforeRequest returns false for captcha.post, the send step adds nothing more. The
     * call goes through even while the token is blocked.
     */
    public CaptchaResponse requestCaptcha(final Context context, final String captchaAnswer,
                                          final ApiServer apiServer, final ParamsCallback paramsCallback) {
        final Map<String, Object> parameters = new HashMap<String, Object>();
        addCommonParams(parameters, paramsCallback);
        parameters.put("app_id", getAppId());
        if (!TextUtils.isEmpty(getUserToken())) {
            parameters.put("usertoken", getUserToken());
        }
        String json = "{\"response\": " + JSONObject.quote(captchaAnswer) + "}";

        // json.getBytes() encodes with the platform default charset.
        CaptchaResponse captchaResponse = (CaptchaResponse) handleRequestPost(context, "captcha.post", parameters, apiServer, isHttpsEnabled(), json.getBytes(), "application/json", new CaptchaResponse());
        return captchaResponse;
    }

    public UserTokenResponse requestToken(final Context context,
                                          final ApiServer apiServer,
                                          final ParamsCallback paramsCallback) {
        final UserTokenResponse userTokenResponse = new UserTokenResponse();
        return requestTokenInto(context, apiServer, userTokenResponse, paramsCallback);
    }

    /**
     * Fills the given response from a token.get call; an empty device GUID returns it at once with
     * status code 0 and sends nothing. token.get passes both the blocked-token check and the send
     * gate without a token, and no usertoken parameter is added to it. The call is signed and has
     * no timeouts.
     */
    public UserTokenResponse requestTokenInto(final Context context,
                                              final ApiServer apiServer,
                                              UserTokenResponse userTokenResponse, final ParamsCallback paramsCallback) {
        String guid = GuidProvider.getGuid(context, null);
        if (TextUtils.isEmpty(guid)) {
            userTokenResponse.setStatusCode(0);
            return userTokenResponse;
        }
        // LinkedHashMap keeps insertion order, so the parameters reach UrlBuilder in the order
        // they are put here.
        final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

        addCommonParams(parameters, paramsCallback);

        PackageInfo pinfo;
        // -1 marks a failed package lookup and is sent as an empty build_number.
        int versionNumber = -1;
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionNumber = pinfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        parameters.put("app_id", getAppId());
        parameters.put("build_number", versionNumber == -1 ? "" : String.valueOf(versionNumber));
        parameters.put("guid", guid);
        // Example: language en with country us gives en_US; an empty country gives en_.
        parameters.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toUpperCase());
        parameters.put("model", "manufacturer/" + Build.MANUFACTURER + " brand/" + Build.BRAND + " model/" + Build.MODEL);
        // The timestamp is in UTC ISO-8601 form with a literal Z, so unlike the date in signUrl it
        // does not depend on the device time zone.
        final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        parameters.put("timestamp", timestampFormat.format(new Date(System.currentTimeMillis())));
        userTokenResponse = (UserTokenResponse) handleRequestJSON(context, "token.get", parameters, apiServer, isHttpsEnabled(), false, userTokenResponse);
        return userTokenResponse;
    }

    /**
     * Runs one GET API call through the token steps. While the token is blocked, any method other
     * than token.get or captcha.post gets status code 0 and is not sent.
     */
    public BaseResponse handleRequestJSON(final Context context,
                                          final String apiMethod,
                                          final Map<String, Object> parameters,
                                          final ApiServer apiServer,
                                          final boolean useHTTPS,
                                          final boolean timeOutActive,
                                          BaseResponse result) {
        final boolean urlIsTokenGet = apiMethod.contains("token.get");
        final boolean urlIsSubmitCaptcha = apiMethod.contains("captcha.post");

        if (tokenManager.isTokenBlocked() && !urlIsSubmitCaptcha && !urlIsTokenGet) {
            result.setStatusCode(0);
        } else {
            // This result decides whether sendRequestJSON adds the current token to the
            // parameters.
            final boolean setToken = handleBeforeRequest(context, apiMethod);
            // make the API request and handle the result.
            result = sendRequestJSON(context, apiMethod, parameters, apiServer, setToken, true, useHTTPS, timeOutActive, result);
            result = handleAfterRequest(context, result, apiMethod);

            // handleAfterRequest sets the cached flag only after a successful renewal. The request
            // is then resent at most once, always with the token, and reuses the same result
            // object.
            if (result.isCached()) {
                LogHelper.info("CoreApi", "handleRequestJSON redoingRequest");
                // Its return value is ignored, because setToken is forced to true for the resend.
                handleBeforeRequest(context, apiMethod);
                result = sendRequestJSON(context, apiMethod, parameters, apiServer, true, true, useHTTPS, timeOutActive, result);
                result = handleAfterRequest(context, result, apiMethod);
            }
        }
        return result;
    }

    /**
     * POST twin of handleRequestJSON, with the same blocking, token and single-resend steps; body
     * and contentType are sent unchanged on both attempts.
     */
    public BaseResponse handleRequestPost(final Context context,
                                               final String apiMethod,
                                               final Map<String, Object> parameters,
                                               final ApiServer apiServer,
                                               final boolean useHTTPS,
                                               final byte[] body,
                                               final String contentType,
                                               BaseResponse result) {
        final boolean urlIsTokenGet = apiMethod.contains("token.get");
        final boolean urlIsSubmitCaptcha = apiMethod.contains("captcha.post");

        if (tokenManager.isTokenBlocked() && !urlIsSubmitCaptcha && !urlIsTokenGet) {
            result.setStatusCode(0);
        } else {
            final boolean setToken = handleBeforeRequest(context, apiMethod);
            // make the API request and handle the result.
            result = sendPostRequestJSON(context, apiMethod, parameters, apiServer, setToken, true, useHTTPS, body, contentType, result);
            result = handleAfterRequest(context, result, apiMethod);

            if (result.isCached()) {
                LogHelper.info("CoreApi", "handleRequestJSON redoingRequest");
                handleBeforeRequest(context, apiMethod);
                result = sendPostRequestJSON(context, apiMethod, parameters, apiServer, true, true, useHTTPS, body, contentType, result);
                result = handleAfterRequest(context, result, apiMethod);
            }
        }
        return result;
    }

    /**
     * Returns null without a context. An empty track, artist or ISRC is left out of the query, so
     * all three may be absent.
     */
    public MacroLyricsResponse matchLyrics(final Context context, final String trackName,
                                           final String artistName, final String isrc,
                                           final ApiServer apiServer, final ParamsCallback paramsCallback) {
        if (context == null) {
            return null;
        }
        final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        addCommonParams(parameters, paramsCallback);
        if (!TextUtils.isEmpty(trackName)) {
            parameters.put("q_track", trackName);
        }

        if (!TextUtils.isEmpty(artistName)) {
            parameters.put("q_artist", artistName);
        }

        if (!TextUtils.isEmpty(isrc)) {
            parameters.put("track_isrc", isrc);
        }

        parameters.put("app_id", getAppId());
        // This entry is put even when the token is empty. If handleBeforeRequest then fetches one,
        // sendRequestJSON overwrites the entry with the current userToken.
        parameters.put("usertoken", getUserToken());

        final MacroLyricsResponse response = (MacroLyricsResponse) handleRequestJSON(context, "matcher.lyrics.get", parameters, apiServer, isHttpsEnabled(), false, new MacroLyricsResponse());
        return response;
    }

    /**
     * Works like matchLyrics with an optional length filter; a duration of zero or less sends no
     * filter.
     */
    public SubtitleResponse matchSubtitle(final Context context, final String trackName,
                                          final String artistName, final String isrc, final long duration,
                                          final ApiServer apiServer, final ParamsCallback paramsCallback) {
        if (context == null) {
            return null;
        }
        final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        addCommonParams(parameters, paramsCallback);
        if (!TextUtils.isEmpty(trackName)) {
            parameters.put("q_track", trackName);
        }

        if (!TextUtils.isEmpty(artistName)) {
            parameters.put("q_artist", artistName);
        }

        if (!TextUtils.isEmpty(isrc)) {
            parameters.put("track_isrc", isrc);
        }

        if (duration > 0) {
            // Example: a duration of 215 sends f_subtitle_length 215 and
            // f_subtitle_length_max_deviation 1.
            parameters.put("f_subtitle_length", duration);
            parameters.put("f_subtitle_length_max_deviation", 1);
        }

        parameters.put("app_id", getAppId());
        parameters.put("usertoken", getUserToken());

        final SubtitleResponse response = (SubtitleResponse) handleRequestJSON(context, "matcher.subtitle.get", parameters, apiServer, isHttpsEnabled(), false, new SubtitleResponse());
        return response;
    }

    /**
     * Delegates to GuidProvider with a null second argument; an empty result stops token fetches
     * in handleBeforeRequest and handleAfterRequest.
     */
    public String getGuid(final Context context) {
        return GuidProvider.getGuid(context, null);
    }
}
