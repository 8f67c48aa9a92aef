/* Stand-in for Android's media provider (authority "media", android.provider.MediaStore), which Robolectric
 * lacks: the audio files under one folder (setMusicDir, else the system property "music.dir"), walked
 * recursively, as rows of content://media/external/audio/media built from the files' own tags (read with
 * de.odysseus.ithaka.audioinfo, else MediaMetadataRetriever) and sizes; ids are derived from the path.
 * Also content://media/{external,internal}/audio/media/<id>, .../audio/genres and .../audio/genres/<id>/members
 * (whose _id is the member row's own id and audio_id the file's, as on Android).
 * content://media/external/file (MediaStore.Files) holds every file of the folder; OMA DRM content (.dcf) is
 * only there, with is_drm 1, since its own MIME type is not an audio one, so the audio views leave it out.
 * The rows sit in an in-memory SQLite database, so the callers' selections and sort orders apply as written;
 * each query of the external volume first adds new files and drops rows whose file is gone.
 * Registered by the start and the tests: Robolectric.setupContentProvider(MediaStoreProvider.class, "media"). */
package org.standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.util.Log;

import de.odysseus.ithaka.audioinfo.AudioInfo;
import de.odysseus.ithaka.audioinfo.m4a.M4AInfo;
import de.odysseus.ithaka.audioinfo.mp3.MP3Info;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Answers audio queries from in-memory SQLite tables that each external query refills from one
 * folder, so a new file shows up on the next query. Android's media provider, unlike this one,
 * adds a file only when its media scanner runs.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String TAG = "MediaStoreProvider";
    private static final String EXTERNAL = "external";
    private static final String INTERNAL = "internal";
    private static final String GENRES = "genres";
    /** Genre membership rows, as Android's audio_genres_map: their own _id, audio_id and genre_id. */
    private static final String MEMBERS = "genres_map";
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, "
            + "mime_type TEXT, date_added INTEGER, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, "
            + "album TEXT, album_id INTEGER, genre TEXT, genre_id INTEGER, duration INTEGER, "
            + "is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, "
            + "is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, is_drm INTEGER DEFAULT 0";
    /** Audio file extensions and their MIME types. */
    private static final List<String> TYPES = Arrays.asList("mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac",
            "flac", "audio/flac", "ogg", "audio/ogg", "wav", "audio/x-wav", "amr", "audio/amr", "wma", "audio/x-ms-wma",
            "dcf", "application/vnd.oma.drm.content");

    private static File sMusicDir;
    private SQLiteDatabase mDb;

    /** The folder whose audio files make the external volume; null falls back to the property "music.dir". */
    public static void setMusicDir(File dir) {
        sMusicDir = dir;
    }

    /** The duration in ms that this store gives a file (from its tags, else MediaMetadataRetriever), 0 if unknown. */
    public static long durationOf(String path) {
        String duration = readTags(new File(path))[4];
        return duration == null ? 0 : Long.parseLong(duration);
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + EXTERNAL + " (" + COLUMNS + ")");
        mDb.execSQL("CREATE TABLE " + INTERNAL + " (" + COLUMNS + ")");
        mDb.execSQL("CREATE TABLE " + GENRES + " (_id INTEGER PRIMARY KEY, name TEXT)");
        mDb.execSQL("CREATE TABLE " + MEMBERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> s = uri.getPathSegments();
        if (s.size() >= 2 && s.size() <= 3 && s.get(0).equals(EXTERNAL) && s.get(1).equals("file")) {
            scan();
            if (s.size() == 3) {
                selection = and("_id = ?", selection);
                selectionArgs = prepend(s.get(2), selectionArgs);
            }
            Cursor c = mDb.query(EXTERNAL, projection, selection, selectionArgs, null, null, sortOrder);
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        String volume = volume(uri);
        if (volume == null) {
            return null;
        }
        if (volume.equals(EXTERNAL)) {
            scan();
        }
        String table;
        if (s.get(2).equals("media")) {
            table = "(SELECT * FROM " + volume + " WHERE " + Audio.Media.MIME_TYPE + " LIKE 'audio/%')";
        } else if (s.size() == 3) {
            table = GENRES;
        } else if (s.size() == 5 && s.get(4).equals("members")) {
            // As on Android: the audio columns, audio_id the audio file's id, _id the member row's own id.
            table = "(SELECT " + COLUMNS.replaceAll("(\\w+) [^,]*(, )?", "a.$1$2").replace("a._id, ", "")
                    + ", m.audio_id AS audio_id, m._id AS _id FROM " + MEMBERS + " m JOIN " + volume + " a ON a._id = m.audio_id)";
            selection = and(Audio.Genres.Members.GENRE_ID + " = ?", selection);
            selectionArgs = prepend(s.get(3), selectionArgs);
        } else {
            return null;
        }
        if (s.size() == 4) {
            selection = and("_id = ?", selection);
            selectionArgs = prepend(s.get(3), selectionArgs);
        }
        Cursor c = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String volume = mediaVolume(uri);
        if (volume == null) {
            return null;
        }
        values = new ContentValues(values);
        if (!values.containsKey(Audio.Media._ID) && values.containsKey(Audio.Media.DATA)) {
            values.put(Audio.Media._ID, id(values.getAsString(Audio.Media.DATA)));
        }
        long id = mDb.insertWithOnConflict(volume, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(Audio.Media.getContentUri(volume), id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String volume = mediaVolume(uri);
        if (volume == null) {
            return 0;
        }
        if (uri.getPathSegments().size() == 4) {
            selection = and("_id = ?", selection);
            selectionArgs = prepend(uri.getLastPathSegment(), selectionArgs);
        }
        int count = mDb.update(volume, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** Deletes rows only; the app deletes its files itself. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String volume = mediaVolume(uri);
        if (volume == null) {
            return 0;
        }
        if (uri.getPathSegments().size() == 4) {
            selection = and("_id = ?", selection);
            selectionArgs = prepend(uri.getLastPathSegment(), selectionArgs);
        }
        int count = mDb.delete(volume, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI. Android's media provider, unlike this one, returns the
        // directory or item type of its audio URIs.
        return null;
    }

    /** "external" or "internal" for content://media/<volume>/audio/{media,genres}[/...], else null. */
    private static String volume(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || s.size() > 5 || !s.get(1).equals("audio") || !s.get(0).equals(EXTERNAL) && !s.get(0).equals(INTERNAL)
                || !s.get(2).equals("media") && !s.get(2).equals(GENRES) || s.get(2).equals("media") && s.size() > 4) {
            return null;
        }
        return s.get(0);
    }

    /** The volume of a .../audio/media[/<id>] URI, else null. */
    private static String mediaVolume(Uri uri) {
        String volume = volume(uri);
        return volume != null && uri.getPathSegments().get(2).equals("media") ? volume : null;
    }

    private static String and(String condition, String selection) {
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    private static String[] prepend(String arg, String[] args) {
        List<String> all = new ArrayList<>();
        all.add(arg);
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        return all.toArray(new String[0]);
    }

    /** Adds the rows of new files of the folder, drops the rows whose file is gone, and rebuilds the genres. */
    private synchronized void scan() {
        Set<String> known = new HashSet<>();
        Cursor c = mDb.query(EXTERNAL, new String[]{Audio.Media.DATA}, null, null, null, null, null);
        while (c.moveToNext()) {
            known.add(c.getString(0));
        }
        c.close();
        List<File> files = new ArrayList<>();
        String property = System.getProperty("music.dir");
        File dir = sMusicDir != null ? sMusicDir : property != null ? new File(property) : null;
        if (dir != null) {
            walk(dir, files);
        }
        mDb.beginTransaction();
        try {
            for (File file : files) {
                if (!known.remove(file.getAbsolutePath())) {
                    mDb.insertWithOnConflict(EXTERNAL, null, row(file), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            for (String path : known) {
                if (path != null && !new File(path).exists()) {
                    mDb.delete(EXTERNAL, Audio.Media.DATA + " = ?", new String[]{path});
                }
            }
            mDb.delete(GENRES, null, null);
            mDb.execSQL("INSERT INTO " + GENRES + " (_id, name) SELECT DISTINCT genre_id, genre FROM " + EXTERNAL
                    + " WHERE genre IS NOT NULL");
            mDb.delete(MEMBERS, null, null);
            mDb.execSQL("INSERT INTO " + MEMBERS + " (audio_id, genre_id) SELECT _id, genre_id FROM " + EXTERNAL
                    + " WHERE genre_id IS NOT NULL");
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    private static void walk(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, files);
            } else if (mimeType(child) != null) {
                files.add(child);
            }
        }
    }

    private static String mimeType(File file) {
        String name = file.getName();
        int i = TYPES.indexOf(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return i >= 0 && i % 2 == 0 ? TYPES.get(i + 1) : null;
    }

    private static ContentValues row(File file) {
        String[] tags = readTags(file);
        String name = file.getName();
        String title = tags[0] != null ? tags[0] : name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String artist = tags[1] != null ? tags[1] : "<unknown>";
        String album = tags[2] != null ? tags[2] : file.getParentFile().getName();
        ContentValues v = new ContentValues();
        v.put(Audio.Media._ID, id(file.getAbsolutePath()));
        v.put(Audio.Media.DATA, file.getAbsolutePath());
        v.put(Audio.Media.DISPLAY_NAME, name);
        v.put(Audio.Media.SIZE, file.length());
        v.put(Audio.Media.MIME_TYPE, mimeType(file));
        v.put(Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        v.put(Audio.Media.TITLE, title);
        // Android builds title_key as a collation key with MediaStore.Audio.keyFor. This one
        // lowercases the title instead, so a sort by title_key can order rows differently than on
        // a device.
        v.put(Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        v.put(Audio.Media.ARTIST, artist);
        v.put(Audio.Media.ARTIST_ID, id(artist));
        v.put(Audio.Media.ALBUM, album);
        v.put(Audio.Media.ALBUM_ID, id(album));
        v.put("genre", tags[3]);
        v.put("genre_id", tags[3] == null ? null : id(tags[3]));
        v.put(Audio.Media.DURATION, tags[4] == null ? 0 : Long.parseLong(tags[4]));
        v.put(Audio.Media.IS_MUSIC, 1);
        v.put(Audio.Media.IS_DRM, mimeType(file).startsWith("audio/") ? 0 : 1);
        return v;
    }

    /** Title, artist, album, genre and duration (ms) of a file, each null when unknown. */
    private static String[] readTags(File file) {
        String[] tags = new String[5];
        String name = file.getName().toLowerCase(Locale.ROOT);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            AudioInfo info = name.endsWith(".mp3") ? new MP3Info(in, file.length()) : name.endsWith(".m4a") ? new M4AInfo(in) : null;
            if (info != null) {
                tags = new String[]{info.getTitle(), info.getArtist(), info.getAlbum(), info.getGenre(),
                        info.getDuration() > 0 ? String.valueOf(info.getDuration()) : null};
            }
        } catch (Exception e) {
            Log.w(TAG, "tags of " + file + ": " + e);
        }
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_GENRE,
                MediaMetadataRetriever.METADATA_KEY_DURATION};
        if (!Arrays.asList(tags).contains(null)) {
            return tags;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            for (int i = 0; i < tags.length; i++) {
                if (tags[i] == null || tags[i].trim().isEmpty()) {
                    tags[i] = retriever.extractMetadata(keys[i]);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "metadata of " + file + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "release: " + e);
            }
        }
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] != null && (tags[i].trim().isEmpty() || i == 4 && !tags[i].matches("\\d+"))) {
                tags[i] = null;
            }
        }
        return tags;
    }

    /** A stable positive id for a path or a name. */
    private static long id(String value) {
        CRC32 crc = new CRC32();
        crc.update(value.getBytes(StandardCharsets.UTF_8));
        // Here each id is the CRC32 of the path or name with the top bit cleared, so a file or
        // artist gets the same id on every run. Android instead numbers its rows as they are
        // inserted.
        return crc.getValue() & 0x7FFFFFFFL;
    }
}
