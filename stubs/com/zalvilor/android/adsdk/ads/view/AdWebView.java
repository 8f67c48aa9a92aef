/* Stand-in for the ad SDK's view.AdWebView (the SDK is not served here): the same ad WebView as
   web.AdWebView, under the name InterstitialAdManager imports. */
package com.zalvilor.android.adsdk.ads.view;

import android.content.Context;

public class AdWebView extends com.zalvilor.android.adsdk.ads.web.AdWebView {

    public AdWebView(Context context) {
        super(context);
    }
}
