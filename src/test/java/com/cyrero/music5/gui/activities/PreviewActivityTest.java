/*
 * Covers PreviewActivity as the handler for ACTION_VIEW of audio. A file URI and a media-store
 * content URI of the same scanned MP3 both open a playing preview with its title, artist and a
 * seek bar sized to the duration. A scanned DRM-format file makes the screen finish with a toast.
 * Each screen is built by the view helper, which waits for the background fetch to fill the title.
 * A last run holds that fetch on a paused executor until the activity is stopped, to show that a
 * late fetch leaves the stopped screen empty.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void viewingAnAudioFilePlaysItAndADrmFileIsRefused() throws Exception {
        File song = TestMusic.mp3(folder.getRoot(), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        // OMA DRM content in MediaTek's forward-lock format: its header carries the FL content id.
        File locked = new File(folder.getRoot(), "locked.dcf");
        try (FileOutputStream out = new FileOutputStream(locked)) {
            out.write("\1\12\20audio/mpegcid:MTK_FL_cid_0001".getBytes("ISO-8859-1"));
            // 4096 zero bytes follow the header, so the file has a body beyond it.
            out.write(new byte[4096]);
        }
        TestMusic.register(folder.getRoot());
        TestMusic.mediaScanned();

        // A file manager opens the file: it plays; pause, seek, play again.
        Activity preview = view(Uri.fromFile(song));
        assertFalse(preview.isFinishing());
        assertEquals("Morning", text(preview, R.id.preview_track_title));
        assertEquals("Ann", text(preview, R.id.preview_artist_name));
        SeekBar seek = preview.findViewById(R.id.preview_seek_bar);
        // The seek bar's maximum is the song's 65000 ms duration, so its progress is in
        // milliseconds.
        assertEquals(65000, seek.getMax());
        // Progress above zero shows that playback started on its own when the screen opened.
        assertTrue(seek.getProgress() > 0);
        preview.findViewById(R.id.preview_play_pause_button).performClick();
        TestMusic.settle(1000);
        // Sampled after the pause has settled; another second of frames must leave the progress
        // unchanged.
        int paused = seek.getProgress();
        TestMusic.settle(1000);
        assertEquals(paused, seek.getProgress());
        // Reports a user drag (fromUser true) to 40000 ms through the shadow's listener, since a
        // real touch is not simulated.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 40000, true);
        preview.findViewById(R.id.preview_play_pause_button).performClick();
        TestMusic.settle(1000);
        // Resuming after the seek has to continue past 40000, which shows playback restarted from
        // the new position.
        assertTrue(seek.getProgress() > 40000);

        // Another app shares the media store entry.
        Activity shared = view(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id(song))));
        assertFalse(shared.isFinishing());
        assertEquals("Morning", text(shared, R.id.preview_track_title));

        // The locked file is opened by its row in the media store's Files table. The screen must
        // refuse it and finish.
        Activity drm = view(Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), String.valueOf(id(locked))));
        assertTrue(drm.isFinishing());
        assertEquals("Cannot play DRM files", ShadowToast.getTextOfLatestToast());

        // Left before the file is read: nothing is played for the finished screen.
        PausedExecutorService fetch = new PausedExecutorService();
        // AsyncTask work now queues on this executor and runs only when runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(fetch);
        // The activity is created, started, resumed and then stopped while its fetch is still
        // queued.
        Activity left = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg")).setup().stop().get();
        // The fetch runs only now, after the stop, so the title must stay empty.
        fetch.runAll();
        TestMusic.settle(500);
        assertEquals("", text(left, R.id.preview_track_title));
    }

    /** Starts the preview as Android does for ACTION_VIEW and gives its fetch task time to finish. */
    private static Activity view(Uri uri) throws InterruptedException {
        // Builds and sets up the activity. It then waits up to 20 rounds of a 100 ms settle plus a
        // 50 ms sleep, until the screen finishes or the title gets text. A final 500 ms settle
        // follows.
        Activity activity = Robolectric.buildActivity(PreviewActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg")).setup().get();
        for (int i = 0; i < 20 && !activity.isFinishing()
                && ((TextView) activity.findViewById(R.id.preview_track_title)).length() == 0; i++) {
            TestMusic.settle(100);
            Thread.sleep(50);
        }
        TestMusic.settle(500);
        return activity;
    }

    /**
     * Looks up the media-store id of a scanned file by its DATA path. The file must already be
     * scanned, or the cursor has no row to read.
     */
    private static long id(File file) {
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + " = ?", new String[]{file.getPath()}, null)) {
            row.moveToFirst();
            return row.getLong(0);
        }
    }

    /**
     * Reads the text of the TextView with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
