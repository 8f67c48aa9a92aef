package com.cyrero.music5.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService.PlayingMode;
import com.cyrero.music5.services.MusicPlayerService.State;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules of the player: the next track at the end of one per mode, the mode cycle, queue order, fade and crossfade. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final PlayerController player = PlayerController.getInstance();

    @Test
    public void modesQueueOrderFadeAndCrossfadeDecideWhatPlays() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(dir, "a.mp3", "Alpha", "Ann", "First", "Jazz", 30000, null, null);
        TestMusic.mp3(dir, "b.mp3", "Bravo", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.mp3(dir, "c.mp3", "Charlie", "Cid", "Third", "Pop", 30000, null, null);
        TestMusic.mp3(dir, "Side B #1 (50% off).mp3", "Delta", "Dan", "Fourth", "Pop", 20000, null, null);
        TestMusic.register(dir);
        player.startAndBindService();
        TestMusic.mediaScanned();
        TestMusic.wallClock(3000);
        List<ITrack> tracks = TrackListController.getInstance().getAllTracksFromDBAndSort();
        player.setCurrentPlayingList(tracks);

        // a file whose name needs escaping in a URI plays through the ExoPlayer player
        player.playOrResumeTrack(tracks.get(3).getIdOrig());
        TestMusic.wallClock(500);
        assertEquals("Delta", current());
        assertEquals(State.Playing, player.getState());
        assertEquals(20000, player.getDuration());

        // REPEAT_ALL: after the last track comes the first
        endOfTrack();
        assertEquals("Alpha", current());

        // REPEAT_ONE: the track starts again and counts again
        player.setNextPlayingMode();
        assertEquals(PlayingMode.REPEAT_ONE, player.getPlayingMode());
        endOfTrack();
        assertEquals("Alpha", current());
        assertTrue(player.getCurrentPlayingPosition() < 2000);
        assertEquals(2, DBController.getInstance().getTrackByOrigId(tracks.get(0)).getPlayedCount());

        // SHUFFLE: the shuffled order, which holds every track once and starts from the current one's place
        player.setNextPlayingMode();
        assertEquals(PlayingMode.SHUFFLE, player.getPlayingMode());
        List<ITrack> shuffled = player.getPlayQueue();
        assertEquals(titles(tracks).size(), shuffled.size());
        assertTrue(titles(shuffled).containsAll(titles(tracks)));
        assertEquals("Alpha", shuffled.get(player.getQueuePos()).getTitle());
        String next = shuffled.get((player.getQueuePos() + 1) % 4).getTitle();
        endOfTrack();
        assertEquals(next, current());

        // back to REPEAT_ALL: the queue's order from the current track on
        player.setNextPlayingMode();
        assertEquals(PlayingMode.REPEAT_ALL, player.getPlayingMode());
        List<String> queue = titles(player.getCurrentPlayingList());
        assertEquals(current(), queue.get(player.getQueuePos()));

        // a moved track: the current one plays on and the next follows the new order
        int from = (queue.indexOf(current()) + 2) % 4;
        player.changeQueueOrder(from, 0);
        TestMusic.wallClock(300);
        queue.add(0, queue.remove(from));
        assertEquals(queue, titles(player.getCurrentPlayingList()));
        assertEquals(current(), queue.get(player.getQueuePos()));
        next = queue.get((queue.indexOf(current()) + 1) % 4);
        player.skipNext();
        TestMusic.wallClock(500);
        assertEquals(next, current());

        // shuffle turned on and off while a track plays: the play position stays on that track, "next" follows the order in use
        for (int i = 0; i < 3; i++) {
            player.setShuffled(true);
            assertEquals(current(), player.getPlayQueue().get(player.getQueuePos()).getTitle());
            player.setShuffled(false);
        }
        player.setShuffled(true);
        shuffled = player.getPlayQueue();
        next = shuffled.get((titles(shuffled).indexOf(current()) + 1) % 4).getTitle();
        player.skipNext();
        TestMusic.wallClock(500);
        assertEquals(next, current());
        player.setShuffled(false);
        assertEquals(current(), queue.get(player.getQueuePos()));

        // fade off: pause at once
        SettingsUtil.setSettingShared(SettingsUtil.FADE_OUT, 0);
        player.pause();
        TestMusic.wallClock(100);
        assertEquals(State.Paused, player.getState());
        player.resumePlay();
        TestMusic.wallClock(300);
        assertEquals(State.Playing, player.getState());

        // fade on: pause, then play again before the one-second fade-out has ended: it plays on, faded in, as the screens are told
        SettingsUtil.setSettingShared(SettingsUtil.FADE_OUT, SettingsUtil.FADE_OUT_ON);
        player.pause();
        TestMusic.wallClock(200);
        final Boolean[] shownPlaying = new Boolean[1];
        player.setIPlayerStateChangeListener(playing -> shownPlaying[0] = playing);
        player.resumePlay();
        TestMusic.wallClock(2000);
        assertEquals(State.Playing, player.getState());
        assertTrue(player.isAnyPlayerPlaying());
        assertEquals(Boolean.TRUE, shownPlaying[0]);

        // crossfade: the next track fades in over the current one, then plays alone, and the screens are last told it plays
        SettingsUtil.setSettingShared(SettingsUtil.PLAYBACK, SettingsUtil.PLAYBACK_MODE_CROSSFADE);
        next = queue.get((queue.indexOf(current()) + 1) % 4);
        player.skipNext();
        TestMusic.wallClock(200);
        assertEquals(State.Crossfading, player.getState());
        TestMusic.wallClock(1500);
        assertEquals(State.Playing, player.getState());
        assertEquals(next, current());
        assertTrue(player.isAnyPlayerPlaying());
        assertEquals(Boolean.TRUE, shownPlaying[0]);
    }

    /** Seeks to just before the end of the current track and lets it end. */
    private void endOfTrack() throws InterruptedException {
        player.seekTo((int) player.getDuration() - 300);
        TestMusic.wallClock(1500);
    }

    private String current() {
        return player.getCurrentPlayingTrack().getTitle();
    }

    private static List<String> titles(List<ITrack> tracks) {
        List<String> titles = new ArrayList<>();
        for (ITrack track : tracks) {
            titles.add(track.getTitle());
        }
        return titles;
    }

}
