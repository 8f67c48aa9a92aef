/*
 * Keeps a per-process unlock-window ad load counter and two booleans, a gift flag and a card flag,
 * in the store returned by IxneDex.getIns under fixed keys. The singleton remembers the last
 * Context passed to increaseUnlockWindowAdLoadTimes, setGiftAdShow or setCardAdShow. The three
 * no-argument readers use that Context, so before any of those calls they return 0 or false
 * without touching the store.
 */
package com.zalvilor.security.adlibary;

import android.content.Context;

import ixnedex.IxneDex;

/**
 * One instance per process holds the unlock-window ad counter and the gift and card flags, all
 * stored through IxneDex.
 */
public class AdCommonSettingValues {
    private static AdCommonSettingValues mInstance;

    public static synchronized AdCommonSettingValues getInstance() {
        if (mInstance == null) {
            mInstance = new AdCommonSettingValues();
        }
        return mInstance;
    }

    /**
     * Only the increase and set methods assign this; resetUnlockWindowAdLoadTimes writes through
     * its own argument and leaves it unchanged.
     */
    private Context mContext;

    private AdCommonSettingValues() {
    }

    public int getUnlockWindowAdLoadTimes() {
        int times = 0;
        if (mContext != null) {
            times = IxneDex.getIns(mContext).getIntValue("unlock_window_ad_load_times", 0);
            // Caps the value read, not the value stored: from a stored 11 or more, the read gives
            // 11, so increaseUnlockWindowAdLoadTimes writes and returns 12.
            if (times > 11) {
                times = 11;
            }
        }
        return times;
    }

    public int increaseUnlockWindowAdLoadTimes(Context context) {
        mContext = context;
        int times = getUnlockWindowAdLoadTimes() + 1;
        IxneDex.getIns(context).putIntValue("unlock_window_ad_load_times", times);
        return times;
    }

    public void resetUnlockWindowAdLoadTimes(Context context) {
        IxneDex.getIns(context).putIntValue("unlock_window_ad_load_times", 0);
    }

    public void setGiftAdShow(Context context, boolean isShow) {
        mContext = context;
        IxneDex.getIns(context).putBooleanValue("unlock_gift_ad_click", isShow);
    }

    public boolean isGiftAdShow() {
        return mContext != null
                && IxneDex.getIns(mContext).getBooleanValue("unlock_gift_ad_click", false);
    }

    public void setCardAdShow(Context context, boolean isShow) {
        mContext = context;
        IxneDex.getIns(context).putBooleanValue("unlock_card_ad_click", isShow);
    }

    public boolean isCardAdShow() {
        return mContext != null
                && IxneDex.getIns(mContext).getBooleanValue("unlock_card_ad_click", false);
    }
}
