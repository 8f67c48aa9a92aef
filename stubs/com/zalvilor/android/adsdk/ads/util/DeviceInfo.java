/* Stand-in for the ad SDK's DeviceInfo (the SDK is not served here): the device and app fields
   that go with the SDK's requests. */
package com.zalvilor.android.adsdk.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

    public static Map<String, String> getParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        try {
            params.put("appVer", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("appVer", "NIL");
        }
        params.put("os", "android");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("lang", Locale.getDefault().getLanguage());
        return params;
    }
}
