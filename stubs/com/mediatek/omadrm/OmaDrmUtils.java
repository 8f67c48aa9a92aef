/* Stand-in for MediaTek's OMA DRM utilities (com.mediatek.omadrm, part of MediaTek device
   firmware, not here): no file is protected, so no lock icon is drawn and no DRM dialog is shown. */
package com.mediatek.omadrm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.drm.DrmManagerClient;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

public class OmaDrmUtils {

    private static final String TAG = "OmaDrmUtils";

    /**
     * @return the icon resource without a lock, as for content that is not protected
     */
    public static Bitmap overlapLockIcon(DrmManagerClient client, Resources resources, int resId, String path) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static void showConsumerDialog(Context context, DrmManagerClient client, Uri uri,
            DialogInterface.OnClickListener listener) {
        Log.w(TAG, "showConsumerDialog: not protected, " + uri);
    }

    /**
     * @param target a Uri or a path
     */
    public static void showProtectionInfoDialog(Context context, DrmManagerClient client, Object target) {
        Log.w(TAG, "showProtectionInfoDialog: not protected, " + target);
    }
}
