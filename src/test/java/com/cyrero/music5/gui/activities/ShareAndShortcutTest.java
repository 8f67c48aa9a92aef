/*
 * Starts the app from the launcher intent with one scanned MP3 and follows the screens it opens
 * until no further screen starts. On the screen it reaches, it checks two things. First, a
 * home-screen shortcut broadcast was sent that points back at WelcomeActivity. Second, the
 * player's share icon hands the playing file to a chooser through a content URI that another app
 * can open and read. PlayerController must be given a list and a playing track before the tap, so
 * the share icon has a file to send.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAndShortcutTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void libraryAddsTheHomeShortcutAndSharesThePlayingFile() throws Exception {
        File song = TestMusic.mp3(folder.getRoot(), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.register(folder.getRoot());
        TestMusic.mediaScanned();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen = TestMusic.start(TestMusic.launcherIntent());
        // TestMusic.next waits up to 3000 ms for another started screen and gives null when there
        // is none; the loop keeps the last screen reached, so the checks run on the library
        // whatever screens come before it.
        for (ActivityController<? extends Activity> next; (next = TestMusic.next(screen, 3000)) != null; ) {
            screen = next;
        }
        Activity library = screen.get();

        Intent install = null;
        // Every broadcast the application sent is scanned and the last install-shortcut one is
        // kept; install still null after the loop means none was sent.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction())) {
                install = broadcast;
            }
        }
        assertNotNull(install);
        assertEquals(app.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomeActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, shortcut.getAction());

        List<ITrack> tracks = TestMusic.libraryTracks(1);
        // The player needs a current list before playTrack, and settle then lets playback start so
        // the share icon has a track.
        PlayerController.getInstance().setCurrentPlayingList(tracks);
        PlayerController.getInstance().playTrack(tracks.get(0));
        TestMusic.settle(2000);
        library.findViewById(R.id.share_song_icon_player).performClick();
        Intent chooser = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        // The file itself is not handed over, only its URI, so the receiving app needs this read
        // grant to open it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cyrero.audiofileprovider", stream.getAuthority());
        // The receiving app resolves the URI to the file.
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            // The cursor must report the written file's name and a size equal to its length, tying
            // the URI to that exact file.
            assertTrue(file.moveToFirst());
            assertEquals("one.mp3", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(song.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
