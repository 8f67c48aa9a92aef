/* Stand-in for the MoPub SDK's native NativeAd (not served here): a loaded MoPub native ad. Nothing
   here draws MoPub ads, so no impression or click happens and the event listener is not kept. */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }

    public void destroy() {
    }
}
