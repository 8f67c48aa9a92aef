/* Stand-in for MediaTek's OmaDrmClient (com.mediatek.drm, part of MediaTek device firmware, not
   here): wraps the firmware's DrmManagerClient. */
package com.mediatek.drm;

import android.content.Context;

public class OmaDrmClient {

    private final DrmManagerClient mDrmClient;

    public OmaDrmClient(Context context) {
        mDrmClient = new DrmManagerClient(context);
    }

    public DrmManagerClient getDrmClient() {
        return mDrmClient;
    }
}
