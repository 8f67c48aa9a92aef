/* Stand-in for Facebook Audience Network's AdChoicesView (audience-network-sdk, not served here):
   the ad-choices badge, here a plain "AdChoices" label. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
