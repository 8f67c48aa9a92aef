/* Stand-in for MediaTek's OmaDrmUiUtils (com.mediatek.drm, part of MediaTek device firmware, not
   here): no file is protected, so there is no DRM dialog (null) and no lock icon. Targets given as
   a Uri or a path share one method. */
package com.mediatek.drm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class OmaDrmUiUtils {

    private static final String TAG = "OmaDrmUiUtils";

    public interface DrmOperationListener {
    }

    private static Dialog none(String what, Object target) {
        Log.w(TAG, what + ": not protected, no dialog " + (target != null ? target : ""));
        return null;
    }

    public static Dialog showSecureTimerInvalidDialog(Context context, DialogInterface.OnClickListener listener,
            DialogInterface.OnDismissListener dismissListener) {
        return none("showSecureTimerInvalidDialog", null);
    }

    public static Dialog showConsumeDialog(Context context, DialogInterface.OnClickListener listener,
            DialogInterface.OnDismissListener dismissListener) {
        return none("showConsumeDialog", null);
    }

    public static Dialog showProtectionInfoDialog(Context context, Object target) {
        return none("showProtectionInfoDialog", target);
    }

    public static Dialog showRefreshLicenseDialog(OmaDrmClient client, Context context, Object target,
            DialogInterface.OnDismissListener dismissListener) {
        return none("showRefreshLicenseDialog", target);
    }

    public static Dialog showRefreshLicenseDialog(OmaDrmClient client, Context context, Object target) {
        return none("showRefreshLicenseDialog", target);
    }

    public static Dialog showConsumeRightsDialogForVideoPlayer(OmaDrmClient client, Context context,
            DrmOperationListener listener) {
        return none("showConsumeRightsDialogForVideoPlayer", null);
    }

    public static Dialog showSecureTimerInvalidDialogForVideoPlayer(OmaDrmClient client, Context context,
            DrmOperationListener listener) {
        return none("showSecureTimerInvalidDialogForVideoPlayer", null);
    }

    public static Dialog showRefreshLicenseDialogForVideoPlayer(OmaDrmClient client, Context context,
            Object target, DrmOperationListener listener) {
        return none("showRefreshLicenseDialogForVideoPlayer", target);
    }

    /**
     * @return the icon resource without a lock, as for content that is not protected
     */
    public static Bitmap overlayDrmIconSkew(OmaDrmClient client, Resources resources, String path, int action,
            int iconId) {
        return BitmapFactory.decodeResource(resources, iconId);
    }
}
