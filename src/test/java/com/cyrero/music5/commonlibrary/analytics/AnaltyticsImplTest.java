package com.cyrero.music5.commonlibrary.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library screen reports its start and the tab shown; the user's taps on the drawer button and
 * on a tab are reported too.
 */
@RunWith(RobolectricTestRunner.class)
public class AnaltyticsImplTest {

    @Test
    public void libraryScreenSendsItsEvents() throws Exception {
        TestMusic.register(Files.createTempDirectory("music").toFile());
        Activity library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000).get();
        TestMusic.settle(500);
        library.findViewById(R.id.drawer_toggle).performClick();
        TestMusic.findText(library.getWindow().getDecorView(), "Albums").performClick();
        TestMusic.settle(500);
        assertEquals(Arrays.asList("music_on_start", "music_songs_show", "music_menu_show", "music_albums_show"), sent());
    }

    /** The screens' events (music_*) that the analytics stand-in was given, in order. */
    private static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent music_")) {
                events.add(item.msg.split(" ")[1]);
            }
        }
        return events;
    }
}
