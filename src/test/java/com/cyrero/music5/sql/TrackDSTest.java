/*
 * Seeds an old-schema database at version 99 and stores one track through TrackDS. It then checks
 * every field through three DBController read paths and, after the migration step, through the
 * migrated playlist. assertStored holds the fields common to all read paths. Genre, DRM status and
 * the ACR flag are checked only on the lookup by original id and on the sorted list.
 */
package com.cyrero.music5.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A track stored by TrackDS comes back whole as a TrackDevice, from the lookups by id, the sorted
 * Songs list and an album ("go to album"), each of which reads the columns by position.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDSTest {

    @Test
    public void storedTrackIsReadBackWhole() {
        // The user upgrades from an old database whose playlist Road holds the song (old media 2, in link row 2).
        Context context = RuntimeEnvironment.getApplication();
        // In the old Media table, row 2 points at audio id 42, the track created below. Row 3
        // points at 999, which no stored track has.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MusicMedia.db"), null);
        old.execSQL("CREATE TABLE Media(_id INTEGER PRIMARY KEY, audio_id INTEGER, android_audio_id INTEGER, favorite INTEGER)");
        old.execSQL("CREATE TABLE Playlists(_id INTEGER PRIMARY KEY, name TEXT, description TEXT, artwork TEXT, type INTEGER)");
        old.execSQL("CREATE TABLE PlaylistSongs(_id INTEGER PRIMARY KEY, media_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
        old.execSQL("INSERT INTO Media VALUES (2, 42, 42, 0), (3, 999, 999, 0)");
        old.execSQL("INSERT INTO Playlists VALUES (7, 'Road', null, null, 0)");
        // Road links media 3 first (play_order 0) and media 2 second, so only the second link can
        // reach a stored track.
        old.execSQL("INSERT INTO PlaylistSongs(media_id, playlist_id, play_order) VALUES (3, 7, 0), (2, 7, 1)");
        old.setVersion(99);
        old.close();

        DBController db = DBController.getInstance();
        TrackDS ds = new TrackDS();
        // The arguments line up with assertStored's checks: original id 42, title, artist, album,
        // duration 65000, cover, path, link, last-played time, play count 3 and added time. The
        // two true flags come back as favourite and local, followed by genre and DRM status.
        ds.createTrack(42, "Morning", "Ann", "First", 65000, "/covers/1.jpg", "/storage/music/one.mp3",
                "/storage/music/one.mp3", "20240102100000", 3, "20240101090000", true, true, "Jazz", TrackDS.TRACK_DRM_STATUS_IS_DRM);
        // The track is read back by its original id, so the copy passed on carries the stored
        // row's own id when it is marked as obtained from ACR.
        TrackDevice stored = ds.getTrackByOrigId(42L);
        ds.updateTrackInfoObtainedFromACR(stored);

        // The lookup by the stored track's original id and the first entry of the sorted list must
        // both give the fully filled track. Only one track exists, so index 0 is that track.
        for (ITrack track : new ITrack[]{db.getTrackByOrigId(stored), db.getAllLocalTracksSorted().get(0)}) {
            assertStored(track);
            assertEquals("Jazz", track.getGenre());
            assertEquals(TrackDS.TRACK_DRM_STATUS_IS_DRM, track.getDrmStatus());
            assertTrue(((TrackDevice) track).isTrackInfoObtainedFromACR());
        }
        // The album lookup by title "First" must return the same track with every common field
        // filled.
        assertStored(db.getAlbumByName("First").getTracks().get(0));

        // After the scan's migration step, the user's old playlist Road lists the song (now track_id 1).
        ds.updateNewTablesBaseOnOld();
        List<ITrack> road = db.getTracksByPlaylist(db.getAllLocalPlaylists().get(0));
        assertEquals(1, road.size());
        assertStored(road.get(0));
    }

    /**
     * Each field is compared with the value passed to createTrack, so a column read from the wrong
     * position fails here.
     */
    private static void assertStored(ITrack track) {
        assertEquals(42, track.getIdOrig());
        assertEquals("Morning", track.getTitle());
        assertEquals("Ann", track.getArtistName());
        assertEquals("First", track.getAlbumTitle());
        assertEquals(65000, track.getDuration());
        assertEquals("/covers/1.jpg", track.getCoverImage());
        assertEquals("/storage/music/one.mp3", track.getPath());
        assertEquals("/storage/music/one.mp3", track.getLink());
        assertEquals("20240102100000", track.getPlayedLastTime());
        assertEquals(3, track.getPlayedCount());
        assertEquals("20240101090000", track.getAddedTime());
        assertTrue(track.isInFavorites());
        assertTrue(track.isLocal());
    }
}
