/*
 * Builds a real MusicPlayerService and asks it for a player for each path, comparing only the
 * class of the returned player.
 */
package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.services.MusicPlayerService;
import com.cyrero.music5.services.players.DefaultPlayer;
import com.cyrero.music5.services.players.FlacPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MIME type of a track's file picks its player: FLAC, AMR and WMA the MediaPlayer one, the rest ExoPlayer's. */
@RunWith(RobolectricTestRunner.class)
public class MimeUtilTest {

    @Test
    public void fileTypePicksThePlayer() {
        MusicPlayerService service = TestMusic.service(MusicPlayerService.class);
        // "B.FLAC" shows the extension is matched regardless of case.
        String[] flacPlayer = {"/music/a.flac", "/music/B.FLAC", "/music/c.amr", "/music/d.wma"};
        // The choice rests on the file name's own extension: a ".flac" directory with an
        // extensionless file, a name with no dot, and a null path all fall back to the default
        // player.
        String[] defaultPlayer = {"/music/e.mp3", "/music/f.m4a", "/music/g.ogg", "/music/no_extension", "/music.flac/h", null};
        for (String path : flacPlayer) {
            assertEquals(path, FlacPlayer.class, service.getPlayer(track(path)).getClass());
        }
        for (String path : defaultPlayer) {
            assertEquals(path, DefaultPlayer.class, service.getPlayer(track(path)).getClass());
        }
    }

    /**
     * Only the path is set, so getPlayer can decide from nothing else.
     */
    private static TrackDevice track(String path) {
        TrackDevice track = new TrackDevice();
        track.setPath(path);
        return track;
    }
}
