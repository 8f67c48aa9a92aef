/* Stand-in for the ad SDK's common.JsonHelper (the SDK is not served here): the same lenient JSON
   reads as c.JsonHelper, under the name ConfigManager2 imports. */
package com.zalvilor.android.adsdk.ads.mediator.common;

import org.json.JSONObject;

public class JsonHelper extends com.zalvilor.android.adsdk.ads.mediator.c.JsonHelper {

    public static JSONObject parseJson(String json) {
        return toJsonObject(json);
    }
}
