/*
 * Writes an ad config with the splash ad off and serves it before any test runs. It then launches
 * the app from the launcher intent and expects the very next screen to be LibraryActivity. The tab
 * strip, the drawer and the Songs list are read from that screen in turn. Time is given before the
 * drawer and Songs list checks, for the drawer's animation and for loading.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrero.music5.TestMusic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Start-up with the splash ad switched off by the ad config: the launcher's WelcomeActivity opens
 * LibraryActivity at once, with its six titled tabs, the drawer and the Songs tab listing the
 * music folder.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WelcomeActivityTest {

    /**
     * BeforeClass starts the config server once, before any activity in the class can read the ad
     * config.
     */
    @BeforeClass
    public static void adConfig() throws Exception {
        File config = Files.createTempFile("adconfig", ".json").toFile();
        Files.write(config.toPath(), "{\"TCTMuisc\":{\"SplashAD\":false,\"PlayCover\":false}}".getBytes(StandardCharsets.UTF_8));
        TestMusic.startAdConfigServer(config);
    }

    @Test
    public void withoutSplashAdTheLibraryOpensAtOnce() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(music, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(music);
        TestMusic.mediaScanned();

        ActivityController<?> welcome = TestMusic.start(TestMusic.launcherIntent());
        assertTrue(welcome.get() instanceof WelcomeActivity);
        // next waits up to 1000 ms for the screen WelcomeActivity starts; the cast fails if that
        // screen is anything but LibraryActivity.
        LibraryActivity library = (LibraryActivity) TestMusic.next(welcome, 1000).get();

        // Child 0 of the tab layout is its strip; each child of the strip is a tab whose text is
        // its title, read in strip order.
        ViewGroup strip = (ViewGroup) library.tabs.getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Songs", "Playlists", "Albums", "Artists", "Folders", "Genres"), titles);

        library.drawerToggle.performClick();
        // Frames run for 500 ms so the drawer's opening animation finishes before isDrawerOpen is
        // checked.
        TestMusic.frames(library, 500);
        assertTrue(library.drawer.isDrawerOpen(GravityCompat.START));

        TestMusic.settle(1000);
        assertNotNull(TestMusic.findText(library.pager, "Morning"));
        assertNotNull(TestMusic.findText(library.pager, "Evening"));
    }
}
