/*
 * Drives the real launcher flow with two MP3s and one FLAC: it taps songs in the library pager,
 * opens the full player from the mini player, then taps the list's first tile. Every MediaPlayer
 * the app creates is collected through the shadow's create listener, so the test can tell which
 * backend plays. None is playing while the MP3 plays, and one is playing while the FLAC plays. The
 * singleton PlayerController is read after each step, and the stored play counts are checked
 * against the tracks that were actually tapped.
 */
package com.cyrero.music5.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A tapped song plays (MP3 through the ExoPlayer player, FLAC through MediaPlayer) in the mini and full
 * player and is counted; "shuffle all" plays the list shuffled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlayTrackTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tappedSongsPlayInTheMiniAndFullPlayerAndAreCounted() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(new File(dir, "a"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(new File(dir, "b"), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        // Wraps the FLAC file's path the way a MediaPlayer's source is recorded, so it can be
        // compared with the source of whichever player ends up playing.
        DataSource flacSource = DataSource.toDataSource(TestMusic.flac(new File(dir, "c"), "three.flac", "Night", 40000).getPath());
        final List<MediaPlayer> mediaPlayers = new ArrayList<>();
        // Registered before anything can play, so no player that the app creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(player));
        TestMusic.register(dir);
        // right after the app starts, before the player service is bound: "shuffle" on a playlist (an empty one here) turns shuffle on
        PlayerController.getInstance().setListAndPlayItShuffled(new ArrayList<>());
        // The empty list gives nothing to play, so only the mode changes. It is read back from the
        // controller before any activity exists.
        TestMusic.settle(300);
        assertEquals(MusicPlayerService.PlayingMode.SHUFFLE, PlayerController.getInstance().getPlayingMode());
        Activity library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000).get();
        TestMusic.mediaScanned();
        TestMusic.frames(library, 3000);

        TestMusic.tap(TestMusic.findText(library.findViewById(R.id.library_pager), "Evening"));
        TestMusic.frames(library, 2000);
        View mini = library.findViewById(R.id.mini_player_view);
        assertEquals("Evening", ((TextView) mini.findViewById(R.id.track_item_title)).getText().toString());
        assertEquals("Bob", ((TextView) mini.findViewById(R.id.track_item_artist)).getText().toString());
        assertEquals(MusicPlayerService.State.Playing, PlayerController.getInstance().getState());
        // The position has passed 1000 ms after 2000 ms of frames, so playback really advances and
        // the state is not only a flag.
        assertTrue(PlayerController.getInstance().getCurrentPlayingPosition() >= 1000);
        // The MP3 plays through the other player, so none of the collected MediaPlayers may be
        // playing.
        for (MediaPlayer player : mediaPlayers) {
            assertFalse(player.isPlaying());
        }

        TestMusic.tap(TestMusic.findText(library.findViewById(R.id.library_pager), "Night"));
        TestMusic.frames(library, 2000);
        assertEquals("Night", ((TextView) mini.findViewById(R.id.track_item_title)).getText().toString());
        MediaPlayer playing = null;
        // Keeps the last player found playing. After the FLAC tap one must be playing, and its
        // source must be the FLAC path.
        for (MediaPlayer player : mediaPlayers) {
            playing = player.isPlaying() ? player : playing;
        }
        assertNotNull(playing);
        assertEquals(flacSource, shadowOf(playing).getDataSource());

        // A click on the mini player's row opens the full player, which hides the mini player and
        // shows the same track.
        mini.findViewById(R.id.rl_library_track_item).performClick();
        TestMusic.frames(library, 1000);
        assertEquals(View.GONE, mini.getVisibility());
        assertEquals("Night", ((TextView) library.findViewById(R.id.player_track_title)).getText().toString());
        // 40000 ms is shown as minutes and two-digit seconds: 0:40.
        assertEquals("0:40", ((TextView) library.findViewById(R.id.tv_final_time_player)).getText().toString());

        // Evening and Night were each tapped once, so each has count 1 and a last-played time.
        // Morning was never tapped, so it has count 0 and no time.
        for (ITrack track : DBController.getInstance().getAllTracks()) {
            boolean played = !track.getTitle().equals("Morning");
            assertEquals(track.getTitle(), played ? 1 : 0, track.getPlayedCount());
            assertEquals(track.getTitle(), played, track.getPlayedLastTime() != null);
        }

        // "shuffle all", the list's first tile, plays the songs in shuffled order
        TestMusic.tap(library.findViewById(R.id.library_pager).findViewById(R.id.rl_library_track_item));
        TestMusic.frames(library, 2000);
        PlayerController player = PlayerController.getInstance();
        assertEquals(MusicPlayerService.PlayingMode.SHUFFLE, player.getPlayingMode());
        assertEquals(MusicPlayerService.State.Playing, player.getState());
        String current = player.getCurrentPlayingTrack().getTitle();
        // The queue entry at the queue position, the controller's current track and the full
        // player's title must all name the same song.
        assertEquals(current, player.getPlayQueue().get(player.getQueuePos()).getTitle());
        assertEquals(current, ((TextView) library.findViewById(R.id.player_track_title)).getText().toString());
    }

}
