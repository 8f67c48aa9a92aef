/* Stand-in for Fabric (io.fabric.sdk.android, not served here): logs the kits it is started
   with. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    public static Fabric with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "with " + kit.getClass().getName());
        }
        return new Fabric();
    }
}
