/* Stand-in for the ad SDK's PlatformParser (the SDK is not served here): reads the "levSdk" list
   of an ad space, items of {"id", "spaceKey", "weight"} as ConfigManager2 reads them, into
   platform records; with an order given, only the platform ids it lists are kept. */
package com.zalvilor.android.adsdk.ads.mediator.c;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.config.AdPlatformConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlatformParser {

    public static List<AdPlatformConfig> parse(String levSdk, String adUnitId) {
        return parse(levSdk, adUnitId, null);
    }

    public static List<AdPlatformConfig> parse(String levSdk, String adUnitId, int[] order) {
        List<AdPlatformConfig> result = new ArrayList<>();
        JSONArray items;
        try {
            items = new JSONArray(levSdk);
        } catch (JSONException | NullPointerException e) {
            return result;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            int id = item.optInt("id", 0);
            if (order != null && !contains(order, id)) {
                continue;
            }
            HawkAdPlatform.PlatForms platform = HawkAdPlatform.getPlatForm(id);
            result.add(new AdPlatformConfig(id, platform == null ? String.valueOf(id) : platform.name(),
                    item.optString("spaceKey", ""), item.optInt("weight", 0)));
        }
        return result;
    }

    private static boolean contains(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }
}
