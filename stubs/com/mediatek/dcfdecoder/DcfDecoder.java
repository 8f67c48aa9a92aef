/* Stand-in for MediaTek's DCF decoder (com.mediatek.dcfdecoder, part of MediaTek device firmware,
   not here): this device holds no DRM-protected file, so there is never anything to decrypt. */
package com.mediatek.dcfdecoder;

import android.util.Log;

public class DcfDecoder {

    private static final String TAG = "DcfDecoder";

    /**
     * @return the decrypted content, always null here
     */
    public byte[] forceDecryptFile(String path, boolean consume) {
        Log.w(TAG, "forceDecryptFile: no DRM decoder on this device, " + path);
        return null;
    }
}
