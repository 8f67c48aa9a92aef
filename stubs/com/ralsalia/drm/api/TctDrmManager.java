/* Stand-in for the TCT DRM API (com.ralsalia.drm.api, part of the vendor's device firmware, not
   here): this device has no TCT DRM framework, so it reports DRM as disabled, no file as
   protected and no rights held. */
package com.ralsalia.drm.api;

import android.content.Context;
import android.drm.DrmStore;

public class TctDrmManager {

    public TctDrmManager(Context context) {
    }

    public static boolean isDrmEnabled() {
        return false;
    }

    public boolean isDrm(String path) {
        return false;
    }

    public boolean isRightValid(String path) {
        return false;
    }

    public static int checkRightsStatus(String path, int action) {
        return DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED;
    }
}
