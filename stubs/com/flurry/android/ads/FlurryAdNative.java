/* Stand-in for Flurry's FlurryAdNative (flurry ads, not served here): it fetches nothing;
   fetchAd() answers, on the main looper, with onFetched for any ad space. */
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdNative {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FlurryAdNativeListener mListener;

    public FlurryAdNative(Context context, String adSpace) {
    }

    public void setListener(FlurryAdNativeListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFetched(FlurryAdNative.this);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
