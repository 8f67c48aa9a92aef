/*
 * Reads a flat reply with a top-level numeric status field instead of the message envelope and
 * maps it through fromLegacyCode. Header and body fields stay unset, and any status other than 1,
 * 2 or 3 maps to 200 success.
 */
package com.landalor.android.core.response;

import com.landalor.android.core.status.StatusCode;
import com.landalor.android.core.util.json.JsonUtils;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse {
    @Override
    public void parseResponse(final String response) {
        try {
            JSONObject jBase = new JSONObject(response);
            setStatus(StatusCode.fromLegacyCode(JsonUtils.optIntOrNegative(jBase, "status")));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
        throw (E) t;
    }
}
