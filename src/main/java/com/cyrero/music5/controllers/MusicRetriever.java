package com.cyrero.music5.controllers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyrero.music5.Application;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicRetriever
{
    final String TAG = "MusicRetriever";// tag name
    ContentResolver mContentResolver = null; // content resolver (for querying)

    // the data from MediaStore: things to put our track list in here
    List<ITrack> trackList = new ArrayList<ITrack>();
    private int durationColumn;
    private int sizeColumn;

    HashMap<Long, String> genresMap = new HashMap<Long, String>();

    private static MusicRetriever instance = null;

    private MusicRetriever()
    {
        mContentResolver = Application.getAppContext().getContentResolver();
    }

    public static MusicRetriever getInstance()
    {
	if (instance == null)
	{
	    instance = new MusicRetriever();
	}

	return instance;
    }

    /**
     * Loads music data. This method may take long, so be sure to call it
     * asynchronously without locking up the main thread. 
     * @return list of item 
     */
    public List<ITrack> prepare() {	
    	// The genre map must be rebuilt before the loop, because each row's genre is looked up in
    	// genresMap by its media ID.
    	getGenresMap();
    	    
    	int counter = 0;
    	
    	Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Log.i(TAG, "Querying media...");
		Log.i(TAG, "URI: " + uri.toString());
		
		// Perform a query on the content resolver. The URI we're passing
		// specifies that we want to query for all audio media on external
		// storage (e.g. SD card). We should check Cursor.moveToNext()'s
		// return value, because the cursor might be empty or contain an error.
		Cursor cur = mContentResolver.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + "= 1 and (" + MediaStore.Audio.Media.IS_DRM + " is null or " + MediaStore.Audio.Media.IS_DRM + "= 0)" , null, null);
		
		Log.i(TAG, "Query finished. " + (cur == null ? "Returned NULL." : "Returned a cursor."));

		// On a failed query the list is returned unchanged, holding whatever an earlier call
		// added.
		if (cur == null)
		{
		    // Query failed...
		    Log.e(TAG, "Failed to retrieve music: cursor is null :-(");
		    return trackList;
		}
		if (!cur.moveToFirst())
		{
		    // Nothing to query. There is no music on the device. How boring.
		    Log.e(TAG, "Failed to move cursor to first row (no query results).");
		    cur.close();
		    return trackList;
		}

		Log.i(TAG, "Listing...");

		// retrieve the indices of the columns where the ID, title, etc. of the
		// song are
		int artistColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
		int titleColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
		int idColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
		int albumColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
		int pathColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
		// These are kept in fields rather than locals because satisfiesCriteria reads them, so
		// they must be set before that method is called.
		durationColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
		sizeColumn = cur.getColumnIndex(android.provider.MediaStore.Audio.Media.SIZE);

		Log.i(TAG, "Title column index: " + String.valueOf(titleColumn));
		Log.i(TAG, "ID column index: " + String.valueOf(idColumn));

		// Each row takes the next millisecond value as its cover id; starting at now=1000, the
		// rows get "1000", "1001", "1002" and so on.
		long now = System.currentTimeMillis();

		// add each song to trackList
		do {
		    String mediaId = String.valueOf(now++);
		    String fileEmplacement = "";
		    // get the file path (lecture)
		    if (!TextUtils.isEmpty(cur.getString(pathColumn)))
		    {
			fileEmplacement = cur.getString(pathColumn);
		    }
		    else
		    {
			// In a do-while loop, continue still evaluates cur.moveToNext(), so a row without a
			// path is skipped and not retried. Its id value is already used up.
			continue;
		    }

		    String fileLink = fileEmplacement;
		    String folderImageRepos = Utilities.getCoverImagePath(mediaId);

		    Log.i(TAG, " Title: " + cur.getString(titleColumn));
		    if (satisfiesCriteria(cur))
		    {
			// Picks the first ID3_GENRES entry that appears, ignoring case, inside the stored
			// genre name. If the table held "Rock", a stored "Hard Rock" would match it unless an
			// earlier entry matched first. Tracks with no genre or no match keep "No Genre".
			String genre = "No Genre";
			for (int i = 0; i < Utilities.ID3_GENRES.length; i ++)
			{
			    if (genresMap.get(cur.getLong(idColumn)) != null && genresMap.get(cur.getLong(idColumn)).toLowerCase().contains(Utilities.ID3_GENRES[i].toLowerCase()))
			    {
				genre = Utilities.getNonNullString(Utilities.ID3_GENRES[i]);
				break;
			    }
			}

			TrackDevice temp = new TrackDevice(cur.getLong(idColumn),
				cur.getString(titleColumn), 
				cur.getString(artistColumn), 
				cur.getString(albumColumn), 
				cur.getInt(durationColumn), 
				folderImageRepos,
				0, 
				fileEmplacement, 
				fileLink,
				false, 
				null, 
				0, 
				Utilities.getCurrentTimestamp(), 
				false, 
				true, 
				genre, 
				"not_drm");
			trackList.add(temp);
		    }

		    counter ++;
		} while (cur.moveToNext());

		if (cur != null)
		    cur.close();

		getDrmFiles(counter);

		Log.i(TAG, "Done querying media. MusicRetriever is ready.");
		return trackList;
	}

    /**
     * Unlike prepare, rows here are not filtered by satisfiesCriteria, the genre name is used as
     * stored, and missing artist or album values get default labels. This also overwrites the
     * durationColumn and sizeColumn fields.
     */
    private void getDrmFiles(int counter)
    {
	Uri drmUri = MediaStore.Files.getContentUri("external");
	String[] projection = null;
	String selection = MediaStore.Audio.Media.IS_DRM + "= 1 and " + MediaStore.Audio.Media.IS_MUSIC + "= 1";
	String sortOrder = null;
	Cursor c = mContentResolver.query(drmUri, projection, selection, null, sortOrder);

	if (c == null)
	{
	    // Query failed...
	    Log.e(TAG, "Failed to retrieve music: cursor is null :-(");
	}
	else if (!c.moveToFirst())
	{
	    // Nothing to query. There is no music on the device. How boring.
	    Log.e(TAG, "Failed to move cursor to first row (no query results).");
	    c.close();
	}
	else
	{
	    Log.i(TAG, "Listing for DRM files...");

	    // retrieve the indices of the columns where the ID, title, etc. of
	    // the song are
	    int artistColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
	    int titleColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
	    int idColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
	    int albumColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM);
	    int pathColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
	    durationColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.DURATION);
	    sizeColumn = c.getColumnIndex(android.provider.MediaStore.Audio.Media.SIZE);

	    long now = System.currentTimeMillis();

	    // add each song to trackList
	    do
	    {
		Log.d(TAG, "MusicRetriever : " + DatabaseUtils.dumpCurrentRowToString(c));
		String mediaId = String.valueOf(now++);
		String fileEmplacement = "";
		// get the file path (lecture)

		fileEmplacement = c.getString(pathColumn);

		String fileLink = c.getString(pathColumn);
		String folderImageRepos = Utilities.getCoverImagePath(mediaId);
		String artistName = c.getString(artistColumn);
		String albumName = c.getString(albumColumn);

		if (artistName == null)
		{
		    artistName = "<unknown>";
		}

		if (albumName == null)
		{
		    albumName = "No album";
		}

		Log.i(TAG, " Title: " + c.getString(titleColumn));
		Log.i(TAG, " Artist: " + artistName);

		String genre = "No Genre";

		if (genresMap.get(c.getLong(idColumn)) != null)
		{
		    genre = genresMap.get(c.getLong(idColumn));
		}

		TrackDevice temp = new TrackDevice(c.getLong(idColumn), c.getString(titleColumn), artistName, albumName, c
			.getInt(durationColumn), folderImageRepos, 0, fileEmplacement, fileLink, false, null, 0, Utilities
			.getCurrentTimestamp(), false, true, genre, "is_drm");

		trackList.add(temp);

		counter ++;
	    } while (c.moveToNext());
	    if (c != null)
		c.close();

	}
    }

    /**
     * Replaces genresMap with a fresh map from song ID to genre name. A song that belongs to
     * several genres keeps the genre visited last. If there are no genres, the map stays empty.
     */
    public void getGenresMap()
    {
	Cursor genreCursor = null;
	Cursor songsCursor = null;
	String[] genreCols = {MediaStore.Audio.Genres.NAME, // 0
		MediaStore.Audio.Genres._ID, // 1
	};
	String[] songCols = {MediaStore.Audio.Media.DISPLAY_NAME, // 0
		MediaStore.Audio.Genres.Members.AUDIO_ID, // 1
	};

	genresMap = new HashMap<Long, String>();

	try
	{
	    genreCursor = mContentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreCols, null, null, null);
	    if (genreCursor == null || !genreCursor.moveToFirst())
	    {
		return;
	    }

	    do
	    {
		String GenreName;
		long GenreId = 0;

		int GenreNameCol = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
		GenreName = genreCursor.getString(GenreNameCol);
		Log.i("Tag-Genre name", genreCursor.getString(GenreNameCol));

		// to get all of the songs in a particular genre: first retrieve
		// the id of the current genre
		int genreId = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
		String sGenreId = genreCursor.getString(genreId);
		GenreId = Long.parseLong(sGenreId);

		Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", GenreId);

		// query for the songs of this genre: display name and id
		songsCursor = mContentResolver.query(uri, songCols, null, null, null);

		Log.i("Number of genre songs", "" + songsCursor.getCount());

		if (songsCursor.moveToFirst())
		{
		    do
		    {
			songsCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

			int songIDIndex = songsCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.Members.AUDIO_ID);

			genresMap.put(songsCursor.getLong(songIDIndex), GenreName);

		    } while (songsCursor.moveToNext());
		}

		songsCursor.close();
	    } while (genreCursor.moveToNext());

	    genreCursor.close();
	}
	catch (SecurityException e)
	{
	    // After a SecurityException the map keeps whatever entries were gathered before the
	    // failure.
	    Log.e(TAG, "getGenresMap " + e.getMessage());
	    if (genreCursor != null)
	    {
		genreCursor.close();
	    }
	}
	finally
	{
	    if (songsCursor != null)
	    {
		songsCursor.close();
	    }
	    if (genreCursor != null)
	    {
		genreCursor.close();
	    }
	}
    }

    /**
     * A track passes only if it lasts at least 10000 ms (10 s) and is at least 100 * 1024 = 102400
     * bytes. Falling below either limit rejects it. This relies on durationColumn and sizeColumn
     * having been set from the same cursor.
     */
    private boolean satisfiesCriteria(Cursor cur)
    {
	boolean satisfy = true;

	// skip files shorter than 10 seconds or smaller than 100 KB
	int MINIMAL_DURATION_MILIS = 10000;
	int MINIMAL_SIZE_BYTES = 100 * 1024;

	if (cur.getInt(durationColumn) < MINIMAL_DURATION_MILIS || cur.getInt(sizeColumn) < MINIMAL_SIZE_BYTES)
	{
	    satisfy = false;
	}

	return satisfy;
    }

    public ContentResolver getContentResolver()
    {
	return mContentResolver;
    }

    public List<ITrack> getItems()
    {
	return trackList;
    }

    public void clearItems()
    {
	trackList.clear();
    }

}
