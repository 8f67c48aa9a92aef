/* Stand-in for Google Mobile Ads' NativeAppInstallAdView (play-services-ads, not served here): the
   layout root of an app-install ad, which also has an icon
   (not kept, like the other views NativeAdView does not read back). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
    }
}
