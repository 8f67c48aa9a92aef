/* Stand-in for the DrmManagerClient of MediaTek's device firmware, which adds a synchronous
   extra-info call to Android's own client (the firmware is not here). This device gives no
   trusted time, so the call answers nothing. */
package com.mediatek.drm;

import android.content.Context;
import android.drm.DrmInfo;
import android.drm.DrmInfoStatus;

public class DrmManagerClient extends android.drm.DrmManagerClient {

    public DrmManagerClient(Context context) {
        super(context);
    }

    public DrmInfoStatus processExtraDrmInfoSync(DrmInfo drmInfo) {
        return null;
    }
}
