/* Stand-in for Google Mobile Ads' NativeContentAdView (play-services-ads, not served here): the
   layout root of a content ad, which also has a logo
   (not kept, like the other views NativeAdView does not read back). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
    }
}
