package com.cyrero.music5.commonlibrary.analytics;

import android.content.Context;

/**
 * Event.sendEvent never calls autoFillParam, so callers must run it themselves before sending.
 */
public abstract class RegularEvent extends Event {
    /**
     * try to fill params automatic before send
     */
    public abstract boolean autoFillParam(Context context);
}
