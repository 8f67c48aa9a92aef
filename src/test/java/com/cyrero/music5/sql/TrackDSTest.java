package com.cyrero.music5.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A track stored by TrackDS comes back whole as a TrackDevice, from the lookups by id, the sorted
 * Songs list and an album ("go to album"), each of which reads the columns by position.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackDSTest {

    @Test
    public void storedTrackIsReadBackWhole() {
        DBController db = DBController.getInstance();
        TrackDS ds = new TrackDS();
        ds.createTrack(42, "Morning", "Ann", "First", 65000, "/covers/1.jpg", "/storage/music/one.mp3",
                "/storage/music/one.mp3", "20240102100000", 3, "20240101090000", true, true, "Jazz", TrackDS.TRACK_DRM_STATUS_IS_DRM);
        TrackDevice stored = ds.getTrackByOrigId(42L);
        ds.updateTrackInfoObtainedFromACR(stored);

        for (ITrack track : new ITrack[]{db.getTrackByOrigId(stored), db.getAllLocalTracksSorted().get(0)}) {
            assertStored(track);
            assertEquals("Jazz", track.getGenre());
            assertEquals(TrackDS.TRACK_DRM_STATUS_IS_DRM, track.getDrmStatus());
            assertTrue(((TrackDevice) track).isTrackInfoObtainedFromACR());
        }
        assertStored(db.getAlbumByName("First").getTracks().get(0));
    }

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
