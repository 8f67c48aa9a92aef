/* Stand-in for the ad SDK's c.JsonHelper (the SDK is not served here): lenient JSON reads; bad or
   missing input gives an empty object, "" or 0. */
package com.zalvilor.android.adsdk.ads.mediator.c;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** A nested object comes back as its JSON text. */
    public static String getString(JSONObject object, String key) {
        return object == null || key == null ? "" : object.optString(key, "");
    }

    public static int getInt(JSONObject object, String key) {
        return object == null || key == null ? 0 : object.optInt(key, 0);
    }
}
