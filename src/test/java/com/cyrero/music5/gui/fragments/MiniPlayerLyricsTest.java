/*
 * Serves lyric files from a folder through a local lyrics server and scans three MP3s. It plays
 * the first MP3 with lyrics turned on, opens the full player from the mini player and steps on
 * with skip next. After each track change, waitForLyrics runs the app until the lyrics list is
 * visible again. lines then reads the list's rows by binding each adapter position into a fresh
 * view holder. The server is stopped in finally, so a failed assertion does not leave it running.
 */
package com.cyrero.music5.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.standin.lyrics.LyricsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerLyricsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The full player's lyrics list shows the server's timed lines for a track without tag lyrics,
     * nothing for a track the server doesn't know, and the tag lyrics of a track that has them.
     */
    @Test
    public void fullPlayerShowsServerLyricsNoneOrTagLyrics() throws Exception {
        File music = folder.newFolder("music");
        File lrc = folder.newFolder("lrc");
        // The morning file carries [ti:] and [ar:] header tags, yet only its three timed lines are
        // expected in the list.
        Files.write(new File(lrc, "morning.lrc").toPath(), ("[ti:Morning]\n[ar:Ann]\n"
                + "[00:01.00] first line\n[00:10.50] second line\n[00:20.00] third line\n").getBytes(StandardCharsets.UTF_8));
        // Noon also has a server file, but it is given tag lyrics below, and the list must show
        // the tag line rather than the server line.
        Files.write(new File(lrc, "Cat - Noon.lrc").toPath(), "[00:02.00] server line\n".getBytes(StandardCharsets.UTF_8));
        TestMusic.mp3(music, "1.mp3", "Morning", "Ann", "A", "Jazz", 65000, null, null);
        // Night has no file in lrc, so the server knows nothing for it.
        TestMusic.mp3(music, "2.mp3", "Night", "Dan", "B", "Rock", 65000, null, null);
        TestMusic.mp3(music, "3.mp3", "Noon", "Cat", "C", "Pop", 65000, "[00:02.00] tag line\n", null);
        TestMusic.register(music);
        LyricsServer server = TestMusic.startLyricsServer(lrc);
        try {
            ActivityController<? extends Activity> welcome = TestMusic.start(TestMusic.launcherIntent());
            Activity library = TestMusic.next(welcome, 5000).get();
            TestMusic.mediaScanned();
            List<ITrack> songs = TestMusic.libraryTracks(3);
            // the user has lyrics on in the settings
            SettingsUtil.setSettingShared(SettingsUtil.DISPLAY_LYRICS, SettingsUtil.DISPLAY_LYRICS_ON);
            assertEquals("Morning", songs.get(0).getTitle());
            PlayerController.getInstance().setCurrentPlayingList(songs);
            // Playing from the first track lets skip next reach Night and then Noon, in list
            // order.
            PlayerController.getInstance().playOrResumeTrack(songs.get(0).getIdOrig());
            TestMusic.frames(library, 1000);
            library.findViewById(R.id.mini_player_view).findViewById(R.id.rl_library_track_item).performClick();
            TestMusic.frames(library, 1000);
            library.findViewById(R.id.full_screen_button).performClick();
            RecyclerView list = library.findViewById(R.id.fullscreenLyricsRecyclerView);
            waitForLyrics(library, list);
            assertEquals(Arrays.asList("first line", "second line", "third line"), lines(list));
            SeekBar seekBar = library.findViewById(R.id.show_track_seeker);
            TextView current = library.findViewById(R.id.lyrics_text_current);
            // With 160 steps at 10.4 s, each step is 65 ms; 10.4 s is before the 10.50 line, so
            // first line is current, while 170 steps, 11.05 s, passes it.
            seekBar.setProgress(160); // 10.4 s of 65 s
            assertEquals("first line", current.getText().toString());
            seekBar.setProgress(170); // 11.05 s
            assertEquals("second line", current.getText().toString());

            library.findViewById(R.id.iv_skip_next_player).performClick();
            waitForLyrics(library, list);
            assertEquals("Night", ((TextView) library.findViewById(R.id.player_track_title_fullscreen)).getText().toString());
            assertEquals(Collections.emptyList(), lines(list));
            // With no lyrics, both the list and the plain lyrics text are empty.
            assertEquals("", ((TextView) library.findViewById(R.id.lyrics_full_screen)).getText().toString());

            library.findViewById(R.id.iv_skip_next_player).performClick();
            waitForLyrics(library, list);
            assertEquals("Noon", ((TextView) library.findViewById(R.id.player_track_title_fullscreen)).getText().toString());
            assertEquals(Collections.singletonList("tag line"), lines(list));
        } finally {
            server.stop();
        }
    }

    /** Runs the app until the player's track change has hidden the lyrics list and its lyrics have shown it again. */
    private static void waitForLyrics(Activity activity, View list) throws InterruptedException {
        // The first 500 ms lets the track change hide the list before its visibility is polled.
        TestMusic.frames(activity, 500);
        // Polls in 100 ms steps for at most 100 rounds, about 10 s, then returns without failing,
        // leaving a list that never shows to the assertions.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            TestMusic.frames(activity, 100);
        }
    }

    /** The rows of the lyrics list as its adapter binds them. */
    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder of view type 0, so rows are read from the
            // adapter whether or not they are laid out; each itemView must be a TextView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView).getText().toString());
        }
        return lines;
    }
}
