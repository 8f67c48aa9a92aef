/* Stand-in for the ad SDK's ConfigParser (the SDK is not served here): keeps the given ad-space
   configuration in the SDK's preferences ("space", read back by ConfigManager2 and the tactics)
   and hands it back; the Baidu space keys are kept as one comma-separated value. */
package com.zalvilor.android.adsdk.ads.config;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.util.AdPrefs;

import java.util.List;

public class ConfigParser {

    private static final ConfigParser sInstance = new ConfigParser();

    public static ConfigParser getInstance() {
        return sInstance;
    }

    public String parseConfig(String appId, String config, Context context) {
        if (context != null && !TextUtils.isEmpty(config)) {
            AdPrefs.put(context, "space", config);
            AdPrefs.put(context, "is_init_config", true);
        }
        return config;
    }

    public void saveSpaceKeys(Context context, List<String> spaceKeys) {
        AdPrefs.put(context, "spaceKeys", spaceKeys == null ? "" : TextUtils.join(",", spaceKeys));
    }
}
