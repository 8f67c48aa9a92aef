/*
 * Checks that audio focus changes, the noisy-audio broadcast and media-button broadcasts drive
 * PlayerController. One mp3 and one flac file are scanned after the player service is bound, and
 * Bravo is played. The MediaPlayer that is playing is found through Robolectric's create listener
 * so its volume can be read. Focus changes go straight to the listener the app last registered
 * with AudioManager, while the headset and the keys arrive as broadcasts. Each step waits with
 * wallClock so pauses and track changes have finished, and each assertion depends on the state the
 * step before left.
 */
package com.cyrero.music5.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.services.MusicPlayerService.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Audio focus changes, the headset unplugged and media keys act on the player. */
@RunWith(RobolectricTestRunner.class)
public class HardButtonReceiverTest {
    /**
     * A fresh directory for the generated audio files on each run.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Used for the AudioManager service and to send every broadcast in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void focusHeadsetAndMediaKeysActOnThePlayer() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(dir, "a.mp3", "Alpha", "Ann", "First", "Jazz", 40000, null, null);
        TestMusic.flac(dir, "b.flac", "Bravo", 40000);
        final List<MediaPlayer> mediaPlayers = new ArrayList<>();
        // Set before any playback, so every MediaPlayer the service builds is recorded in
        // mediaPlayers.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(mediaPlayer));
        TestMusic.register(dir);
        PlayerController player = PlayerController.getInstance();
        player.startAndBindService();
        TestMusic.mediaScanned();
        TestMusic.wallClock(3000);
        List<ITrack> tracks = TrackListController.getInstance().getAllTracksFromDBAndSort();
        player.setCurrentPlayingList(tracks);
        // The second track of the sorted list is played; Bravo is expected, since next from it
        // wraps to Alpha further down.
        player.playOrResumeTrack(tracks.get(1).getIdOrig());
        TestMusic.wallClock(1000);
        MediaPlayer bravo = null;
        // The last MediaPlayer that reports playing is kept; if none does, bravo stays null and
        // the assertion fails.
        for (MediaPlayer mediaPlayer : mediaPlayers) {
            bravo = mediaPlayer.isPlaying() ? mediaPlayer : bravo;
        }
        assertNotNull(bravo);

        // audio focus, as Android reports its changes to the app's listener
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // A duckable loss keeps the state Playing but lowers the left volume to 0.2.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        TestMusic.wallClock(300);
        assertEquals(State.Playing, player.getState());
        assertEquals(0.2f, shadowOf(bravo).getLeftVolume(), 0.001f);
        // Gaining focus back restores full volume, 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        TestMusic.wallClock(300);
        assertEquals(1f, shadowOf(bravo).getLeftVolume(), 0.001f);
        // A transient loss pauses playback, and the next gain resumes it; the 1500 waits give each
        // change time to finish.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        TestMusic.wallClock(1500);
        assertEquals(State.Paused, player.getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        TestMusic.wallClock(1500);
        assertEquals(State.Playing, player.getState());

        // the headset unplugged
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // ACTION_AUDIO_BECOMING_NOISY, the broadcast sent when the headset is unplugged, must
        // leave the player Paused.
        TestMusic.wallClock(1500);
        assertEquals(State.Paused, player.getState());

        // media keys sent to the app's media button receiver
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play/pause toggles the Paused player back to Playing.
        assertEquals(State.Playing, player.getState());
        // With two tracks, next from Bravo wraps to Alpha and previous returns to Bravo.
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Alpha", player.getCurrentPlayingTrack().getTitle());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Bravo", player.getCurrentPlayingTrack().getTitle());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(State.Paused, player.getState());
    }

    /** A key pressed and released, each delivered to the receiver Android sends MEDIA_BUTTON to. */
    private void mediaKey(int keyCode) throws InterruptedException {
        // A full press is sent as a down event and then an up event.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The explicit component sends each intent straight to HardButtonReceiver.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, HardButtonReceiver.class))
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
        // One wait after both events lets the key's effect finish before the caller asserts.
        TestMusic.wallClock(1500);
    }

}
