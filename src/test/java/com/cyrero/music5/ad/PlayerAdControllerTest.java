/*
 * Tests the player-cover ad under Robolectric. A class-level setup writes an ad config into a
 * temporary folder and starts a server for it. The single test then builds a one-track library and
 * waits until the app has stored the cover-ad flag. It then opens and closes the full player
 * through the mini player and the sliding panel, checking when the ad view exists and is shown.
 * The static folder rule is shared by setup and test, so the config file and the music folder last
 * for the whole class.
 */
package com.cyrero.music5.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.util.SettingsUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The ad config switches the player-cover ad on. While a track plays, the first opening of the
 * full player asks the ad library for the cover ad; the next opening puts the loaded ad over the
 * cover and shows it after its delay; its close button hides it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlayerAdControllerTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void adConfig() throws Exception {
        File config = folder.newFile("config.json");
        // The config turns the splash ad off and the cover ad on.
        Files.write(config.toPath(), "{\"TCTMuisc\":{\"SplashAD\":false,\"PlayCover\":true}}".getBytes(StandardCharsets.UTF_8));
        TestMusic.startAdConfigServer(config);
    }

    @Test
    public void expandedPlayerShowsCoverAdAfterItsDelay() throws Exception {
        File dir = folder.newFolder("music");
        TestMusic.mp3(dir, "one.mp3", "Track 1", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.register(dir);
        // The flag arrives asynchronously. This polls up to 50 times, each a 100 ms settle plus a
        // 50 ms real sleep, so about 7.5 s at most; the assert below fails if the flag never turns
        // on.
        for (int i = 0; i < 50 && !SettingsUtil.showPlayCoverAd(); i++) {
            TestMusic.settle(100);
            Thread.sleep(50);
        }
        assertTrue(SettingsUtil.showPlayCoverAd());
        TestMusic.mediaScanned();
        PlayerController.getInstance().setCurrentPlayingList(TestMusic.libraryTracks(1));
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        // The track is playing before the panel is first expanded.
        PlayerController.getInstance().playTrack(PlayerController.getInstance().getCurrentPlayingList().get(0));
        TestMusic.frames(library, 1000);
        View mini = library.findViewById(R.id.mini_player_view).findViewById(R.id.rl_library_track_item);
        SlidingUpPanelLayout panel = library.getSlidingUpPanelLayout();

        mini.performClick();
        TestMusic.frames(library, 1000);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // First expansion: the panel is EXPANDED, but no view with the ad's title text exists
        // anywhere in the window yet.
        assertNull(TestMusic.findText(library.getWindow().getDecorView(), "Stand-in ad"));
        // Back leaves the expanded state so the mini player can be clicked a second time.
        library.onBackPressed();
        TestMusic.frames(library, 1000);
        mini.performClick();
        TestMusic.frames(library, 1000);
        View ad = TestMusic.findText(library.getWindow().getDecorView(), "Stand-in ad");
        // The ad view exists now but is hidden, after 1000 ms of frames.
        assertFalse(ad.isShown());
        TestMusic.frames(library, 4500);
        // It is shown after 5500 ms of frames in total since the second click, so its delay falls
        // between those two times.
        assertTrue(ad.isShown());
        library.findViewById(R.id.btn_close).performClick();
        // Checked with no frames run after the click, so the close button hides the ad within the
        // click itself.
        assertFalse(ad.isShown());
    }
}
