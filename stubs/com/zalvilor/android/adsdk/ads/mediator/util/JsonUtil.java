/* Stand-in for the ad SDK's JsonUtil (the SDK is not served here): parses a JSON object, null
   when the text is not one. */
package com.zalvilor.android.adsdk.ads.mediator.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
