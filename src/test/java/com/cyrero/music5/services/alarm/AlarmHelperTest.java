package com.cyrero.music5.services.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.util.KeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start of the app starts TimerService and arms the 12-hour alarm; TimerService sends the
 * regular events to analytics, again only when the alarm fires 12 hours later.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHelperTest {

    @Test
    public void twelveHourAlarmStartsTimerServiceThatSendsRegularEvents() {
        TestMusic.deliverStartedServices();
        assertEquals(1, sent("background_active Bundle[{}]"));
        assertEquals(1, sent("setting_lock_screen Bundle[{state=off}]"));

        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmHelper.TWELVE_HOURS, alarm.getIntervalMs());
        // Its first firing comes right after the start: the events were sent less than 12 hours ago.
        shadowOf(alarms).fireAlarm(alarm);
        TestMusic.deliverStartedServices();
        assertEquals(1, sent("background_active Bundle[{}]"));

        // 12 hours on (the wall clock that the app reads can't be moved here: the last sending is moved back).
        KeyValue.getIns(app).setLastAnalyticsSend(System.currentTimeMillis() - AlarmHelper.TWELVE_HOURS);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        TestMusic.deliverStartedServices();
        assertEquals(2, sent("background_active Bundle[{}]"));
        assertEquals(2, sent("setting_lock_screen Bundle[{state=off}]"));
    }

    /** How often the analytics stand-in was given the event. */
    private static int sent(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.equals("logEvent " + event)) {
                count++;
            }
        }
        return count;
    }
}
