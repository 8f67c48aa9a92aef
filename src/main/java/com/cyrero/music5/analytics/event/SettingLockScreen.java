package com.cyrero.music5.analytics.event;

import android.content.Context;

import com.cyrero.music5.commonlibrary.analytics.RegularEvent;
import com.cyrero.music5.util.SettingsUtil;

/**
 * Reports, with the regular events, whether the lock-screen player is switched on.
 */
public class SettingLockScreen extends RegularEvent {

    private static final String PARAM_STATE = "state";

    @Override
    public String getEventName() {
        return "setting_lock_screen";
    }

    @Override
    public boolean autoFillParam(Context context) {
        addParam(PARAM_STATE, SettingsUtil.showLockScreen() ? "on" : "off");
        return true;
    }
}
