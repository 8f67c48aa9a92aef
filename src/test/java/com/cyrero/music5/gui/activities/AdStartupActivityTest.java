package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Start-up with the splash ad switched on by the ad config: the app's config call stores the flag,
 * the next start of the app registers the splash ad, and once the ad is loaded a start from the
 * launcher shows it with its countdown, then opens LibraryActivity.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdStartupActivityTest {

    @BeforeClass
    public static void adConfig() throws Exception {
        File config = Files.createTempFile("adconfig", ".json").toFile();
        Files.write(config.toPath(), "{\"TCTMuisc\":{\"SplashAD\":true,\"PlayCover\":false}}".getBytes(StandardCharsets.UTF_8));
        TestMusic.startAdConfigServer(config);
    }

    @Test
    public void splashAdCountsDownThenOpensTheLibrary() throws Exception {
        TestMusic.register(Files.createTempDirectory("music").toFile());
        for (int i = 0; i < 50 && !SettingsUtil.showSplashAd(); i++) {
            TestMusic.settle(100);
            Thread.sleep(50);
        }
        assertTrue(SettingsUtil.showSplashAd());

        // Android starts the app anew (a new process): Application.onCreate reads the stored flag.
        ((com.cyrero.music5.Application) RuntimeEnvironment.getApplication()).onCreate();
        // On a cold start no ad is loaded yet: the library opens, and the ad loads while it shows.
        ActivityController<?> library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000);
        assertTrue(library.get() instanceof LibraryActivity);
        TestMusic.settle(1000);
        // The user leaves the library (Back finishes it on the app's Android versions), answers
        // "later" on the lock-screen guide, and opens the app again.
        library.get().finish();
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();
        library.pause().stop().destroy();

        ActivityController<?> splash = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000);
        assertTrue(splash.get() instanceof AdStartupActivity);
        assertEquals("Stand-in ad", ((TextView) splash.get().findViewById(R.id.full_ad_title)).getText().toString());
        ProgressBar countdown = (ProgressBar) splash.get().findViewById(R.id.progressBar);
        assertTrue(countdown.getProgress() > 50);

        ActivityController<?> next = TestMusic.next(splash, 8000);
        assertEquals(0, countdown.getProgress());
        assertTrue(next.get() instanceof LibraryActivity);
    }
}
