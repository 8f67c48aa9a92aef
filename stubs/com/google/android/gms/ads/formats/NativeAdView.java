/* Stand-in for Google Mobile Ads' NativeAdView (play-services-ads, not served here): the layout
   root of a native ad, which is told which child shows which field. The stand-in tracks no
   clicks or impressions, so only the headline and body views, which the app reads back, are
   kept. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View mHeadlineView;
    private View mBodyView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public View getHeadlineView() {
        return mHeadlineView;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public View getBodyView() {
        return mBodyView;
    }

    public void setImageView(View view) {
    }

    public void setCallToActionView(View view) {
    }
}
