/*
 * Walks the lock-screen player from switched off to in use. Two tracks are scanned, and the
 * launcher chain is followed until no further activity opens. Playback then starts from the
 * library's track list. While the setting is off, a screen-on broadcast starts nothing. Finishing
 * the library shows a guide dialog, and its enable button turns the setting on and lets the
 * library finish. Music keeps playing after the library is destroyed, so the next screen-on starts
 * MusicLockShowerActivity. Its labels, seek and volume bars, play button and swipe-up dismissal
 * are then checked, each step relying on the state the step before left.
 */
package com.cyrero.music5.lock_protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicLockShowerActivityTest {
    /**
     * A fresh directory for the generated mp3 files on each run.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void guideEnablesTheLockScreenPlayerThatTheScreenTurningOnOpens() throws Exception {
        TestMusic.mp3(folder.getRoot(), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(folder.getRoot(), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(folder.getRoot());
        TestMusic.mediaScanned();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen = TestMusic.start(TestMusic.launcherIntent());
        // Each round takes the activity the current one opened, waiting up to 3000; once none
        // comes, next is null and screen stays on the last activity reached.
        for (ActivityController<? extends Activity> next; (next = TestMusic.next(screen, 3000)) != null; ) {
            screen = next;
        }
        List<ITrack> tracks = TestMusic.libraryTracks(2);
        // The list is set before playTrack so the player has a queue around the chosen track.
        PlayerController.getInstance().setCurrentPlayingList(tracks);
        PlayerController.getInstance().playTrack(tracks.get(0));
        TestMusic.settle(2000);

        // Setting off: the screen turning on opens nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestMusic.settle(100);
        // No recorded start means the screen-on broadcast opened nothing while the setting was
        // off.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first quit asks; "enable" turns the setting on and closes the library.
        Activity library = screen.get();
        // Back: Android finishes the activity through its finish() (Robolectric's onBackPressed skips it).
        library.finish();
        TestMusic.settle(200);
        // A showing dialog, with the library not finishing, shows that the first quit is held back
        // for the guide.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertFalse(library.isFinishing());
        guide.findViewById(R.id.enable).performClick();
        TestMusic.settle(200);
        assertTrue(SettingsUtil.showLockScreen());
        assertTrue(library.isFinishing());
        // The library's lifecycle is run to its end; playback must outlive it, as the next
        // assertion checks.
        screen.pause().stop().destroy();
        TestMusic.settle(500);
        assertTrue(PlayerController.getInstance().isAnyPlayerPlaying());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestMusic.settle(100);
        // Robolectric only records the intent the screen-on broadcast asked for, so the activity
        // is started here from that intent.
        ActivityController<? extends Activity> lock = TestMusic.start(shadowOf(app).getNextStartedActivity());
        Activity shower = lock.get();
        assertTrue(shower instanceof MusicLockShowerActivity);
        TestMusic.settle(500);
        // The labels name the playing track, Evening by Bob, and show its 30000 ms length as 0:30.
        assertEquals("Evening", text(shower, R.id.track_name));
        assertEquals("Bob", text(shower, R.id.track_author));
        assertEquals("0:30", text(shower, R.id.left_duration));
        // Clock and date are checked only by their format, since their values depend on when the
        // test runs.
        assertTrue(text(shower, R.id.time_view).matches("\\d\\d:\\d\\d"));
        assertTrue(text(shower, R.id.date_view).matches("\\w+, \\w+ \\d\\d"));

        // Seek to the middle, then the volume bar sets the music volume.
        SeekBar seek = shower.findViewById(R.id.progress_seek_bar);
        // Progress 500 of 1000 on the 30000 ms track means about 15000; the bound of 16000 allows
        // for the 300 that pass.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 500, true);
        TestMusic.settle(300);
        long position = PlayerController.getInstance().getCurrentPlayingPosition();
        assertTrue("position " + position, position >= 15000 && position < 16000);
        SeekBar volume = shower.findViewById(R.id.volume_seek_bar);
        // The volume bar's value goes straight to the music stream, so the AudioManager shadow
        // then reports 7.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 7, true);
        assertEquals(7, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        shower.findViewById(R.id.btn_play).performClick();
        TestMusic.wallClock(1500); // the pause fades out over about a second
        assertFalse(PlayerController.getInstance().isAnyPlayerPlaying());

        // A swipe up over more than half the screen dismisses it.
        long t = SystemClock.uptimeMillis();
        // The gesture goes down 10 px above the bottom, moves to mid-height, and ends 20 px from
        // the top over 600 ms, a travel of height minus 30 px, which is more than half the screen.
        int height = shower.getResources().getDisplayMetrics().heightPixels;
        shower.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, height - 10, 0));
        shower.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, height / 2, 0));
        shower.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 20, 0));
        TestMusic.settle(1000);
        assertTrue(shower.isFinishing());
    }

    /**
     * The text of the TextView with that id, as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
