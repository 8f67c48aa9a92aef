package com.cyrero.music5.util;

import android.content.Context;

import com.cyrero.music5.commonlibrary.accessor.GlobPre;

public class KeyValue extends GlobPre {

    private static KeyValue mKeyValue;

    private KeyValue(Context context) {
        super(context);
    }

    /**
     * Stores the application context so no Activity is retained. Context arguments after the first
     * call are ignored.
     */
    public static KeyValue getIns(Context context) {
        if (mKeyValue == null) {
            mKeyValue = new KeyValue(context.getApplicationContext());
        }
        return mKeyValue;
    }

    /**
     * Toggle the value of keep live type
     *
     * @param context
     */
    public void setKeepLiveType(Context context) {
        // Each call flips the stored value, so calling it twice restores it.
        putBoolean("keep_live_type", !getKeepLiveType(context));
    }

    /**
     * Get the value of keep live type, default is not keep live.
     *
     * @param context
     */
    public boolean getKeepLiveType(Context context) {
        return getBoolean("keep_live_type", false);
    }

    public void setLastAnalyticsSend(long time) {
        putLong("last_analytics_send_time", time);
    }

    public long getLastAnalyticsSend() {
        // 0 means no send time has been recorded.
        return getLong("last_analytics_send_time", 0);
    }
}
