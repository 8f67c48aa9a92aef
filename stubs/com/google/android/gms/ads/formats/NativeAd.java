/* Stand-in for Google Mobile Ads' formats.NativeAd (play-services-ads, not served here): the base
   of the native ad formats, with their image type. No stand-in network makes Google ads; the app
   only tests for them. */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
