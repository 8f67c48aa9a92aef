/*
 * Checks the activity's playlist-picker mode in two steps. In the first, the user ticks a playlist
 * and OK stores its title and id in the shared preferences without starting playback. In the
 * second, an internal intent carrying the lock-screen extras makes the activity play the stored
 * playlist and finish at once. The library screen is launched first, so the playlists and the
 * player exist when the picker runs. The second pass stores an auto playlist by its fixed id, and
 * the internal intent plays all of its songs.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * FuncLibraryActivity as a playlist picker (PLAYLIST_PICKER) stores the chosen playlist;
 * started from the lock screen (PLAYLIST_PICKER_INTERNAL) while the library is open, it plays the
 * stored one, an auto playlist too, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPickerTest {

    @Test
    public void chosenPlaylistIsStoredAndPlayedFromTheLockScreen() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(music, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(music);
        // Opens the launcher and waits up to 5000 ms for the library screen, which must be open
        // before the lock-screen start.
        TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000);
        TestMusic.mediaScanned();
        List<ITrack> tracks = TestMusic.libraryTracks(2);
        DBController.getInstance().createPlaylist(new PlaylistDevice("Road", "", null));
        IPlaylist road = DBController.getInstance().getAllLocalPlaylists().get(0);
        DBController.getInstance().addTrackToPlaylist(tracks.get(0), road);

        Intent choose = new Intent(FuncLibraryActivity.PLAYLIST_ACTION);
        // Resolving the action through the package manager shows that the manifest declares a
        // handler for it. The explicit class name is then taken from that handler.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(choose, 0);
        choose.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        FuncLibraryActivity picker = (FuncLibraryActivity) TestMusic.start(choose).get();
        TestMusic.settle(500);
        // In playlist mode there is no Songs tab and the search button is hidden.
        assertNull(TestMusic.findText(picker.tabs, "Songs"));
        assertEquals(View.GONE, picker.searchFunc.getVisibility());

        // OK with no playlist ticked only shows a toast.
        picker.findViewById(R.id.func_library_ok).performClick();
        assertEquals(picker.getString(R.string.no_playlist_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        check(picker, "Road");
        picker.findViewById(R.id.func_library_ok).performClick();
        assertTrue(picker.isFinishing());
        SharedPreferences prefs = picker.getSharedPreferences("MusicPlayerSharedPreferences", Context.MODE_PRIVATE);
        assertEquals("Road", prefs.getString("playlist_title", null));
        // The playlist's database id is stored under the key "playlist_uri".
        assertEquals(road.getId(), prefs.getLong("playlist_uri", 0));
        // Storing a choice does not start playback.
        assertNull(PlayerController.getInstance().getCurrentPlayingTrack());

        Intent fromLock = new Intent(FuncLibraryActivity.PLAYLIST_ACTION_INTERNAL)
                .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .putExtra("lockScreen", true).putExtra("from_func", true);
        // The internal start plays the stored playlist and finishes straight away. It returns
        // before playback has begun.
        assertTrue(TestMusic.start(fromLock).get().isFinishing());
        // Polls for up to 5 seconds of wall time, alternating TestMusic.settle with a real 50 ms
        // sleep, until a player reports it is playing.
        for (long end = System.currentTimeMillis() + 5000; !PlayerController.getInstance().isAnyPlayerPlaying()
                && System.currentTimeMillis() < end; ) {
            TestMusic.settle(200);
            Thread.sleep(50);
        }
        assertTrue(PlayerController.getInstance().isAnyPlayerPlaying());
        // Road's only track, tracks.get(0), is Evening here, so Evening is what plays.
        assertEquals("Evening", PlayerController.getInstance().getCurrentPlayingTrack().getTitle());

        // "Last added" (stored as its id, -3) plays its two songs.
        picker = (FuncLibraryActivity) TestMusic.start(choose).get();
        TestMusic.settle(500);
        check(picker, picker.getString(R.string.playlist_last_added));
        picker.findViewById(R.id.func_library_ok).performClick();
        // An auto playlist is stored as its constant id rather than a database row id.
        assertEquals(PlaylistController.AUTO_PLAYLIST_LAST_ADDED_ID, prefs.getLong("playlist_uri", 0));
        TestMusic.start(fromLock);
        // Waits until the current playing list, read as text, has the size "2".
        TestMusic.eventually("2", () -> PlayerController.getInstance().getCurrentPlayingListSize());
    }

    /** The user checks the playlist with that title in the picker. */
    private static void check(FuncLibraryActivity picker, String title) {
        // Starts from the title's text view and climbs the parents to the row that holds the
        // playlist's radio button. The title must be shown in the pager.
        View row = TestMusic.findText(picker.pager, title);
        while (row.findViewById(R.id.func_playlist_radio_button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.func_playlist_radio_button).performClick();
        TestMusic.settle(100);
    }
}
