/*
 * Drives the full-screen player through its own buttons and checks PlayerController and the views
 * after each tap. Three generated tracks are registered and the library is opened and scanned.
 * Alpha is then started from the library pager, and the mini player is clicked to open the full
 * player; every later step relies on that order. Between steps TestMusic.frames lets time pass so
 * fades, seeks and track changes finish before the assertions run. The tap, icon and title helpers
 * all look up views in the library field, so they work only after it is set.
 */
package com.cyrero.music5.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.services.MusicPlayerService.PlayingMode;
import com.cyrero.music5.services.MusicPlayerService.State;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The full player's pause, resume, seek, next, previous and mode buttons, and the next track at the end of one, also with crossfade. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlayerTransportTest {
    /**
     * A fresh directory for the generated mp3 files on each run, removed afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set once the launcher has handed over to the next activity; every helper below finds its
     * views here.
     */
    private Activity library;

    @Test
    public void fullPlayerButtonsDriveThePlayer() throws Exception {
        File dir = folder.getRoot();
        // The durations of 40000, 30000 and 20000 ms decide the positions the seek checks below
        // expect.
        TestMusic.mp3(dir, "a.mp3", "Alpha", "Ann", "First", "Jazz", 40000, null, null);
        TestMusic.mp3(dir, "b.mp3", "Bravo", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.mp3(dir, "c.mp3", "Charlie", "Cid", "Third", "Pop", 20000, null, null);
        TestMusic.register(dir);
        // The launcher activity is started, and the activity it opens next, waited for up to 5000,
        // becomes the library.
        library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000).get();
        TestMusic.mediaScanned();
        TestMusic.frames(library, 3000);
        TestMusic.tap(TestMusic.findText(library.findViewById(R.id.library_pager), "Alpha"));
        TestMusic.frames(library, 1000);
        // Clicking the mini player's track row opens the full player, whose buttons the rest of
        // the test taps.
        library.findViewById(R.id.mini_player_view).findViewById(R.id.rl_library_track_item).performClick();
        TestMusic.frames(library, 1000);
        PlayerController player = PlayerController.getInstance();

        // pause fades out (the default setting), then the screen shows the play icon; resume
        tap(R.id.play_button);
        // Right after the tap the state is still Playing because the default fade-out runs first;
        // it turns Paused only after the 1500 of frames.
        assertEquals(State.Playing, player.getState());
        TestMusic.frames(library, 1500);
        assertEquals(State.Paused, player.getState());
        assertEquals(R.drawable.ic_btn_play, icon(R.id.play_button));
        // The position holding still over 500 more frames shows that playback really stopped, not
        // just that the icon changed.
        long pausedAt = player.getCurrentPlayingPosition();
        TestMusic.frames(library, 500);
        assertEquals(pausedAt, player.getCurrentPlayingPosition());
        tap(R.id.play_button);
        TestMusic.frames(library, 500);
        assertEquals(State.Playing, player.getState());
        assertEquals(R.drawable.ic_btn_pause, icon(R.id.play_button));

        // seek by dragging the bar to its middle
        SeekBar seekBar = library.findViewById(R.id.show_track_seeker);
        // Progress 500 is half of a 1000 scale, so on the 40000 ms Alpha it lands near 20000; the
        // upper bound of 21000 leaves room for the 300 of frames that follow.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        TestMusic.frames(library, 300);
        long position = player.getCurrentPlayingPosition();
        assertTrue("" + position, position >= 20000 && position < 21000);

        // Next and then previous, from Alpha in list order, must land on Bravo and then on Alpha
        // again.
        tap(R.id.iv_skip_next_player);
        TestMusic.frames(library, 500);
        assertEquals("Bravo", title());
        tap(R.id.iv_skip_previous_player);
        TestMusic.frames(library, 500);
        assertEquals("Alpha", title());

        // Each tap moves one step along REPEAT_ALL to REPEAT_ONE to SHUFFLE and back to
        // REPEAT_ALL; every step is checked in the controller and in the drawable shown.
        tap(R.id.iv_shuffle_icon_player);
        TestMusic.frames(library, 200);
        assertEquals(PlayingMode.REPEAT_ONE, player.getPlayingMode());
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.iv_shuffle_icon_player));
        tap(R.id.iv_shuffle_icon_player);
        TestMusic.frames(library, 200);
        assertEquals(PlayingMode.SHUFFLE, player.getPlayingMode());
        assertEquals(R.drawable.ic_shuffle_white_48dp, icon(R.id.iv_shuffle_icon_player));
        tap(R.id.iv_shuffle_icon_player);
        TestMusic.frames(library, 200);
        assertEquals(PlayingMode.REPEAT_ALL, player.getPlayingMode());
        assertEquals(R.drawable.ic_repeat_all, icon(R.id.iv_shuffle_icon_player));

        // at the end of Alpha the next track of the list plays
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 980, true);
        TestMusic.frames(library, 2000);
        assertEquals("Bravo", title());
        assertEquals(State.Playing, player.getState());

        // with crossfade: at the end of Bravo Charlie fades in and plays on after the fade
        SettingsUtil.setSettingShared(SettingsUtil.PLAYBACK, SettingsUtil.PLAYBACK_MODE_CROSSFADE);
        // 990 on the 30000 ms Bravo is about 29700 ms; with crossfade now set, Charlie must be the
        // title after 3000 of frames.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 990, true);
        TestMusic.frames(library, 3000);
        assertEquals("Charlie", title());
    }

    /**
     * Clicks the view with that id in the library activity.
     */
    private void tap(int id) {
        library.findViewById(id).performClick();
    }


    /**
     * The resource id the ImageView's drawable was built from, read through Robolectric's shadow
     * so it can be compared with R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) library.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The title the full player shows for the current track.
     */
    private String title() {
        return ((TextView) library.findViewById(R.id.player_track_title)).getText().toString();
    }
}
