/*
 * Defines the schema of MusicMedia.db: a track table, a playlist table and a track_playlist table
 * that links them by id. SQLiteOpenHelper builds a fresh database at version 100 through onCreate.
 * A database older than 100 runs upgradeToVersion100 instead. That upgrade drops old views and a
 * queue table, creates the three tables, and copies playlists and their memberships from the old
 * tables. The data-source classes use the name constants here to build their queries.
 */
package com.cyrero.music5.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    
    public static final String OLD_TABLE_PLAYLIST_SONGS = "PlaylistSongs";
    public static final String OLD_TABLE_PLAYLIST = "Playlists";
    public static final String OLD_TABLE_MEDIA = "Media";
    /**
     * Set to true once the migration has run in this process. It is static, so it stays true until
     * the process ends.
     */
    public static boolean OLD_TABLE_READ_ACCESS = false;

    public static final String TABLE_TRACK = "track";
    public static final String TRACK_ID = "track_id";
    public static final String TRACK_ID_ORIG = "track_id_orig";
    public static final String TRACK_TITLE = "track_title";
    public static final String TRACK_ARTIST = "track_artist";
    public static final String TRACK_ALBUM = "track_album";
    public static final String TRACK_DURATION = "track_duration";
    public static final String TRACK_COVER_IMAGE = "track_cover_image";
    public static final String TRACK_PATH = "track_path";
    public static final String TRACK_LINK = "track_link";
    public static final String TRACK_PLAYED_LAST_TIME = "track_played_last_time";
    public static final String TRACK_PLAYED_COUNT = "track_played_count";
    public static final String TRACK_ADDED_TIME = "track_added_time";
    public static final String TRACK_IN_FAVOURITES = "track_in_favorites";
    public static final String TRACK_LOCAL = "track_local";
    public static final String TRACK_GENRE = "track_genre";
    public static final String TRACK_DEEZER_ALBUM_ID = "track_deezer_album_id";
    public static final String TRACK_DEEZER_ARTIST_ID = "track_deezer_artist_id";
    public static final String TRACK_INFO_OBTAINED_FROM_ACR = "track_info_obtained_from_acr";
    public static final String TRACKS_DRM_STATUS = "tracks_status";
    
    /**
     * track_id is the autoincrement key and track_id_orig is required. By SQLite's affinity rules,
     * the declared type long has no INT in its name, so it gets NUMERIC affinity.
     */
    public static final String TABLE_TRACK_CREATE = 
    		"create table " + TABLE_TRACK + "(" +
    		TRACK_ID + " integer primary key autoincrement , " +
    		TRACK_ID_ORIG + " long not null , " +
    		TRACK_TITLE + " text null, " +
    		TRACK_ARTIST + " text null, " +
    		TRACK_ALBUM + " text null, " +
    		TRACK_DURATION + " long null, " +
    		TRACK_COVER_IMAGE + " text null, " +
    		TRACK_PATH + " text null, " +
    		TRACK_LINK + " text null, " +
    		TRACK_PLAYED_LAST_TIME + " text null, " +
    		TRACK_PLAYED_COUNT + " numeric null, " +
    		TRACK_ADDED_TIME + " text null, " +
    		TRACK_IN_FAVOURITES + " numeric null, " +
    		TRACK_LOCAL + " numeric null, " +
    		TRACK_GENRE + " text null, " +
    		TRACK_DEEZER_ALBUM_ID + " long null, " +
    		TRACK_DEEZER_ARTIST_ID + " long null ," +
    		TRACK_INFO_OBTAINED_FROM_ACR + " integer DEFAULT 0," +
            TRACKS_DRM_STATUS + " text null);" ;
    public static final String TABLE_TRACK_DELETE = "drop table if exists " + TABLE_TRACK;
    
    public static final String TABLE_PLAYLIST = "playlist";
    public static final String PLAYLIST_ID = "playlist_id";
    public static final String PLAYLIST_TITLE = "playlist_title";
    public static final String PLAYLIST_DESCRIPTION = "playlist_description";
    public static final String PLAYLIST_COVER_IMAGE = "playlist_cover_image";
    
    public static final String TABLE_PLAYLIST_CREATE = 
    		"create table " + TABLE_PLAYLIST + "(" +
    				PLAYLIST_ID + " integer primary key autoincrement, " +
    				PLAYLIST_TITLE + " text null, " +
    				PLAYLIST_DESCRIPTION + " text null, " +
    				PLAYLIST_COVER_IMAGE + " text null);" ;
    public static final String TABLE_PLAYLIST_DELETE = "drop table if exists " +TABLE_PLAYLIST;
	public static final String TABLE_TRACK_PLAYLIST = "track_playlist";
	/**
	 * These names match the primary-key columns of track and playlist. Joins must therefore
	 * qualify them, which is why PlaylistDS uses the aliases p and tp.
	 */
	public static final String TRACK_PLAYLIST_TRACK_ID = "track_id";
	public static final String TRACK_PLAYLIST_PLAYLIST_ID = "playlist_id";
	public static final String TRACK_PLAYLIST_ID = "_id";
    
    public static final String TABLE_TRACK_PLAYLIST_CREATE = 
    		"create table " + TABLE_TRACK_PLAYLIST + "(" +
    				TRACK_PLAYLIST_ID + " integer primary key autoincrement not null, " +
    				TRACK_PLAYLIST_TRACK_ID  + " integer not null, " +
    				TRACK_PLAYLIST_PLAYLIST_ID + " integer not null);" ;
    public static final String TABLE_TRACK_PLAYLIST_DELETE = "drop table if exists " +TABLE_TRACK_PLAYLIST;

    /**
     * Version 100 is what onUpgrade compares against. Opening a database already at or above 100
     * runs no migration step.
     */
    public SQLiteHelper(Context context) {
        // parameter database cursor version
        super(context, "MusicMedia.db", null, 100);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(TABLE_TRACK_CREATE);
    	db.execSQL(TABLE_PLAYLIST_CREATE);
    	db.execSQL(TABLE_TRACK_PLAYLIST_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases older than version 100 are migrated; for later versions this method does
		// nothing.
		if (oldVersion < 100){
			upgradeToVersion100(db);			
			
		}
    }


	private void upgradeToVersion100(SQLiteDatabase db) {
		
		OLD_TABLE_READ_ACCESS = true;
		  
		// Removes the old derived views and the queue table. IF EXISTS makes each drop a no-op
		// when the object is absent.
		db.execSQL("DROP VIEW IF EXISTS Albums;");
		db.execSQL("DROP VIEW IF EXISTS Genres;");
		db.execSQL("DROP VIEW IF EXISTS Artists;");
		db.execSQL("DROP TABLE IF EXISTS Queue;");
		
		db.execSQL("BEGIN TRANSACTION;");
	    
		// Plain CREATE TABLE statements, so this step expects that no table named track, playlist
		// or track_playlist exists yet.
		db.execSQL(TABLE_TRACK_CREATE);
		db.execSQL(TABLE_PLAYLIST_CREATE);
		db.execSQL(TABLE_TRACK_PLAYLIST_CREATE);
		
		db.execSQL("COMMIT;");
		
		//Migrating playlists 
		db.execSQL("BEGIN TRANSACTION;");
		// Old _id values are kept as playlist_id, so the membership copy below can reuse the old
		// playlist_id values unchanged. Rows whose type is 1 are not copied, and the next step
		// filters on the same condition.
		db.execSQL("INSERT INTO " + TABLE_PLAYLIST
				+"(" + PLAYLIST_ID + ", "
				+ PLAYLIST_TITLE + ","
				+ PLAYLIST_DESCRIPTION + ","
				+ PLAYLIST_COVER_IMAGE
				+") "
				+ "SELECT _id, name, description, artwork FROM "
				+ OLD_TABLE_PLAYLIST + " WHERE type NOT IN (1);");		
		db.execSQL("COMMIT;");
		
		//Migrating songs in playlist
		db.execSQL("BEGIN TRANSACTION;");
		// Copies the old membership rows whose playlist was copied above;
		// media_id becomes track_id.
		db.execSQL("INSERT INTO " + SQLiteHelper.TABLE_TRACK_PLAYLIST
				+"(" + SQLiteHelper.TRACK_PLAYLIST_TRACK_ID + ", "
				+ SQLiteHelper.TRACK_PLAYLIST_PLAYLIST_ID
				+") "
				+ "SELECT media_id, playlist_id FROM "
				+ OLD_TABLE_PLAYLIST_SONGS
				+ " WHERE playlist_id IN (SELECT _id FROM " + OLD_TABLE_PLAYLIST
				+ " WHERE type NOT IN (1));");
		// Afterwards track has no rows, while track_playlist holds the old media_id values as
		// track_id.
		db.execSQL("COMMIT;");
	}
}
