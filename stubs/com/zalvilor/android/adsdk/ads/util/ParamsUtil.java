/* Stand-in for the ad SDK's ParamsUtil (the SDK is not served here): the common fields of every
   repo event, taken from DeviceInfo. */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;

import org.json.JSONObject;

public class ParamsUtil {

    public static JSONObject getCommonParams(Context context) {
        return new JSONObject(DeviceInfo.getParams(context));
    }
}
