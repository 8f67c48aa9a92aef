/*
 * Checks that the library scan records a DRM status for each track. An ordinary MP3 and two files
 * with OMA DRM headers are scanned, and the test polls the library until the scan's follow-up
 * check has updated the unknown file. It then verifies that DRMUtils and the framework's manager
 * both accept a file URI for the locked file.
 */
package com.cyrero.music5.util.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DRMUtilsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanStoresTheDrmStatusTheDeviceGivesEachTrack() throws Exception {
        TestMusic.mp3(folder.getRoot(), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        // OMA DRM content: one in MediaTek's forward-lock format (its header carries the FL content
        // id), one whose header the device's DRM does not know.
        File locked = dcf("locked.dcf", "\1\12\20audio/mpegcid:MTK_FL_cid_0001");
        // Same layout as the locked file, but the content id lacks the forward-lock marker.
        dcf("unknown.dcf", "\1\12\20audio/mpegcid:0001");
        TestMusic.register(folder.getRoot());
        TestMusic.mediaScanned();

        // The scan lists the DRM files as "is_drm", then asks the device about each of them.
        Map<String, String> status = status(TestMusic.libraryTracks(3));
        // The device check runs after the scan, so the library is re-read every 200 ms for up to 5
        // seconds until "unknown" leaves "is_drm".
        for (long end = System.currentTimeMillis() + 5000; "is_drm".equals(status.get("unknown"))
                && System.currentTimeMillis() < end; ) {
            TestMusic.settle(200);
            status = status(TestMusic.libraryTracks(3));
        }
        // Files without tags are keyed by their base file name, which is why "locked" and
        // "unknown" appear as titles.
        assertEquals("not_drm", status.get("Morning"));
        assertEquals("status_valid", status.get("locked"));
        assertEquals("status_invalid", status.get("unknown"));

        // A file URI names the same file as its path.
        Application app = RuntimeEnvironment.getApplication();
        // Passing the file URI string here checks that it resolves to the same file as the plain
        // path.
        assertTrue(DRMUtils.isDRMFile(app, Uri.fromFile(locked).toString()));
        assertTrue(com.jalrarel.drm.frameworks.MtkDrmManager.isDrm(Uri.fromFile(locked).toString()));
    }

    private File dcf(String name, String header) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 maps each character to exactly one byte, so the header reaches the file
            // byte for byte.
            out.write(header.getBytes("ISO-8859-1"));
            // 4096 zero bytes stand in as the body after the header.
            out.write(new byte[4096]);
        }
        return file;
    }

    private static Map<String, String> status(List<ITrack> tracks) {
        Map<String, String> status = new HashMap<>();
        for (ITrack track : tracks) {
            // Titles are the map keys, so two tracks with the same title would keep only the last
            // status.
            status.put(track.getTitle(), track.getDrmStatus());
        }
        return status;
    }
}
