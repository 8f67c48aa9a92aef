/*
 * Reads the user_token string from the body after the base parse and stores it as the typed result
 * that getUserToken returns.
 */
package com.landalor.android.core.response;

import com.landalor.android.core.util.json.JsonUtils;

public class UserTokenResponse extends BaseResponse<String> {
    public String getUserToken() {
        return getResult();
    }

    @Override
    public void parseResponse(final String response) {
        super.parseResponse(response);
        setResult(JsonUtils.optStringOrNull(body, "user_token"));
    }
}
