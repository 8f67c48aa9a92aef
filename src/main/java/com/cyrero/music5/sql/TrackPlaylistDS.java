/*
 * Answers whether one track belongs to one playlist by counting matching track_playlist rows in
 * BaseDS's shared database, which open() must have set.
 */
package com.cyrero.music5.sql;

import android.database.Cursor;

public class TrackPlaylistDS extends BaseDS {

    public static final String[] allColumns = {
            SQLiteHelper.TRACK_PLAYLIST_TRACK_ID,
            SQLiteHelper.TRACK_PLAYLIST_PLAYLIST_ID
    };

    public TrackPlaylistDS() {
    }

    /**
     * Checks whether the given track belongs to the given playlist.
     */
    public boolean isTrackInPlaylist(Long mediaId, Long playlistId) {
        boolean isSongInPlaylist = false;
        // For track 7 and playlist 3 the condition is track_id = "7" and playlist_id = "3". With
        // no column of that name, SQLite reads each as a string literal, and integer affinity
        // makes it equal 7 and 3.
        Cursor c = database.query(SQLiteHelper.TABLE_TRACK_PLAYLIST, allColumns,
                SQLiteHelper.TRACK_PLAYLIST_TRACK_ID + " = \"" + mediaId + "\" and "
                        + SQLiteHelper.TRACK_PLAYLIST_PLAYLIST_ID + " = \"" + playlistId + "\"", null, null, null,
                null);
        if (c.getCount() > 0) {
            isSongInPlaylist = true;
        }
        c.close();
        return isSongInPlaylist;
    }
}
