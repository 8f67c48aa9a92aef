package com.cyrero.music5.services.keepLive;

import android.app.Notification;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cyrero.music5.util.KeyValue;

public class KeepLiveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        setForeGround();
        startSche();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startKeepLiveService(Context context) {
        try {
            // startService can throw, for example on API 26 and later while the app is in the
            // background.
            context.startService(new Intent(context, KeepLiveService.class));
        }catch (Exception ex){
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // Cancels every job of this app, including both SCHE_IDs.
                jobScheduler.cancelAll();
            }
        }
    }

    /*start one of the job scheduling services, chosen by the stored keep-live type*/
    private void startSche(){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            // Read before setKeepLiveType below, so this choice follows the previously stored
            // value.
            if (KeyValue.getIns(this).getKeepLiveType(this)){
                startService(new Intent(this, JobScheKeepService.class));
            }else{
                startService(new Intent(this, JobScheService.class));
            }
        }
        // Runs on every API level, even where no job service was started.
        KeyValue.getIns(this).setKeepLiveType(this);
    }

    /*set foreground*/
    private void setForeGround(){
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Notification notification = new Notification();
            // startForeground rejects id 0, so any nonzero id works; this runs only on API 17 and
            // below.
            startForeground(1220, notification);
        }
    }
}
