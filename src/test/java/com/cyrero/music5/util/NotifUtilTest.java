/*
 * Drives the media notification end to end. Two tagged MP3s are scanned and played through
 * PlayerController. The test then inflates the posted notification's expanded RemoteViews and
 * clicks its buttons, checking the title, the player state and the ongoing flag after each click.
 * The content and delete PendingIntents are sent directly to act as a tap and a swipe.
 * closeExitStatus intercepts System.exit around onTaskRemoved. TestMusic.wallClock and settle move
 * time between steps so the service's posted work has run before each check.
 */
package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.Permission;
import java.util.List;

/** The media notification while playing, its buttons, tap, swipe-away, and close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMusic.PendingIntentCopies.class)
public class NotifUtilTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationButtonsTapSwipeAndClose() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(dir, "a.mp3", "Alpha", "Ann", "First", "Jazz", 40000, null, null);
        TestMusic.mp3(dir, "b.mp3", "Bravo", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(dir);
        PlayerController player = PlayerController.getInstance();
        player.startAndBindService();
        TestMusic.mediaScanned();
        // Gives the scan time to fill the library before the tracks are read back from the
        // database.
        TestMusic.wallClock(3000);
        List<ITrack> tracks = TrackListController.getInstance().getAllTracksFromDBAndSort();
        player.setCurrentPlayingList(tracks);
        // The first sorted track is "Alpha", as the title assertions below rely on.
        player.playOrResumeTrack(tracks.get(0).getIdOrig());
        TestMusic.wallClock(1000);

        Notification notification = notification();
        // While playing, the notification is ongoing and cannot be swiped away; the flag is
        // checked cleared after the pause.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(TestMusic.findText(expanded(notification), "Alpha"));
        assertNotNull(TestMusic.findText(expanded(notification), "Ann"));

        // Clicking a view of the inflated RemoteViews sends the PendingIntent bound to it, which
        // reaches the player as a real button press would.
        expanded(notification).findViewById(R.id.notif_track_button_next).performClick();
        TestMusic.wallClock(1000);
        assertEquals("Bravo", player.getCurrentPlayingTrack().getTitle());
        // notification() is read again because each track change posts a new Notification under
        // the same id.
        assertNotNull(TestMusic.findText(expanded(notification()), "Bravo"));
        expanded(notification()).findViewById(R.id.notif_track_button_previous).performClick();
        TestMusic.wallClock(1000);
        assertEquals("Alpha", player.getCurrentPlayingTrack().getTitle());
        expanded(notification()).findViewById(R.id.notif_track_button_play_pause).performClick();
        TestMusic.wallClock(2000);
        assertEquals(MusicPlayerService.State.Paused, player.getState());
        // Pausing clears the ongoing flag, which is what makes the later swipe and its
        // deleteIntent possible.
        assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);

        // a tap opens the player's screen
        notification().contentIntent.send();
        // The tap starts an activity on the application, so the shadow's queue of started
        // activities holds it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), opened.getComponent().getClassName());

        // swiped away while paused: the service lets it go, and a new one comes with playback
        MusicPlayerService service = TestMusic.service(MusicPlayerService.class);
        // Sending the deleteIntent is what the system does when the user swipes the notification
        // away.
        notification().deleteIntent.send();
        TestMusic.wallClock(300);
        // After the swipe the service no longer holds a NotifUtil.
        assertNull(service.getNotifUtil());
        // The play button of the last posted notification still resumes playback, and resuming
        // creates a new NotifUtil.
        expanded(notification()).findViewById(R.id.notif_track_button_play_pause).performClick();
        TestMusic.wallClock(1000);
        assertEquals(MusicPlayerService.State.Playing, player.getState());
        assertNotNull(service.getNotifUtil());

        // the app swiped from the recent tasks: the player closes and the process ends with status 0
        assertEquals(0, closeExitStatus(service));
    }

    /** Calls onTaskRemoved as Android does and returns the status System.exit was called with, kept from ending this JVM. */
    private static int closeExitStatus(MusicPlayerService service) {
        // A one-element array, so the anonymous SecurityManager can record the code; -1 means
        // checkExit never ran.
        final int[] status = {-1};
        // Kept so the finally block can restore it and leave later tests' JVM as it was.
        SecurityManager previous = System.getSecurityManager();
        // Allowing every other permission check means only exiting is blocked, including the
        // restore in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                // The code is recorded first; the thrown exception then unwinds System.exit, so
                // the JVM keeps running.
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            service.onTaskRemoved(new Intent(RuntimeEnvironment.getApplication(), LibraryActivity.class));
            // Reached only if onTaskRemoved returns without trying to exit; fail throws an
            // AssertionError, which this catch does not swallow.
            fail("the process goes on");
        } catch (SecurityException expected) {
            // later callbacks of the closing service may try to exit again
            for (int i = 0; i < 10; i++) {
                try {
                    // Ten rounds of 200 ms give the closing service about two seconds to run its
                    // remaining callbacks, and every further exit attempt must also use status 0.
                    TestMusic.settle(200);
                } catch (SecurityException again) {
                    assertEquals("exit 0", again.getMessage());
                }
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    /**
     * Looks the notification up by NotifUtil.NOTIFICATION_ID in the shadow NotificationManager, so
     * the most recently posted one is returned.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotifUtil.NOTIFICATION_ID);
    }

    /** The expanded notification as the status bar shows it. */
    private View expanded(Notification notification) {
        // Applying the RemoteViews into a FrameLayout parent inflates real views, so findViewById
        // and performClick work; each call inflates a fresh copy.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

}
