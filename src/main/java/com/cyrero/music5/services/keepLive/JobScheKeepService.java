package com.cyrero.music5.services.keepLive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobScheKeepService extends JobService {

    /**
     * Must differ from JobScheService.SCHE_ID, because scheduling under an equal ID replaces that
     * job.
     */
    public static final int SCHE_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every creation; scheduling again under SCHE_ID replaces the pending job.
        initSche();
    }

    private void startLiveService(){
        KeepLiveService.startKeepLiveService(getApplicationContext());
    }

    private void initSche(){
        startLiveService();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try{
                JobInfo.Builder builder = new JobInfo.Builder(SCHE_ID,
                        new ComponentName(getPackageName(),
                                JobScheKeepService.class.getName()));
                // On API 24 and later, periods below 15 minutes are raised to that minimum.
                builder.setPeriodic(1000);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                builder.setRequiresDeviceIdle(false);
                // The job runs only while the device is charging.
                builder.setRequiresCharging(true);
                JobScheduler jobScheduler = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            }catch(Exception ex){
               ex.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startLiveService();
        // false means the work is finished here, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry of the stopped run.
        return false;
    }
}
