/*
 * Builds four MP3s in a temporary folder, opens the library, and checks the track table and the
 * Songs grid after each of three media-store events: a scan notice, a path update through the
 * content resolver, and a scan notice after a deletion. The grid view is looked up once, and its
 * adapter is read again after each step, so the list has to be refreshed in place. Tracks are
 * compared by title through tracks(), which reads the table again on each call.
 */
package com.cyrero.music5.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.TrackFragmentAdapter;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan that the media store's change notice starts fills the track table: new files
 * (not one shorter than 10 s), a file moved through the media store, a removed file; the Songs tab
 * follows.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicRetrieverServiceTest {
    /**
     * Image bytes embedded as cover art in two of the files. The stored cover file is later
     * compared with them by length only.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanFollowsTheMediaStore() throws Exception {
        File dir = folder.getRoot();
        // Of the four files, only jingle.mp3 lasts under 10 s (5000 ms), so the scan must store 3
        // tracks. two.mp3 carries no cover art, and one.mp3 and two.mp3 share folder a.
        TestMusic.mp3(new File(dir, "a"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, PNG);
        File two = TestMusic.mp3(new File(dir, "a"), "two.mp3", "Noon", "Ann", "First", "Jazz", 61000, null, null);
        File three = TestMusic.mp3(new File(dir, "b"), "three.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, PNG);
        TestMusic.mp3(new File(dir, "b"), "jingle.mp3", "Jingle", "Bob", "Second", "Rock", 5000, null, null);
        TestMusic.register(dir);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestMusic.settle(1000);
        GridView songs = library.findViewById(R.id.tracks_fragment_list);
        // No scan notice has been sent yet, so opening the library alone must leave the track
        // table empty.
        assertEquals(0, DBController.getInstance().getAllLocalTracks().size());

        TestMusic.mediaScanned();
        // Waits until the service has stopped, so the assertions below see the finished scan
        // rather than a partly filled table.
        TestMusic.settleUntilStopped(MusicRetrieverService.class);
        Map<String, ITrack> tracks = tracks();
        assertEquals(3, tracks.size());
        ITrack morning = tracks.get("Morning");
        assertEquals("Ann", morning.getArtistName());
        assertEquals("First", morning.getAlbumTitle());
        assertEquals("Jazz", morning.getGenre());
        assertEquals("Rock", tracks.get("Evening").getGenre());
        // The cover is written out to a file whose size must equal the embedded image. Noon had no
        // art, so its image URL stays null.
        assertEquals(PNG.length, new File(morning.getImageUrl()).length());
        assertNull(tracks.get("Noon").getImageUrl());
        // The grid taken before the scan now shows the three stored tracks, so its adapter was
        // updated by the scan.
        assertEquals(3, ((TrackFragmentAdapter) songs.getAdapter()).getItems().size());

        // A file moved through the media store (as a file manager moves it) keeps its media id.
        File moved = new File(new File(dir, "a"), "three.mp3");
        // Moves the file on disk only. The media-store row still points at the old path until the
        // update below.
        assertTrue(three.renameTo(moved));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, moved.getAbsolutePath());
        // Rewrites only the DATA column of the row that matches the old path, so the row keeps its
        // media id. No mediaScanned() call comes before the wait, so this content change alone has
        // to set the scan off.
        RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values, MediaStore.Audio.Media.DATA + " = ?", new String[]{three.getAbsolutePath()});
        TestMusic.settleUntilStopped(MusicRetrieverService.class);
        ITrack evening = tracks().get("Evening");
        // The id is the same as before the move, so the track row was updated in place and not
        // deleted and added again.
        assertEquals(tracks.get("Evening").getId(), evening.getId());
        assertEquals(moved.getAbsolutePath(), evening.getPath());

        // The file leaves the disk before the scan notice. The scan must then drop Noon, and the
        // same grid must shrink from 3 items to 2.
        assertTrue(two.delete());
        TestMusic.mediaScanned();
        TestMusic.settleUntilStopped(MusicRetrieverService.class);
        assertNull(tracks().get("Noon"));
        assertEquals(2, tracks().size());
        assertEquals(2, ((TrackFragmentAdapter) songs.getAdapter()).getItems().size());
    }

    /**
     * Keys the current table by title. If two tracks shared a title, the later one read would
     * replace the earlier, but the titles in this test differ.
     */
    private static Map<String, ITrack> tracks() {
        Map<String, ITrack> tracks = new HashMap<>();
        for (ITrack track : DBController.getInstance().getAllLocalTracks()) {
            tracks.put(track.getTitle(), track);
        }
        return tracks;
    }
}
