package com.cyrero.music5.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cyrero.music5.analytics.RegularEventController;

/**
 * Started by AlarmHelper at once and then every 12 hours: sends the regular analytics events when
 * they are due and stops.
 */
public class TimerService extends Service {

    private static final String TAG = TimerService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean sent = new RegularEventController().checkAndSend(this);
        Log.d(TAG, "regular events sent = " + sent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
