/* Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer (not served here): draws a static
   native ad into the views of a ViewBinder; nothing here draws MoPub ads. */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
