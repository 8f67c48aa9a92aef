/*
 * Runs one listener on two single-thread executors: `scheduleAfter` queues a one-shot run, and
 * `reschedule` starts a repeating run. Each kind keeps its own future and the wall-clock time it
 * is next due. A request is dropped while `isInBackground()` is true, or while a pending run of
 * that kind is still ahead and would fire no later than the new one. Otherwise the old future is
 * cancelled and replaced. `changeToBackground` cancels both runs and clears both due times, and
 * `resumeFromBackground` hands restart to the listener's `onFirstActivityStart`.
 */
package com.zalvilor.security.adlibary;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ImplAdScheduler implements AdManager.AdScheduler {
    private static final String TAG = "adlibrary_" + ImplAdScheduler.class.getSimpleName();

    private AdManager.AdActivityEventListener mRunnable;
    private ScheduledThreadPoolExecutor mScheduler;
    private ScheduledThreadPoolExecutor mSchedulerTimeOut;
    private ScheduledFuture<?> mScheduleFuture;
    private ScheduledFuture<?> mTimeOutFuture;

    private long nextSchedule = 0;
    private long nextTimeOut = 0;

    public ImplAdScheduler(AdManager.AdActivityEventListener runnable) {
        mRunnable = runnable;
        mScheduler = new ScheduledThreadPoolExecutor(1);
        mSchedulerTimeOut = new ScheduledThreadPoolExecutor(1);
    }

    @Override
    public void scheduleAfter(long after) {
        if (isInBackground()) {
            DebugLog.d(TAG, "ScheduleNext ignored:\t Background");
            return;
        }

        final long current = System.currentTimeMillis();
        final long atTime = current + after;
        // A pending run is kept if it would come first. If `nextTimeOut` is `current`+5000,
        // `after`=10000 gives `atTime` `current`+10000 and is ignored, while `after`=2000 replaces
        // it. A zero or past `nextTimeOut` always lets the request through.
        if (nextTimeOut >= current && atTime >= nextTimeOut) {
            DebugLog.d(TAG, "ScheduleTimeOut ignored:\t" + nextTimeOut + ", " + current + ", " + atTime);
            return;
        }

        // Passing false lets a run already in progress finish. Only a queued run is dropped.
        if (mTimeOutFuture != null) mTimeOutFuture.cancel(false);
        mTimeOutFuture = mSchedulerTimeOut.schedule(mRunnable, after, TimeUnit.MILLISECONDS);
        nextTimeOut = atTime;
        DebugLog.d(TAG, "ScheduleTimeOut:\t" + new Date(nextTimeOut));
    }

    @Override
    public void reschedule(long after) {
        if (isInBackground()) {
            DebugLog.d(TAG, "ScheduleNext ignored:\t Background");
            return;
        }

        final long current = System.currentTimeMillis();
        final long atTime = current + after;
        if (nextSchedule >= current && atTime >= nextSchedule) {
            DebugLog.d(TAG, "ScheduleNext ignored:\t" + nextSchedule + ", " + current + ", " + atTime);
            return;
        }

        if (mScheduleFuture != null) mScheduleFuture.cancel(false);
        // repeats every 59 minutes
        mScheduleFuture = mScheduler.scheduleWithFixedDelay(mRunnable, after, 3540000L, TimeUnit.MILLISECONDS);
        nextSchedule = atTime;
        DebugLog.d(TAG, "ScheduleNext:\t" + new Date(nextSchedule));
    }

    protected void changeToBackground() {
        DebugLog.i(TAG, "Change to background and all ad request should be ignored");
        if (mTimeOutFuture != null) mTimeOutFuture.cancel(false);
        if (mScheduleFuture != null) mScheduleFuture.cancel(false);
        // Clearing both due times makes the `>= current` tests fail, so the first requests after
        // resuming are never ignored.
        nextSchedule = 0;
        nextTimeOut = 0;
    }

    protected void resumeFromBackground() {
        DebugLog.i(TAG, "Resume from background and ad request should be restarted");
        mRunnable.onFirstActivityStart();
    }

}
