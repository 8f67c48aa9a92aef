/*
 * Builds a version-99 database by hand, with the old Playlists and PlaylistSongs tables. It then
 * opens the database through SQLiteHelper so the upgrade to version 100 runs, and reads the new
 * playlist and track_playlist tables back.
 */
package com.cyrero.music5.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    @Test
    public void upgradeFromOldSchemaKeepsUserPlaylistsAndTheirSongs() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the same file name that the helper opens, so the helper finds an existing database
        // at version 99 instead of creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MusicMedia.db"), null);
        old.execSQL("CREATE TABLE Playlists(_id INTEGER PRIMARY KEY, name TEXT, description TEXT, artwork TEXT, type INTEGER)");
        old.execSQL("CREATE TABLE PlaylistSongs(_id INTEGER PRIMARY KEY, media_id INTEGER, playlist_id INTEGER)");
        // Road has type 0 and must survive with its id 7. Queue has type 1 and must be left out,
        // together with its song 43.
        old.execSQL("INSERT INTO Playlists VALUES (7, 'Road', 'd', null, 0), (8, 'Queue', null, null, 1)");
        old.execSQL("INSERT INTO PlaylistSongs(media_id, playlist_id) VALUES (41, 7), (42, 7), (43, 8)");
        old.setVersion(99);
        old.close();

        // Because the stored version is lower than the helper's, getting a writable database runs
        // the upgrade before the queries below.
        SQLiteDatabase db = new SQLiteHelper(context).getWritableDatabase();
        Cursor playlists = db.rawQuery("SELECT playlist_id, playlist_title FROM playlist", null);
        assertEquals(1, playlists.getCount());
        playlists.moveToFirst();
        assertEquals(7, playlists.getInt(0));
        assertEquals("Road", playlists.getString(1));
        playlists.close();
        Cursor songs = db.rawQuery("SELECT track_id FROM track_playlist WHERE playlist_id = ? ORDER BY track_id", new String[]{"7"});
        // Road's two old links, media 41 and 42, are both carried over.
        assertEquals(2, songs.getCount());
        songs.close();
        // The skipped Queue playlist (8) leaves no songs behind for the next playlist the user creates, which gets id 8.
        Cursor orphans = db.rawQuery("SELECT track_id FROM track_playlist WHERE playlist_id = ?", new String[]{"8"});
        assertEquals(0, orphans.getCount());
        orphans.close();
        // After a successful upgrade the stored version is raised from 99 to 100.
        assertEquals(100, db.getVersion());
    }
}
