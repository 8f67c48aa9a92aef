package com.cyrero.music5.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.activities.SettingsActivity;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Tracks with an unknown artist and album, on Wi-Fi with the Wi-Fi-only rule on, are recognised from
 * the catalogue: the playing one when the user turns the metadata setting on (its broadcast), and a
 * track started while the setting is on. The stored fields reach the library's song list; a
 * catalogue entry without artists or genres is stored without them.
 */
@RunWith(RobolectricTestRunner.class)
public class ACRCloudHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playingUnknownTrackIsRecognisedStoredAndShown() throws Exception {
        File dir = folder.newFolder("music");
        File known = TestMusic.mp3(dir, "one.mp3", "Track 1", "", "", "Jazz", 65000, null, null);
        File bare = TestMusic.mp3(dir, "two.mp3", "Track 2", "", "", "", 30000, null, null);
        File catalogue = folder.newFile("catalogue.json");
        Files.write(catalogue.toPath(), ("{\"" + sha1(known) + "\": {\"title\": \"Blue Air\", \"duration_ms\": 65000,"
                + " \"album\": {\"name\": \"Skies\"}, \"artists\": [{\"name\": \"Ann Lee\"}], \"genres\": [{\"name\": \"Soul\"}]},"
                + " \"" + sha1(bare) + "\": {\"title\": \"Grey\", \"duration_ms\": 30000, \"artists\": [], \"genres\": []}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("acrcloud.catalogue", catalogue.getPath());
        TestMusic.register(dir);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_METADATA, 0);
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_METADATA, SettingsUtil.DOWNLOAD_WIFI_ONLY_METADATA_ON);
        TestMusic.mediaScanned();
        PlayerController.getInstance().setCurrentPlayingList(TestMusic.libraryTracks(2));
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class).setup();

        // Setting off: playing asks nothing; turning it on in the settings recognises the playing track.
        PlayerController.getInstance().playTrack(track("Track 1"));
        TestMusic.settle(1000);
        track("Track 1"); // not recognised
        library.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.download_metadata).performClick();
        TestMusic.settle(1000);
        settings.pause().stop().destroy();
        library.restart().resume();
        TestMusic.settle(1000);
        ITrack stored = track("Blue Air");
        assertEquals("Ann Lee|Skies|Soul", stored.getArtistName() + "|" + stored.getAlbumTitle() + "|" + stored.getGenre());
        assertNotNull(TestMusic.findText(library.get().getWindow().getDecorView(), "Blue Air"));

        // Setting on: playing a track recognises it; an entry without artists or genres stores none.
        PlayerController.getInstance().playTrack(track("Track 2"));
        // A play within 400 ms (wall clock) of the one before runs later, on another thread: wait for the result.
        TestMusic.eventually("true", () -> DBController.getInstance().getAllTracks().stream().anyMatch(t -> "Grey".equals(t.getTitle())));
        stored = track("Grey");
        assertEquals("null|null|null", stored.getArtistName() + "|" + stored.getAlbumTitle() + "|" + stored.getGenre());
    }

    private static ITrack track(String title) {
        for (ITrack track : DBController.getInstance().getAllTracks()) {
            if (title.equals(track.getTitle())) {
                return track;
            }
        }
        throw new AssertionError("no track " + title + " in " + DBController.getInstance().getAllTracks());
    }

    private static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
