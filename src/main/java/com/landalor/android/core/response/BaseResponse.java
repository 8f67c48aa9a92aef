/*
 * Reads a JSON reply shaped as message.header plus message.body and stores the header's status,
 * timing, hint, mode, confidence, snapshot and computing status in fields. The body is kept as a
 * raw JSONObject for subclasses to decode into result or items after they call this parseResponse.
 * Subclasses whose isCacheable returns true also keep the raw string. Status starts as the generic
 * 703 error until a parse or a setter replaces it, and checked JSON exceptions are rethrown
 * unchecked.
 */
package com.landalor.android.core.response;

import android.text.TextUtils;

import com.landalor.android.core.api.MatchSource;
import com.landalor.android.core.status.StatusCode;
import com.landalor.android.core.util.json.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseResponse<T> {
    protected JSONObject body;
    protected JSONObject message;
    protected JSONObject header;
    protected T result;
    protected ArrayList items = new ArrayList();
    protected String rawJson;
    /**
     * Starts as the default 703 error so a response that was never parsed does not report success.
     */
    private StatusCode status = StatusCode.fromCode(703);
    protected long executeTime;
    protected String hint;
    private boolean cached = false;
    protected int available;
    protected String snapshotId;
    protected MatchSource mode = null;
    /**
     * -1 stands for a header that carried no confidence value.
     */
    public int confidence = -1;

    protected String computingStatus;

    public void setStatus(final StatusCode status) {
        this.status = status;
    }

    public void setResult(final T result) {
        this.result = result;
    }

    public void parseResponse(final String response) {
        // Runs before the JSON is built, so the raw string is kept even when parsing then fails.
        if (isCacheable()) {
            rawJson = response;
        }

        try {
            JSONObject jBase = new JSONObject(response);
            message = JsonUtils.optJSONObject(jBase, "message");
            header = JsonUtils.optJSONObject(message, "header");
            // A header without status_code counts as success (200); any code that fromCode does
            // not know becomes 703.
            status = StatusCode.fromCode(JsonUtils.optIntOrDefault(header, "status_code", 200));
            // execute_time arrives in seconds and is stored in milliseconds, e.g. 0.25 becomes
            // 250; a negative fallback stays negative after scaling.
            executeTime = (long) (JsonUtils.optDoubleOrNegative(header, "execute_time") * 1000d);
            hint = JsonUtils.optStringOrNull(header, "hint");
            mode = MatchSource.fromValue(JsonUtils.optStringOrDefault(header, "mode", null));
            confidence = JsonUtils.optIntOrDefault(header, "confidence", -1);
            snapshotId = JsonUtils.optStringOrNull(header, "snapshot_id");
            computingStatus = JsonUtils.optStringOrNull(header, "computing_status");
            // Written only when the key exists, so otherwise available keeps its earlier value (0
            // on a new instance, or whatever a subclass set).
            if (JsonUtils.hasKey(header, "available")) {
                available = JsonUtils.optIntOrNegative(header, "available");
            }

            // Cleared first because subclasses may parse twice on one object; without this a
            // message lacking a body would leave the previous body in place.
            body = null;
            if (JsonUtils.hasKey(message, "body")) {
                body = JsonUtils.optJSONObject(message, "body");
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void setCached(final boolean cached) {
        this.cached = cached;
    }

    public void setStatusCode(final int code) {
        status = StatusCode.fromCode(code);
    }

    protected boolean isCacheable() {
        return false;
    }

    public T getResult() {
        return result;
    }

    /**
     * Drops only the JSON trees; status, result, hint and the other header fields keep their
     * values.
     */
    public void reset() {
        body = null;
        message = null;
        header = null;
    }

    protected JSONObject getBody() {
        return body;
    }

    public StatusCode getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getCode();
    }

    /**
     * True only for a 401 status whose hint is exactly "renew"; the isEmpty check keeps a null
     * hint away from equals.
     */
    public boolean isRenew() {
        return status.isAuthFailed() && !TextUtils.isEmpty(hint) && hint.equals("renew");
    }

    public boolean isCaptcha() {
        return status.isAuthFailed() && !TextUtils.isEmpty(hint) && hint.equals("captcha");
    }

    public boolean isCached() {
        return cached;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
        // The cast to E is erased, so the original Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (E) t;
    }
}
