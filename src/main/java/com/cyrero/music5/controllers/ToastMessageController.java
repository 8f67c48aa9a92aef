/*
 * Enum singleton that shows the Wi-Fi-only toast at most once every two seconds.
 */
package com.cyrero.music5.controllers;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.cyrero.music5.R;

public enum ToastMessageController {
    INSTANCE;

    private boolean isShowing;

    ToastMessageController() { }

    public void showWiFiOnlyMessage(Context context) {
        if (!isShowing) {
            isShowing = true;
            Toast.makeText(context, R.string.wifi_only_no_stream, Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms; calls made in that window show nothing, and the 1000
            // ms ticks are ignored.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) { }

                @Override
                public void onFinish() {
                    isShowing = false;
                }

            }.start();
        }
    }
}
