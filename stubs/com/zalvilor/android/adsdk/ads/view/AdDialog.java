/* Stand-in for the ad SDK's AdDialog (the SDK is not served here): the dialog an interstitial of
   the SDK's own server is shown in. */
package com.zalvilor.android.adsdk.ads.view;

import android.app.Activity;
import android.app.Dialog;

public class AdDialog extends Dialog {

    public AdDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }
}
