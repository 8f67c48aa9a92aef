package com.cyrero.music5.services.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cyrero.music5.services.TimerService;

public class AlarmHelper {

    /**
     * 1000*60*30*24 is 43,200,000 ms (12 hours); the product still fits in an int.
     */
    public static final long TWELVE_HOURS = 1000 * 60 * 30 * 24;

    private static AlarmHelper alarmHelper = null;

    synchronized public static AlarmHelper getIns(Context context){
        if (alarmHelper == null)
            alarmHelper = new AlarmHelper(context);
        return  alarmHelper;
    }

    public AlarmHelper(Context context){
        // The service is started at once; the alarm armed next also fires first at the current
        // time.
        firstAlarm(context);
        setAlarm(context);
    }

    private void firstAlarm(Context context){
        Intent intent = new Intent(context, TimerService.class);
        context.startService(intent);
    }

    private void setAlarm(Context context){
        try {
            Intent intent = new Intent(context, TimerService.class);
            // Request code 0 with flags 0 reuses a matching PendingIntent, so a repeated
            // setRepeating replaces the earlier alarm.
            PendingIntent mPendingIntent = PendingIntent.getService(context, 0, intent, 0);

            AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    TWELVE_HOURS,
                    mPendingIntent);
        }catch (Exception ex){
           ex.printStackTrace();
        }
    }
}
