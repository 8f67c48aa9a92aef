/*
 * Checks the keep-alive chain from both ends. Starting KeepLiveService must leave exactly one
 * pending job: a periodic job for JobScheService that requires charging. Calling that job's
 * onStartJob must then queue a new start of KeepLiveService. Queued service starts are delivered
 * between the steps, so each service runs its own start work before the next check.
 */
package com.cyrero.music5.services.keepLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.cyrero.music5.TestMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Started, the keep-alive service starts its job service, which schedules itself as a periodic job
 * while charging; when Android runs the job, the keep-alive service is started again.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveServiceTest {

    @Test
    public void keepLiveServiceSchedulesTheJobThatStartsItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Delivers the starts queued at launch first, so the explicit start below and its job are
        // checked on their own.
        TestMusic.deliverStartedServices();
        KeepLiveService.startKeepLiveService(app);
        TestMusic.deliverStartedServices();

        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JobScheService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic() && jobs.get(0).isRequireCharging());

        // Calls the job directly with no parameters. The only effect checked is the next started
        // service.
        TestMusic.service(JobScheService.class).onStartJob(null);
        assertEquals(KeepLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
