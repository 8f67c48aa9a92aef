/*
 * Reads and writes playlist rows through BaseDS's shared database and notifies observers of the
 * playlist tables after each write. Reads that use allColumns get the four columns in a fixed
 * order, which cursorToPlaylist reads by position. getAllLocalPlaylists runs two queries: first
 * the ids of playlists holding one track, then every playlist, flagged against that id set.
 * searchPlaylists builds its own LIKE query and reads the columns by name instead.
 */
package com.cyrero.music5.sql;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.impl.PlaylistDevice;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDS extends BaseDS {

    /**
     * The order matters because cursorToPlaylist reads index 0 to 3 as id, title, description,
     * cover image.
     */
    public static final String[] allColumns = {
            SQLiteHelper.PLAYLIST_ID,
            SQLiteHelper.PLAYLIST_TITLE,
            SQLiteHelper.PLAYLIST_DESCRIPTION,
            SQLiteHelper.PLAYLIST_COVER_IMAGE
    };

    /**
     * find all playlists, marking those that contain the given track
     * @return All playlists in the database
     */
    public List<IPlaylist> getAllLocalPlaylists(Long mediaId) {
        // This filters the joined rows to one track, for example mediaId 42 gives WHERE
        // tp.track_id = "42" limit 5. Because the filter tests tp, only playlists that hold the
        // track remain. At most five ids are collected, so at most five playlists come back
        // checked.
        StringBuilder finalBuilder = new StringBuilder();
        finalBuilder.append(" WHERE ");
        finalBuilder.append("tp").append(".")
        .append(SQLiteHelper.TRACK_PLAYLIST_TRACK_ID).append(" = ")
        .append("\"" + mediaId + "\"");
        finalBuilder.append(" limit 5");
        
        StringBuilder builder = new StringBuilder();
        List<Long> mediaInPlaylists = new ArrayList<Long>();
        
        builder.append(" SELECT ");
        builder.append("p.").append(SQLiteHelper.PLAYLIST_ID);
        
        builder.append(" FROM ").append(SQLiteHelper.TABLE_PLAYLIST).append(" AS p");
        builder.append(" LEFT JOIN ").append(SQLiteHelper.TABLE_TRACK_PLAYLIST)
        .append(" AS ").append("tp")
        .append(" ON ")
        .append("p.").append(SQLiteHelper.PLAYLIST_ID).append(" = ")
        .append("tp").append(".").append(SQLiteHelper.TRACK_PLAYLIST_PLAYLIST_ID)
        ;
        builder.append(finalBuilder);
        
        Cursor c = database.rawQuery(builder.toString(), null);
        // Reads the cursor backwards. On an empty cursor, moveToLast fails and isBeforeFirst is
        // already true, so the loop body never runs.
        c.moveToLast();
        while (!c.isBeforeFirst()) {
            mediaInPlaylists.add(c.getLong(c
                    .getColumnIndex(SQLiteHelper.PLAYLIST_ID)));
            c.moveToPrevious();
        }
        c.close();
        
        List<IPlaylist> playlists = new ArrayList<IPlaylist>();
        // Every playlist, unfiltered and unsorted. Walking from the last row gives a list in the
        // reverse of the cursor's order.
        c = database.query(SQLiteHelper.TABLE_PLAYLIST, allColumns, null, null,
                null, null, null);
        c.moveToLast();
        while (!c.isBeforeFirst()) {
            PlaylistDevice playlist = cursorToPlaylist(c);
            // A playlist is checked only when its id is among the membership ids collected above.
            playlist.setCheck(mediaInPlaylists.contains(playlist.getId()));
            playlists.add(playlist);
            c.moveToPrevious();
        }
        c.close();
        return playlists;
    }

    /**
     * Only title and description change; the cover image is kept. An id that matches no row
     * updates nothing, but observers are still notified.
     */
    public void updatePlaylist(Long playlistId, String title,
            String summary) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.PLAYLIST_TITLE, title);
        values.put(SQLiteHelper.PLAYLIST_DESCRIPTION, summary);
        database.update(SQLiteHelper.TABLE_PLAYLIST, values,
                SQLiteHelper.PLAYLIST_ID + " = " + "\"" + playlistId + "\"", null);
        notifyChange(SQLiteHelper.TABLE_PLAYLIST);
    }

    /**
     * Returns null when no row has this id; otherwise it maps the first row.
     */
    public PlaylistDevice getPlaylist(Long playlistId) {
        Cursor c = database.query(SQLiteHelper.TABLE_PLAYLIST, allColumns,
                SQLiteHelper.PLAYLIST_ID + " = " + playlistId, null, null, null,
                null);
        PlaylistDevice playlist = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            playlist = cursorToPlaylist(c);
        }
        c.close();
        return playlist;
    }

    public void createPlaylist(String title, String description, String coverimage) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.PLAYLIST_TITLE, title);
        values.put(SQLiteHelper.PLAYLIST_DESCRIPTION, description);
        values.put(SQLiteHelper.PLAYLIST_COVER_IMAGE, coverimage);

        // The new row id comes from autoincrement. The insert result is discarded, so callers do
        // not receive the new id.
        database.insert(SQLiteHelper.TABLE_PLAYLIST, null, values);
        notifyChange(SQLiteHelper.TABLE_PLAYLIST);
    }

    public void deletePlaylist(Long playlistId) {
        // Membership rows are deleted before the playlist itself, and afterwards both tables'
        // observers are notified.
        database.delete(SQLiteHelper.TABLE_TRACK_PLAYLIST, SQLiteHelper.TRACK_PLAYLIST_PLAYLIST_ID + " = "
        		+ playlistId, null);
        database.delete(SQLiteHelper.TABLE_PLAYLIST, SQLiteHelper.PLAYLIST_ID + " = "
        		+ playlistId, null);
        notifyChange(SQLiteHelper.TABLE_PLAYLIST);
        notifyChange(SQLiteHelper.TABLE_TRACK_PLAYLIST);
    }

    /**
     * Reads by position, so it is only correct for cursors that select allColumns in their
     * declared order.
     */
    private PlaylistDevice cursorToPlaylist(Cursor c) {
        PlaylistDevice playlist = new PlaylistDevice();
        int index = 0;
        playlist.setId(c.getLong(index++));
        playlist.setTitle(c.getString(index++));
        playlist.setDescription(c.getString(index++));
        playlist.setCoverImage(c.getString(index++));
        return playlist;
    }
    
    /**
     * The query has the shape SELECT id, title, description, cover FROM playlist WHERE title LIKE
     * '%kw%' GROUP BY title ORDER BY title, plus LIMIT 6 unless showMore is set. For "rock" the
     * condition becomes LIKE '%rock%'. GROUP BY returns one row for playlists that share a title.
     */
    public List<IPlaylist> searchPlaylists(String keyword, boolean showMore){
        List<IPlaylist> playlists = new ArrayList<IPlaylist>();
        StringBuilder sqlCmd = new StringBuilder();
        sqlCmd.append(" SELECT ");
        for(int i = 0; i < allColumns.length; i++){
            String col = allColumns[i];
            sqlCmd.append(col);
            if(i < (allColumns.length - 1)){
                sqlCmd.append(", ");
            }
        }
        sqlCmd.append(" FROM ").append(SQLiteHelper.TABLE_PLAYLIST);
        
        sqlCmd.append(" WHERE ");        
        sqlCmd.append(SQLiteHelper.PLAYLIST_TITLE);
        sqlCmd.append(" LIKE '%" + escapeSingleQuotes(keyword) + "%' ");
        
        sqlCmd.append(" GROUP BY "); 
        sqlCmd.append(SQLiteHelper.PLAYLIST_TITLE);
        
        sqlCmd.append(" ORDER BY ");
        sqlCmd.append(SQLiteHelper.PLAYLIST_TITLE);
        
        if(!showMore){
            sqlCmd.append(" LIMIT ").append(SEARCH_LIMIT + " ");
        }
        
        String sql = sqlCmd.toString();
        
        Cursor cursor = database.rawQuery(sql, null);

        cursor.moveToFirst();
        // An empty result leaves the cursor after the last row once moveToFirst runs, so the loop
        // is skipped.
        while (!cursor.isAfterLast()) {
            long playlistId = cursor.getLong(cursor.getColumnIndex(SQLiteHelper.PLAYLIST_ID));
            String title = cursor.getString(cursor.getColumnIndex(SQLiteHelper.PLAYLIST_TITLE));
            String desc = cursor.getString(cursor.getColumnIndex(SQLiteHelper.PLAYLIST_DESCRIPTION));
            String coverImage = cursor.getString(cursor.getColumnIndex(SQLiteHelper.PLAYLIST_COVER_IMAGE));
            PlaylistDevice playlist = new PlaylistDevice(playlistId, title, desc, coverImage);
            playlists.add(playlist);
            cursor.moveToNext();
        }
        cursor.close();
        
        return playlists;
    }
}
