/*
 * Returns true only for quit counts 1 or 3, and only while SettingsUtil.showLockScreen() is false.
 */
package com.cyrero.music5.lock_protect;

import com.cyrero.music5.util.SettingsUtil;

public class LockGuide {

    public static boolean shouldShowLockGuideDialog(int quitTimes) {
        return !SettingsUtil.showLockScreen() && (quitTimes == 1 || quitTimes == 3);
    }
}
