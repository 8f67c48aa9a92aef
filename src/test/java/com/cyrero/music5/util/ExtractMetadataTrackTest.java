/*
 * Checks three things. Lyrics stored in an MP3's tags come back unchanged from getLyricsTrack.
 * isValidLyrics accepts only lyrics carrying timestamps. Once the folder is registered, MediaStore
 * returns the file's title, artist and duration when queried by its path.
 */
package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cyrero.music5.TestMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExtractMetadataTrackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTagsAndTimedLyricsOfAnMp3() throws Exception {
        // Two timed lines in LRC form, each starting with a [mm:ss.xx] stamp.
        String lyrics = "[00:01.00]Hello\n[00:02.50]World";
        File song = TestMusic.mp3(folder.getRoot(), "song.mp3", "Morning", "Ann", "First", "Jazz", 65000, lyrics, null);
        // The same tags but untimed lyrics, so getLyricsTrack still returns text while
        // isValidLyrics must reject it.
        TestMusic.mp3(folder.getRoot(), "plain.mp3", "Evening", "Bob", "Second", "Rock", 30000, "no times here", null);

        assertEquals(lyrics, ExtractMetadataTrack.getLyricsTrack(song.getPath()));
        assertTrue(ExtractMetadataTrack.isValidLyrics(lyrics));
        assertFalse(ExtractMetadataTrack.isValidLyrics(
                ExtractMetadataTrack.getLyricsTrack(new File(folder.getRoot(), "plain.mp3").getPath())));
        // A path with no file behind it gives an empty string rather than an exception.
        assertEquals("", ExtractMetadataTrack.getLyricsTrack(new File(folder.getRoot(), "missing.mp3").getPath()));

        TestMusic.register(folder.getRoot());
        // Selecting on the DATA column with the file path as the bound argument picks the one row
        // of that song.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{song.getPath()}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Morning", cursor.getString(0));
        assertEquals("Ann", cursor.getString(1));
        // The duration column keeps the milliseconds written into the tag, 65000 for 1:05.
        assertEquals(65000, cursor.getLong(2));
        cursor.close();
    }
}
