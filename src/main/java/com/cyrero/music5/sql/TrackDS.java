/*
 * Reads and writes music tracks in the SQLite "track" table and their playlist membership in
 * "track_playlist". Read methods build a SELECT from allColumns and turn each row into a
 * TrackDevice through cursorToTrack, which reads by column position. Grouped queries build
 * AlbumDevice, ArtistDevice, GenreDevice and FolderDevice values instead, and several of them run
 * a further per-group query for cover images. Most writes go through ContentValues and then call
 * the inherited notifyChange with a table or topic name. A one-time migration moves favorites,
 * playlist references and recently played marks out of the older Media, Playlists and
 * PlaylistSongs tables, then drops those tables.
 */
package com.cyrero.music5.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.AlbumDevice;
import com.cyrero.music5.model.impl.ArtistDevice;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.model.impl.GenreDevice;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackDS extends BaseDS {
    public static final String TAG = "TrackDS";

    /**
     * This order is a positional contract: cursorToTrack reads columns by index 0..16 in exactly
     * this order. A new column has to be added here and at the same position in cursorToTrack, or
     * every later field shifts.
     */
    public static final String[] allColumns =
            new String[] { "track_id",
                    "track_id_orig",
                    "track_title",
                    "track_artist",
                    "track_album",
                    "track_duration",
                    "track_cover_image",
                    "track_path",
                    "track_link",
                    "track_played_last_time",
                    "track_played_count",
                    "track_added_time",
                    "track_in_favorites",
                    "track_local",
                    "track_genre",
                    "tracks_status",
                    "track_info_obtained_from_acr"
            };

    /**
     * These values are stored in tracks_status. getDrmTracks keeps rows whose status differs from
     * TRACK_DRM_STATUS_NOT_DRM; a NULL status makes that NOT comparison NULL in SQL, so such rows
     * are left out as well.
     */
    public static final String TRACK_DRM_STATUS_INVALID = "status_invalid";
    public static final String TRACK_DRM_STATUS_VALID = "status_valid";
    public static final String TRACK_DRM_STATUS_IS_DRM = "is_drm";
    public static final String TRACK_DRM_STATUS_NOT_DRM = "not_drm";

    /**
     * The id is concatenated into the WHERE clause, and only the first matching row is read. With
     * no match the cursor is closed and null is returned.
     */
    public TrackDevice getTrack(Long trackId) {
        Cursor cursor = database.query("track",
                allColumns, "track_id = " + trackId, null, null,
                null, null);
        TrackDevice track = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            track = cursorToTrack(cursor);
            cursor.close();
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return track;
    }

    public void updateNewTablesBaseOnOld() {
        // The static flag is cleared before any work, so a second call in the same process skips
        // the whole migration even if a step below fails.
        if (SQLiteHelper.OLD_TABLE_READ_ACCESS) {
            //set old table variable back to false
            SQLiteHelper.OLD_TABLE_READ_ACCESS = false;

            //Prepare List with favorites
            //-----------------------------------------------------------------------------------------------
            List<Integer> favorites = new ArrayList<Integer>();
            //Get List of favorite Tracks from Old Table
            Cursor favoritesCursor = database.query("Media", new String[]{"android_audio_id"}, "favorite = 1", null, null, null, null);
            // Favorites are collected into memory now because Media, which holds the favorite
            // flag, is dropped before they are applied to the track table.
            if (favoritesCursor != null && favoritesCursor.getCount() > 0) {
                while (favoritesCursor.moveToNext()) {
                    int audioId = favoritesCursor.getInt(favoritesCursor.getColumnIndex("android_audio_id"));
                    favorites.add(audioId);
                }
            }
            if (favoritesCursor != null) {
                favoritesCursor.close();
            }

            //Copy track_playlist content from track_id_orig directly to track_id (so it corresponds to track table)
            //-----------------------------------------------------------------------------------------------
            //define sql command
            String sql = "select %1$s._id as tpid, %2$s.track_id as tid, %3$s._id as otid from %1$s, %2$s, %3$s where %1$s.track_id=%3$s._id and %2$s.track_id_orig=%3$s.audio_id";
            // The join finds each track_playlist row that still points at a Media._id and the new
            // track row for the same audio item. For example, playlist row 5 points at Media._id
            // 12, Media row 12 has audio_id 340, and the track with track_id_orig 340 has track_id
            // 7, giving tpid 5, tid 7 and otid 12.
            sql = String.format(sql,
                    "track_playlist",
                    "track",
                    "Media");

            //Execute sql command
            favoritesCursor = database.rawQuery(sql, null);
            if (favoritesCursor != null && favoritesCursor.getCount() > 0) {
                while (favoritesCursor.moveToNext()) {
                    //Get Id's
                    int tpid = favoritesCursor.getInt(favoritesCursor.getColumnIndex("tpid"));
                    int tid = favoritesCursor.getInt(favoritesCursor.getColumnIndex("tid"));
                    int otid = favoritesCursor.getInt(favoritesCursor.getColumnIndex("otid"));

                    //Some reference fixes
                    if (tid != otid) {
                        //Update id
                        ContentValues values = new ContentValues();
                        // Only rows whose ids differ are rewritten; in the example, track_playlist
                        // row 5 gets track_id 7. Rows whose old and new ids already match need no
                        // update.
                        values.put("track_id", tid);
                        database.update("track_playlist", values, "_id = " + tpid, null);
                    }
                }
                favoritesCursor.close();
            }
            if (favoritesCursor != null) {
                favoritesCursor.close();
            }

            //Delete Media table now we done with it
            //-----------------------------------------------------------------------------------------------
            database.execSQL("DROP TABLE IF EXISTS Media;");

            //Apply favorite List to Tracks
            //-----------------------------------------------------------------------------------------------
            for (int favorite : favorites) {
                // Each old android_audio_id is matched against track_id_orig, the column that
                // keeps the audio id in the new table. A favorite with no matching track updates
                // no rows.
                ContentValues values = new ContentValues();
                values.put("track_in_favorites", 1);
                database.update("track", values, "track_id_orig = \"" + favorite + "\"", null);
            }
            //clear favorites list from memory
            favorites.clear();

            //Update recently played songs
            //-----------------------------------------------------------------------------------------------
            List<Map<String,Integer>> recentlyPlayedSongs = new ArrayList<Map<String,Integer>>();
            //find recently played all songs (create array media_id -> play_order)
            Cursor playlistsCursor = database.query("Playlists", new String[] {"_id"}, "name = 'Recently Played' AND type = 1", null, null, null, null);
            // -1 means no playlist named 'Recently Played' with type 1 exists; when several match,
            // only the first row's _id is used.
            int recentlyPlayedListId = -1;
            if (playlistsCursor != null && playlistsCursor.getCount() > 0) {
                if (playlistsCursor.moveToNext()) {
                    //Get Id's
                    recentlyPlayedListId = playlistsCursor.getInt(playlistsCursor.getColumnIndex("_id"));
                }
            }
            if (playlistsCursor != null) {
                playlistsCursor.close();
            }

            // Without that playlist, no track is marked, but Playlists and PlaylistSongs are still
            // dropped below.
            if (recentlyPlayedListId != -1) {
                //Read recently played tracks
                Cursor recentlyPlayedCursor = database.query("PlaylistSongs", new String[] {"media_id, play_order"}, "playlist_id = ?", new String[]{""+recentlyPlayedListId}, null, null, null);
                if (recentlyPlayedCursor != null && recentlyPlayedCursor.getCount() > 0) {
                    while (recentlyPlayedCursor.moveToNext()) {
                        Map<String,Integer> recentlyPlayedSongsRow = new HashMap<String,Integer>();
                        //Get Id's
                        int mediaId = recentlyPlayedCursor.getInt(recentlyPlayedCursor.getColumnIndex("media_id"));
                        int playOrder = recentlyPlayedCursor.getInt(recentlyPlayedCursor.getColumnIndex("play_order"));
                        recentlyPlayedSongsRow.put("media_id", mediaId);
                        recentlyPlayedSongsRow.put("play_order", playOrder);

                        recentlyPlayedSongs.add(recentlyPlayedSongsRow);
                    }
                }
                if (recentlyPlayedCursor != null) {
                    recentlyPlayedCursor.close();
                }
                //update according to track table
                for (Map<String,Integer> item : recentlyPlayedSongs) {
                    ContentValues values = new ContentValues();
                    values.put("track_played_last_time", Utilities.getCurrentTimestamp()); //TODO play_order is now ignored!!
                    // Each media_id is matched against track_id, not track_id_orig, and every
                    // match gets the same current timestamp.
                    database.update("track", values, "track_id = \"" + item.get("media_id") + "\"", null);
                }
            }

            //Delete tables Playlists and PlaylistSongs...we don't need them any more
            database.execSQL("DROP TABLE IF EXISTS Playlists;");
            // These drops run whether or not a recently played list was found, so the old playlist
            // data cannot be read again after this point.
            database.execSQL("DROP TABLE IF EXISTS PlaylistSongs;");
        }
    }

    /**
     * The path is bound as a query argument rather than concatenated. String.valueOf turns a null
     * path into the text "null", so a null argument searches for that literal path.
     */
    public TrackDevice getTrackByPath(String path) {
        Cursor cursor = database.query("track",
                allColumns, "track_path = ?", new String[]{String.valueOf(path)}, null,
                null, null);
        TrackDevice track = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            track = cursorToTrack(cursor);
            cursor.close();
        } else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return track;
    }

    /**
     * An SQLException while reading is logged; the method then falls through, closes the cursor
     * and returns null just as it does when no row matches.
     */
    public TrackDevice getTrackByOrigId(Long trackOrigId) {
        Cursor cursor = database.query("track",
                allColumns, "track_id_orig = \"" + trackOrigId + "\"", null, null,
                null, null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                TrackDevice track = cursorToTrack(cursor);
                cursor.close();
                return track;
            }
        } catch (SQLException e) {
            Log.e("SQL Exception", e.getMessage());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns every row, local and remote. On an empty result moveToFirst leaves the cursor after
     * the last row, so the loop does not run and an empty list is returned; the other list readers
     * below rely on the same behaviour.
     */
    public List<ITrack> getAllTracks() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        Cursor cursor = database.query("track",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return tracks;
    }

    /**
     * Only rows with track_local = 1 are returned. If the database cannot be opened while rows are
     * read, the error is logged and the tracks read so far are returned.
     */
    public List<ITrack> getAllLocalTracks() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        Cursor cursor = database.query("track",
                allColumns, "track_local = 1 ",
                null, null, null, null, null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrackDevice track = cursorToTrack(cursor);
                tracks.add(track);
                cursor.moveToNext();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e("SQL Exception", e.getMessage());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * The column list is built by joining allColumns, so cursorToTrack's positions still hold for
     * this raw query. A cannot-open error during reading returns the partial list.
     */
    public List<ITrack> getAllLocalTracksSorted() {
        // The first ORDER BY term is 0 for a titled track and 1 for a NULL or empty title, so
        // untitled tracks sort last. Titled tracks are then ordered by title.
        String query = "SELECT " + android.text.TextUtils.join(", ", allColumns) + " FROM track WHERE "
                + "track_local = "
                + "1 ORDER BY track_title IS NULL OR "
                + "track_title ='' ,track_title";

        List<ITrack> tracks = new ArrayList<>();

        Cursor cursor = database.rawQuery(query, null);

        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrackDevice track = cursorToTrack(cursor);
                tracks.add(track);
                cursor.moveToNext();
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e("SQL Exception", e.getMessage());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns non-local tracks that are favorites and have a nonzero track_id_orig. getFavorites
     * uses the same favorite and id filter but without the local condition.
     */
    public List<ITrack> getAllRemoteTracks() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        Cursor cursor = database.query("track",
                allColumns, "track_local = 0 "
                        + " AND track_in_favorites = 1"
                        + " AND NOT track_id_orig = 0",
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns the track only when a track_playlist row links it to the given playlist; otherwise
     * null, even if the track itself exists.
     */
    public TrackDevice getTrackPlaylist(Long trackId, Long playlistId)
    {
        Cursor cursor = database.query("track",
                allColumns, "track_id = " + trackId
                        + " AND track_id IN (SELECT track_id FROM track_playlist WHERE playlist_id = ?)",
                new String[]{String.valueOf(playlistId)}, null, null, null);
        TrackDevice track = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            track = cursorToTrack(cursor);
            cursor.close();
        }else {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return track;
    }

    /**
     * Groups all tracks, local and remote, by their parent folder and counts the tracks in each.
     * Only folders whose path starts with "/storage" are returned.
     */
    public List<FolderDevice> getAllFolders() {
        List<FolderDevice> folders = new ArrayList<FolderDevice>();

        //split path, get folder_path parent folder_name and sub_folder_path
        String query = " SELECT "
                + " folder_path, "
                + " sub_folder_path, "
                + " folder_name, "
                + " count(folder_path) as track_num "
                + " FROM ("
                + " SELECT "
                + " track_path, "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') as folder_path, "
                + " rtrim(rtrim( "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') "
                + " , replace( "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') "
                + " ,'/','' )),'/') "
                + " as sub_folder_path, "
                + " replace( "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') "
                + " ,    rtrim( "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') "
                + " , replace( "
                + " rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') "
                + " ,'/','' ) "
                + " ), '') "
                + " as folder_name "
                + " FROM "
                + " track "
                + ") "
                + "GROUP BY "
                + " folder_path ";

        // rtrim(track_path, replace(track_path, '/', '')) strips trailing characters that appear
        // anywhere in the path apart from '/', so it stops at the last slash; the outer rtrim
        // removes that slash. For "/storage/emulated/0/Music/a.mp3", folder_path is
        // "/storage/emulated/0/Music", sub_folder_path (the same step applied again) is
        // "/storage/emulated/0", and folder_name (folder_path with sub_folder_path removed) is
        // "/Music".
        Cursor cursor = database.rawQuery(query, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            // Positions follow the outer SELECT: folder_path, sub_folder_path, folder_name, then
            // the count.
            int index = 0;
            String folderPath = Utilities.getNonNullString(cursor.getString(index++));
            String subFolderPath = Utilities.getNonNullString(cursor.getString(index++));
            String folderName= Utilities.getNonNullString(cursor.getString(index++));
            int folderTrackNum = cursor.getInt(index++);

            //create FolderModel class
            FolderDevice folder = new FolderDevice(folderPath, folderName, subFolderPath, folderTrackNum);
            //Only storage folders are needed, not other local folders
            if(folderPath.startsWith("/storage"))
                folders.add(folder);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return folders;
    }

    /**
     * Returns all tracks, local or remote, whose computed parent folder equals the argument,
     * ordered by title.
     */
    public List<ITrack> getTracksByFolder(String folder_path) {
        List<ITrack> tracks = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }else {//calculate a field of folder_path
                // The derived folder_path is appended after the last real column, so positions
                // 0..16 still line up with cursorToTrack. SQLite lets the WHERE clause below refer
                // to this result alias.
                query.append(", rtrim(rtrim(track_path, replace(track_path, '/', '' )),'/') as folder_path ");
            }
        }
        query.append(" FROM track");
        // The match is exact, so only tracks directly in the folder are returned. For
        // "/storage/emulated/0/Music", ".../Music/a.mp3" matches but ".../Music/Live/b.mp3" does
        // not, because its folder_path ends in "/Live".
        query.append(" WHERE folder_path = '" + escapeSingleQuotes(folder_path) + "'");
        query.append(" ORDER BY track_title");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns local tracks whose album title equals the argument exactly. Any exception while
     * reading is printed and the partial list is returned; the finally block closes the cursor in
     * every case.
     */
    public List<ITrack> getTracksByAlbum(String album_title) {
        List<ITrack> albums = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_album = '" + escapeSingleQuotes(album_title) + "'");
        query.append(" AND track_local = 1 ");

        Cursor cursor = database.rawQuery(query.toString(), null);
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TrackDevice track = cursorToTrack(cursor);
                albums.add(track);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return albums;
    }

    /**
     * Unlike the album and artist lookups, this one has no track_local condition, so it also
     * returns remote tracks of the genre.
     */
    public List<ITrack> getTracksByGenre(String genre) {
        List<ITrack> tracks = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_genre = '" + escapeSingleQuotes(genre) + "'");

        Cursor cursor = database.rawQuery(query.toString(), null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Builds one AlbumDevice per distinct album title among local tracks, with the track count and
     * a cover URL taken from the album's tracks.
     */
    public List<IAlbum> getLocalAlbums() {
        List<IAlbum> albums = new ArrayList<IAlbum>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT track_album");
        query.append(", ");
        // COUNT of a column skips NULLs, so the group of tracks with a NULL album title gets a
        // count of 0.
        query.append(" COUNT(track_album)");
        query.append(" FROM track");
        query.append(" WHERE track_local = 1");
        query.append(" GROUP BY  track_album");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AlbumDevice album = new AlbumDevice();

            int index = 0;
            String albumTitle = cursor.getString(index++);

            //use the last cover found among the album's tracks
            String newAlbumImageUrl = null;
            // This is one extra query per album group, so the cost grows with the number of
            // albums. Of those tracks, the last one with a non-null image URL wins.
            List<ITrack> albumTracks = getTracksByAlbum(albumTitle);
            for(ITrack track : albumTracks) {
                if(track.getImageUrl() != null)
                    newAlbumImageUrl = track.getImageUrl();
            }

            // The count is read from position 1 after the nested query; that query uses its own
            // cursor, so this cursor's position is unchanged.
            int numberOfTracks = cursor.getInt(index++);

            album.setTitle(albumTitle);
            album.setCoverImg(newAlbumImageUrl);
            album.setNumberOfTracks(numberOfTracks);

            albums.add(album);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return albums;
    }

    /**
     * Reads the first 14 columns of a SELECT * cursor by position, so it relies on the table's
     * declared column order matching allColumns up to track_local. Unlike cursorToTrack, it sets
     * neither genre, DRM status nor the ACR flag, reads ids with getInt, treats any nonzero flag
     * as true, and closes the cursor it is given.
     */
    private List<ITrack> getTrackListFromCursore(Cursor cursor) {
        List<ITrack> albumTracks = new ArrayList<ITrack>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = new TrackDevice();
            int index = 0;
            track.setId(cursor.getInt(index++));
            track.setIdOrig(cursor.getInt(index++));
            track.setTitle(cursor.getString(index++));
            track.setArtistName(cursor.getString(index++));
            track.setAlbumTitle(cursor.getString(index++));
            track.setDuration(cursor.getInt(index++));
            track.setCoverImage(cursor.getString(index++));
            track.setPath(cursor.getString(index++));
            track.setLink(cursor.getString(index++));
            track.setPlayedLastTime(cursor.getString(index++));
            track.setPlayedCount(cursor.getInt(index++));
            track.setAddedTime(cursor.getString(index++));
            track.setInFavorites(cursor.getInt(index++) != 0);
            track.setLocal(cursor.getInt(index++) != 0);

            albumTracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return albumTracks;
    }

    /**
     * Matches on album title over all tracks, local or remote. Returns null when no track matches.
     */
    public AlbumDevice getLocalAlbumByTitle(String albumTitle) {
        AlbumDevice album = null;

        String where = " WHERE track_album = '" + escapeSingleQuotes(albumTitle) + "'";
        String queryString = " SELECT * FROM track" + where;

        Cursor cursor;
        cursor = database.rawQuery(queryString, null);
        List<ITrack> albumTracks = getTrackListFromCursore(cursor);
        cursor.close();
        if (albumTracks != null && albumTracks.size() > 0) {
            // Artist, image resource, title and image URL come from the first matching track; the
            // track count is the list size and the list itself is kept in the album.
            album = new AlbumDevice(albumTracks.get(0).getArtistName(), 0L, albumTracks.get(0).getImageResource(), albumTracks.size(), albumTracks.get(0).getAlbumTitle(), albumTracks, albumTracks.get(0).getImageUrl());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return album;
    }

    /**
     * Matches on artist name over all tracks, local or remote, and returns null when none match.
     * Image resource, name and cover image come from the first matching track, and the count is
     * the number of matches.
     */
    public ArtistDevice getLocarArtistByTitle(String artistTitle) {
        ArtistDevice artist = null;

        String where = " WHERE track_artist = '" + escapeSingleQuotes(artistTitle) + "'";
        String queryString = " SELECT * FROM track" + where;
        Cursor cursor;
        cursor = database.rawQuery(queryString, null);
        List<ITrack> artistTracks = getTrackListFromCursore(cursor);
        cursor.close();

        if (artistTracks != null && artistTracks.size() > 0) {
            artist = new ArtistDevice(artistTracks.get(0).getImageResource(), artistTracks.get(0).getArtistName(), artistTracks.size(), artistTracks.get(0).getCoverImage());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return artist;
    }

    public List<IGenre> getLocalGenres() {
        List<IGenre> albums = new ArrayList<>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT track_genre");
        query.append(", ");
        query.append(" COUNT(track_genre)");
        query.append(" FROM track");
        // Besides "No Genre", rows with a NULL genre drop out too, because NOT compared with NULL
        // is NULL and fails the WHERE clause.
        query.append(" WHERE track_local = 1 AND NOT track_genre = \"" + "No Genre" + "\"");
        query.append(" GROUP BY  track_genre");

        Cursor cursor = database.rawQuery(query.toString(), null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GenreDevice album = new GenreDevice();
            int index = 0;
            String genreName = cursor.getString(index++);
            int numberOfTracks = cursor.getInt(index++);
            album.setName(genreName);
            album.setNumberOfTracks(numberOfTracks);

            albums.add(album);

            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return albums;
    }

    /**
     * Returns local tracks whose artist equals the argument exactly. searchAlbums and
     * searchArtists call this once per result row to pick a cover image.
     */
    public List<ITrack> getTracksByArtist(String artist_name) {
        List<ITrack> tracks = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_artist = '" + escapeSingleQuotes(artist_name) + "'");
        query.append(" AND track_local = 1 ");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    public List<IArtist> getAllLocalArtist() {
        List<IArtist> artists = new ArrayList<IArtist>();

        //first row is first column
        StringBuilder query = new StringBuilder();
        query.append(" SELECT track_artist");
        query.append(", ");
        // track_cover_image is not grouped, so SQLite returns it from one of the group's rows.
        // cursorToArtist reads the three columns by position in this order: name, cover, count.
        query.append("track_cover_image");
        query.append(", ");
        query.append(" COUNT(track_artist)");
        query.append(" FROM track");
        query.append(" WHERE track_local = 1");
        query.append(" GROUP BY  track_artist");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArtistDevice artist = cursorToArtist(cursor);
            artists.add(artist);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return artists;
    }

    /**
     * Returns the tracks linked to the playlist, ordered by title.
     */
    public List<ITrack> getTracksByPlaylist(Long playlist_id) {
        List<ITrack> tracks = new ArrayList<ITrack>();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = "t." + allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        // Every column gets the "t." prefix because both tables have a track_id column; the
        // positions still follow allColumns. The WHERE clause on tp.playlist_id drops rows with no
        // link, so the LEFT JOIN keeps only linked tracks, and a track linked twice would be
        // listed twice.
        query.append(" FROM track AS t"
                + " LEFT JOIN track_playlist AS tp ON t.track_id = tp.track_id");
        query.append(" WHERE tp.playlist_id = \"" + playlist_id + "\"");
        query.append(" ORDER BY t.track_title");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * True when at least one track_playlist row links this track and playlist.
     */
    public boolean isTrackInPlaylist(Long track_id, Long playlist_id) {
        boolean exist = false;

        String whereCaluse = "track_id = " + track_id + " AND " +
                "playlist_id = " + playlist_id;
        Cursor cursor = database.query("track_playlist",
                null, whereCaluse, null, null,
                null, null);
        if (cursor.getCount() > 0)
            exist = true;
        if (cursor != null) {
            cursor.close();
        }
        return exist;
    }

    /**
     * The check before insert keeps a track from being linked to the same playlist twice. A
     * duplicate request only logs a warning and does not call notifyChange.
     */
    public void addTrackToPlaylist(Long track_id, Long playlist_id) {
        //check if this entry already exist
        if (!isTrackInPlaylist(track_id, playlist_id)) {
            ContentValues values = new ContentValues();
            values.put("track_id", track_id);
            values.put("playlist_id", playlist_id);
            database.insert("track_playlist", null, values);

            notifyChange("track_playlist");
        } else {
            Log.w("track_playlist", playlist_id + " already exist " + track_id);
        }
    }

    /**
     * Removes every link row for the pair and calls notifyChange even when nothing was deleted.
     */
    public void deleteTrackFromPlaylist(Long track_id, Long playlist_id) {
        String whereCaluse = "track_id = " + track_id + " AND " +
                "playlist_id = " + playlist_id;
        database.delete("track_playlist", whereCaluse, null);
        notifyChange("track_playlist");
    }

    /**
     * track_id is not supplied, so its value comes from the table definition;
     * track_info_obtained_from_acr is not set either.
     */
    public void createTrack(long trackIdOrig, String title,
                            String artistName, String albumTitle,
                            int duration, String coverImage, String path, String link,
                            String playedLastTime, int playedCount, String addedTime,
                            boolean isInFavorites, boolean isLocal, String genre, String drmStatus) {
        ContentValues values = new ContentValues();
        values.put("track_id_orig", trackIdOrig);
        values.put("track_title", title);
        values.put("track_artist", artistName);
        values.put("track_album", albumTitle);
        values.put("track_duration", duration);
        values.put("track_cover_image", coverImage);
        values.put("track_path", path);
        values.put("track_link", link);
        values.put("track_played_last_time", playedLastTime);
        values.put("track_played_count", playedCount);
        values.put("track_added_time", addedTime);
        values.put("track_in_favorites", isInFavorites ? 1 : 0);
        values.put("track_local", isLocal ? 1 : 0);
        values.put("track_genre", genre);
        values.put("tracks_status", drmStatus);

        // Booleans are stored as 1 or 0, which cursorToTrack reads back by comparing with 1.
        database.insert("track", null, values);

        notifyChange("track");
    }

    /**
     * Link rows are deleted before the track row, so no playlist keeps pointing at the removed id;
     * listeners of both tables are notified.
     */
    public void deleteTrack(Long trackId) {
        database.delete("track_playlist",
                "track_id = " + trackId, null);
        database.delete("track",
                "track_id = " + trackId, null);
        notifyChange("track_playlist");
        notifyChange("track");
    }

    /**
     * This only works on cursors whose first 17 columns follow allColumns.
     */
    private TrackDevice cursorToTrack(Cursor cursor) {
        //first row is first column of first table, second row is second column...
        TrackDevice track = new TrackDevice();
        int index = 0;
        track.setId(cursor.getLong(index++));
        track.setIdOrig(cursor.getLong(index++));
        track.setTitle(cursor.getString(index++));
        track.setArtistName(cursor.getString(index++));
        track.setAlbumTitle(cursor.getString(index++));
        track.setDuration(cursor.getInt(index++));
        track.setCoverImage(cursor.getString(index++));
        track.setPath(cursor.getString(index++));
        track.setLink(cursor.getString(index++));
        track.setPlayedLastTime(cursor.getString(index++));
        track.setPlayedCount(cursor.getInt(index++));
        track.setAddedTime(cursor.getString(index++));
        // Only the value 1 counts as true for these three flags; 0 or any other value reads as
        // false.
        track.setInFavorites(cursor.getInt(index++) == 1);
        track.setLocal(cursor.getInt(index++) == 1);
        track.setGenre(cursor.getString(index++));
        track.setDrmStatus(cursor.getString(index++));
        track.setTrackInfoObtainedFromACR(cursor.getInt(index++) == 1);

        return track;
    }

    /**
     * Expects name, cover image and track count at positions 0, 1 and 2, the order
     * getAllLocalArtist selects them in.
     */
    private ArtistDevice cursorToArtist(Cursor cursor) {
        //first row is first column of first table, second row is second column...
        ArtistDevice artist = new ArtistDevice();
        int index = 0;
        artist.setName(cursor.getString(index++));
        artist.setCoverImg(cursor.getString(index++));
        artist.setNumberOfTracks(cursor.getInt(index++));

        return artist;
    }

    /**
     * A null track is logged and ignored.
     */
    public void updateTrackInfoObtainedFromACR(final ITrack track) {
        if (track == null) {
            Log.w("", "[acr-cloud-sdk] updateTrackInfoObtainedFromACR- track info not exists.");
            return;
        }

        // Overwrites title, artist, album, duration and genre with the track's current values;
        // path, cover, counts and favorite state are left untouched.
        ContentValues values = new ContentValues();
        values.put("track_title", track.getTitle());
        values.put("track_artist", track.getArtistName());
        values.put("track_album", track.getAlbumTitle());
        values.put("track_duration", track.getDuration());
        values.put("track_genre", track.getGenre());
        // Set track info obtained from acr flag
        values.put("track_info_obtained_from_acr", 1);

        // update returns the number of rows changed, so the logged value is a row count rather
        // than an id; 0 means no row had that track_id.
        int updatedId = database.update("track", values,
                "track_id = \"" + track.getId() + "\"", null);
        notifyChange("track");
        Log.i("", "[acr-cloud-sdk] updateTrackInfoObtainedFromACR, updatedId= [" + updatedId + "]");
    }

    /**
     * A full disk while writing is logged and ignored. Unlike the other single-field updates, this
     * one does not call notifyChange.
     */
    public void setPlayedLastTime(Long trackId) {
        try {
            ContentValues values = new ContentValues();
            values.put("track_played_last_time", Utilities.getCurrentTimestamp());
            database.update("track", values,
                    "track_id = \"" + trackId + "\"", null);
        } catch (SQLiteFullException e) {
            Log.d(TAG, "setPlayedLastTime SQLiteFullException");
        }
    }

    /**
     * Writes track_path and notifies "track", the same update that changePath performs.
     */
    public void setPathOnTrack(Long trackId, String path) {
        ContentValues values = new ContentValues();
        values.put("track_path", path);
        database.update("track", values,
                "track_id = \"" + trackId + "\"", null);
        notifyChange("track");
    }

    /**
     * drmState is stored as given; getDrmTracks compares it against TRACK_DRM_STATUS_NOT_DRM.
     */
    public void setDrmStatus(Long trackId, String drmState) {
        ContentValues values = new ContentValues();
        values.put("tracks_status", drmState);
        database.update("track", values,
                "track_id = \"" + trackId + "\"", null);
        notifyChange("track");
    }

    /**
     * Reads the current count and then writes count plus one in a separate statement. For example,
     * a stored 4 becomes 5.
     */
    public void increasePlayedCount(Long trackId) {
        Integer playedCount = 0;
        Cursor cursor;
        cursor = database.query("track",
                new String[]{"track_played_count"},
                "track_id = \"" + trackId + "\"", null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            playedCount = cursor.getInt(cursor.getColumnIndex("track_played_count"));
            cursor.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // When no row matches, playedCount stays 0 and 1 is written, but the update then changes
        // no row.
        playedCount++;
        ContentValues values = new ContentValues();
        values.put("track_played_count", playedCount);
        database.update("track", values,
                "track_id = \"" + trackId + "\"", null);
        notifyChange("track");
    }

    public void setInFavorite(Long trackId, boolean isInFavorite) {
        ContentValues values = new ContentValues();
        // The Boolean is stored as 1 or 0, matching the == 1 check in cursorToTrack. Listeners are
        // notified under "favorite" rather than "track".
        values.put("track_in_favorites", isInFavorite);
        database.update("track", values,
                "track_id = \"" + trackId + "\"", null);
        notifyChange("favorite");
    }

    /**
     * Same update as setPathOnTrack: writes track_path for the id and notifies "track".
     */
    public void changePath(Long trackId, String newPath) {
        ContentValues values = new ContentValues();
        values.put("track_path", newPath);
        database.update("track", values,
                "track_id = \"" + trackId + "\"", null);
        notifyChange("track");
    }

    /**
     * Returns at most 50 tracks that have a last-played value, newest first by the stored value.
     */
    public List<ITrack> getRecentlyPlayed() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_played_last_time IS NOT NULL ");
        query.append(" ORDER BY track_played_last_time DESC ");
        query.append(" LIMIT " + 50 + " ");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }


    /**
     * Returns local and remote favorites with a nonzero track_id_orig, ordered by title.
     */
    public List<ITrack> getFavorites() {
        List<ITrack> tracks = new ArrayList<>();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_in_favorites = 1 AND NOT track_id_orig = 0");
        query.append(" ORDER BY track_title");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns tracks of any origin whose status is not the NOT_DRM value, ordered by title.
     */
    public List<ITrack> getDrmTracks() {
        List<ITrack> tracks = new ArrayList<>();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE  NOT tracks_status = \"" + TRACK_DRM_STATUS_NOT_DRM + "\"");
        query.append(" ORDER BY track_title");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns every local track, newest added first, with no limit.
     */
    public List<ITrack> getLastAdded() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        //first row is first column of first table, second row is second column...
        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_local = 1 ");
        query.append(" ORDER BY track_added_time DESC ");

        Cursor cursor = database.rawQuery(query.toString(), null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Returns at most 50 tracks played at least once, highest count first.
     */
    public List<ITrack> getMostPlayed() {
        List<ITrack> tracks = new ArrayList<ITrack>();

        StringBuilder query = new StringBuilder();
        query.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            query.append(getName);
            if (i < allColumns.length - 1) {
                query.append(", ");
            }
        }
        query.append(" FROM track");
        query.append(" WHERE track_played_count > 0 ");
        query.append(" ORDER BY track_played_count DESC ");
        query.append(" LIMIT " + 50 + " ");

        Cursor cursor = database.rawQuery(query.toString(), null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TrackDevice track = cursorToTrack(cursor);
            tracks.add(track);
            cursor.moveToNext();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Matches local tracks whose title contains the query text anywhere, ordered by title.
     */
    public List<ITrack> searchTracks(String query, boolean fullResult) {
        List<ITrack> trackModels = new ArrayList<>();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            queryBuilder.append(getName);
            if (i < allColumns.length - 1) {
                queryBuilder.append(", ");
            }
        }
        queryBuilder.append(" FROM track");
        queryBuilder.append(" WHERE track_title LIKE " + "'%" + escapeSingleQuotes(query) + "%' ");
        queryBuilder.append(" AND track_local = 1 ");
        queryBuilder.append(" ORDER BY track_title");
        // A preview returns at most 6 rows; fullResult returns all matches.
        if (!fullResult) {
            queryBuilder.append(" LIMIT ").append("6 ");
        }

        Cursor cr = database.rawQuery(queryBuilder.toString(), null);

        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            TrackDevice track = cursorToTrack(cr);

            trackModels.add(track);

            cr.moveToNext();
        }

        if (cr != null && !cr.isClosed()) {
            cr.close();
        }

        return trackModels;
    }

    /**
     * Returns one entry per matching album among local tracks, ordered by album title; a preview
     * returns at most 6.
     */
    public List<IAlbum> searchAlbums(String query, boolean fullResult) {
        List<IAlbum> albumModels = new ArrayList<>();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            queryBuilder.append(getName);
            if (i < allColumns.length - 1) {
                queryBuilder.append(", ");
            }
        }
        queryBuilder.append(" FROM track");
        queryBuilder.append(" WHERE track_album LIKE " + "'%" + escapeSingleQuotes(query) + "%' ");
        queryBuilder.append(" AND track_local = 1 ");
        // Grouping by album while selecting every column makes SQLite pick the other values,
        // including track_artist, from one row of each group.
        queryBuilder.append(" GROUP BY track_album");
        queryBuilder.append(" ORDER BY track_album");
        if (!fullResult) {
            queryBuilder.append(" LIMIT ").append("6 ");
        }

        Cursor cr = database.rawQuery(queryBuilder.toString(), null);

        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            String artistName = cr.getString(cr.getColumnIndex("track_artist"));
            String albumName = cr.getString(cr.getColumnIndex("track_album"));

            //use the last cover found among the tracks of this album's artist
            String newAlbumImageUrl = null;
            List<ITrack> artistTracks = getTracksByArtist(artistName);
            for(ITrack track : artistTracks) {
                if(track.getImageUrl() != null)
                    newAlbumImageUrl = track.getImageUrl();
            }

            // The album is built with a track count of 0, no track list and the default image
            // resource; only the cover URL comes from the artist's tracks.
            IAlbum album = new AlbumDevice(artistName, 0L, Utilities.getDefaultAlbum(), 0, albumName, null, newAlbumImageUrl);
            albumModels.add(album);

            cr.moveToNext();
        }

        if (cr != null && !cr.isClosed()) {
            cr.close();
        }

        return albumModels;
    }

    /**
     * Returns one entry per matching artist among local tracks, ordered by name; a preview returns
     * at most 6.
     */
    public List<IArtist> searchArtists(String query, boolean fullResult) {
        List<IArtist> artistModels = new ArrayList<>();

        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT ");
        for (int i = 0; i < allColumns.length; i++) {
            String getName = allColumns[i];
            queryBuilder.append(getName);
            if (i < allColumns.length - 1) {
                queryBuilder.append(", ");
            }
        }
        queryBuilder.append(" FROM track");
        queryBuilder.append(" WHERE track_artist LIKE " + "'%" + escapeSingleQuotes(query) + "%' ");
        queryBuilder.append(" AND track_local = 1 ");
        queryBuilder.append(" GROUP BY track_artist");
        queryBuilder.append(" ORDER BY track_artist");
        if (!fullResult) {
            queryBuilder.append(" LIMIT ").append("6 ");
        }

        Cursor cr = database.rawQuery(queryBuilder.toString(), null);

        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            String artistName = cr.getString(cr.getColumnIndex("track_artist"));

            //use the last cover found among the tracks of this artist
            String newArtistImageUrl = null;
            List<ITrack> artistTracks = getTracksByArtist(artistName);
            for(ITrack track : artistTracks) {
                if(track.getImageUrl() != null)
                    newArtistImageUrl = track.getImageUrl();
            }

            // The artist gets the default image resource and a track count of 0; only the cover
            // URL is looked up from that artist's local tracks.
            IArtist artist = new ArtistDevice(Utilities.getDefaultAlbum(), artistName, 0, newArtistImageUrl);
            artistModels.add(artist);

            cr.moveToNext();
        }

        if (cr != null && !cr.isClosed()) {
            cr.close();
        }

        return artistModels;
    }
}
