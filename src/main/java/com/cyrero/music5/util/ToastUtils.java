package com.cyrero.music5.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast utils class
 */
public class ToastUtils {
    /**
     * One shared toast, so a new message replaces the showing text instead of queueing; it keeps
     * the application context.
     */
    private static Toast sToast = null;

    public static void show(Context context, String aMsg) {
        if (!TextUtils.isEmpty(aMsg)) {
            if (sToast == null) {
                sToast = Toast.makeText(context.getApplicationContext(), aMsg,
                        Toast.LENGTH_SHORT);
            } else {
                sToast.setText(aMsg);
            }
            sToast.show();
        }
    }

    public static void show(Context context, int msgId)
    {
        if(msgId > 0)
        {
            ToastUtils.show(context,context.getString(msgId));
        }
    }

}
