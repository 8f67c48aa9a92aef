package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.support.theme.ThemeResolver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.odysseus.ithaka.audioinfo.AudioInfo;
import de.odysseus.ithaka.audioinfo.m4a.M4AInfo;
import de.odysseus.ithaka.audioinfo.mp3.MP3Info;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared across the app: sizes, default images, image loading, time and text formatting,
 * cover files and a few settings actions.
 */
public class Utilities {
    public static final String TAG = "Utilities";

    /**
     * Shown by actions that have no implementation yet.
     */
    public static final String METHOD_IS_EMPTY = "This function is not available yet";

    /**
     * The genre names of ID3v1, in their numbered order.
     */
    public static final String[] ID3_GENRES = {
            "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop",
            "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock",
            "Techno", "Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack",
            "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance",
            "Classical", "Instrumental", "Acid", "House", "Game", "Sound Clip", "Gospel", "Noise",
            "AlternRock", "Bass", "Soul", "Punk", "Space", "Meditative", "Instrumental Pop",
            "Instrumental Rock", "Ethnic", "Gothic", "Darkwave", "Techno-Industrial", "Electronic",
            "Pop-Folk", "Eurodance", "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40",
            "Christian Rap", "Pop/Funk", "Jungle", "Native American", "Cabaret", "New Wave",
            "Psychadelic", "Rave", "Showtunes", "Trailer", "Lo-Fi", "Tribal", "Acid Punk",
            "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll", "Hard Rock"
    };

    /**
     * Kind of picture asked for; decides the default image when no cover is loaded.
     */
    public enum ImageToLoad {TRACK, ALBUM, PLAYLIST}

    private static final int GRID_COLUMNS = 2;
    private static final String COVERS_DIR = "covers";
    private static final String LYRICS_SITE_URL = "https://www.lyrics.example";
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    // ---- sizes

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Side of one square grid cell: the screen width shared by the grid columns.
     */
    public static int getWidthForGridItem(int screenWidth) {
        return screenWidth / GRID_COLUMNS;
    }

    // ---- default images

    /**
     * The empty cover of the current theme; every kind of cover falls back to it.
     */
    private static int getThemeEmptyCover() {
        return ThemeResolver.getCurrentTheme().getWidgetDefaultImageResId();
    }

    public static int getDefaultAlbum() {
        return getThemeEmptyCover();
    }

    public static int getDefaultAlbumImage() {
        return getThemeEmptyCover();
    }

    public static int getDefaultAlbumImageBig() {
        return getThemeEmptyCover();
    }

    public static int getDefaultAlbumImageSmall() {
        return getThemeEmptyCover();
    }

    public static int getDefaultArtistImage() {
        return getThemeEmptyCover();
    }

    public static int getDefaultArtistImageBig() {
        return getThemeEmptyCover();
    }

    public static int getDefaultArtistImageMedium() {
        return getThemeEmptyCover();
    }

    public static int getDefaultTrackImage() {
        return getThemeEmptyCover();
    }

    public static int getDefaultTrackImageMedium() {
        return getThemeEmptyCover();
    }

    public static int getDefaultTrackImageSmall() {
        return getThemeEmptyCover();
    }

    public static int getDefaultPlaylistImage() {
        return getThemeEmptyCover();
    }

    public static int getDefaultGenreImage() {
        return getThemeEmptyCover();
    }

    public static int getDefaultFolderImage() {
        return getThemeEmptyCover();
    }

    public static int getSearchFolderImage() {
        return getDefaultFolderImage();
    }

    public static int getDefaultQueueImage() {
        return R.drawable.ic_queue_music_white_48dp;
    }

    /**
     * Mark of a track stored on the device: the music note of the current theme.
     */
    public static int getDefaultIsLocalIcon() {
        return ThemesUtil.getNoteIcon();
    }

    /**
     * Mark of a playlist chosen in the add-to-playlist grid.
     */
    public static int getDefaultBadgeImage() {
        return R.drawable.ic_check_badge;
    }

    /**
     * The button shows the action: pause while playing, play otherwise, in the theme's style.
     */
    public static int getPlayPauseNotifImageResource(int theme, boolean isPlaying) {
        switch (theme) {
            case ThemesUtil.THEME_RED:
                return isPlaying ? R.drawable.ic_pause_circle_red_svg : R.drawable.ic_play_circle_red_svg;
            case ThemesUtil.THEME_GOLDEN:
                return isPlaying ? R.drawable.ic_pause_circle_golden_svg : R.drawable.ic_play_circle_golden_svg;
            default:
                return isPlaying ? R.drawable.ic_btn_pause : R.drawable.ic_btn_play;
        }
    }

    // ---- image loading

    /**
     * Request for a track cover; without a cover it loads the default track image. Local covers
     * (and any absolute path) are files, others URLs.
     */
    public static RequestCreator getRequestCreator(Context context, String path, boolean isLocal) {
        Picasso picasso = Picasso.with(context);
        if (path == null || path.isEmpty()) {
            return picasso.load(getDefaultTrackImage());
        }
        if (isLocal || path.startsWith("/")) {
            return picasso.load(new File(path));
        }
        return picasso.load(path);
    }

    /**
     * Like the three-argument form, but loads the default image of the kind asked for when there
     * is no cover or images may not be loaded (data saver).
     */
    public static RequestCreator getRequestCreator(Context context, String path, boolean isLocal,
                                                   boolean loadImages, ImageToLoad imageToLoad) {
        if (!loadImages || path == null || path.isEmpty()) {
            int defaultImage;
            switch (imageToLoad) {
                case ALBUM:
                    defaultImage = getDefaultAlbumImage();
                    break;
                case PLAYLIST:
                    defaultImage = getDefaultPlaylistImage();
                    break;
                default:
                    defaultImage = getDefaultTrackImage();
                    break;
            }
            return Picasso.with(context).load(defaultImage);
        }
        return getRequestCreator(context, path, isLocal);
    }

    // ---- time and text

    /**
     * Player time of a position or duration in milliseconds: "m:ss", or "h:mm:ss" from one hour.
     * A negative (unknown) time gives "".
     */
    public static String getPlayerFormattedTime(long millis) {
        if (millis < 0) {
            return "";
        }
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Length of a list in milliseconds as text, e.g. "1 h 5 min" or "42 min".
     */
    public static String getStringDuration(long millis) {
        long totalMinutes = Math.max(0, millis) / 60000;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d h %d min", hours, minutes);
        }
        return String.format(Locale.US, "%d min", minutes);
    }

    /**
     * Cuts text longer than limit to limit characters and marks the cut with "...".
     */
    public static String shortenTextUsingLimit(String text, int limit) {
        if (text == null || text.length() <= limit) {
            return text;
        }
        return text.substring(0, limit) + "...";
    }

    public static String getNonNullString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Case-insensitive order for sorting by name; null sorts before any text.
     */
    public static int compareStringsWithNullCheck(String first, String second) {
        if (first == null) {
            return second == null ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareToIgnoreCase(second);
    }

    /**
     * Now, as text whose order is the time order (the database sorts these columns as text).
     */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(new Date());
    }

    // ---- files

    /**
     * Deletes the file and tells whether it is gone, as it also is when it was missing already. A
     * file that stays is logged.
     */
    public static boolean deleteFile(File file) {
        if (file.delete() || !file.exists()) {
            return true;
        }
        Log.e(TAG, "Could not delete " + file.getPath());
        return false;
    }

    /**
     * True when the path lies on removable storage (an SD card). Paths on no known storage volume
     * count as not removable.
     */
    public static boolean isSDCardFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        try {
            return Environment.isExternalStorageRemovable(new File(path));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Where the cover of the media item with this id is kept, in the app's files (not its cache,
     * which is cleared after each scan).
     */
    public static String getCoverImagePath(String mediaId) {
        File dir = new File(Application.getAppContext().getFilesDir(), COVERS_DIR);
        return new File(dir, mediaId + ".jpg").getAbsolutePath();
    }

    /**
     * Writes the cover picture embedded in the audio file to coverPath. Returns coverPath when a
     * cover was written, null when the file has none or it could not be saved.
     */
    public static String saveCoverImageToFile(String trackPath, String coverPath) {
        if (trackPath == null || coverPath == null || coverPath.isEmpty()) {
            return null;
        }
        byte[] cover = readEmbeddedCover(trackPath);
        if (cover == null || cover.length == 0) {
            return null;
        }
        File coverFile = new File(coverPath);
        File dir = coverFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "saveCoverImageToFile: cannot create " + dir);
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(coverFile);
            out.write(cover);
            return coverPath;
        } catch (IOException e) {
            Log.w(TAG, "saveCoverImageToFile: " + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * MP3 and M4A tags are read by the tag reader; other formats by the platform retriever.
     */
    private static byte[] readEmbeddedCover(String trackPath) {
        String lowerPath = trackPath.toLowerCase(Locale.US);
        if (lowerPath.endsWith(".mp3") || lowerPath.endsWith(".m4a")) {
            File file = new File(trackPath);
            InputStream input = null;
            try {
                input = new BufferedInputStream(new FileInputStream(file));
                AudioInfo info = lowerPath.endsWith(".mp3") ? new MP3Info(input, file.length()) : new M4AInfo(input);
                return info.getCover();
            } catch (Exception e) {
                Log.w(TAG, "readEmbeddedCover: " + trackPath + ": " + e.getMessage());
                return null;
            } finally {
                closeQuietly(input);
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(trackPath);
            return retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            Log.w(TAG, "readEmbeddedCover: " + trackPath + ": " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The media store ids of the tracks, in list order.
     */
    public static List<Long> getOrigIds(List<ITrack> tracks) {
        List<Long> ids = new ArrayList<Long>();
        for (ITrack track : tracks) {
            ids.add(track.getIdOrig());
        }
        return ids;
    }

    // ---- settings and actions

    /**
     * The "use mobile data" answer: opens streaming beyond Wi-Fi, switching "Wi-Fi only" streaming off.
     */
    public static void openViaWiFiOnlyOption() {
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_OFF);
    }

    /**
     * The "cancel" answer: closes streaming to Wi-Fi, switching "Wi-Fi only" streaming on.
     */
    public static void closeViaWiFiOnlyOption() {
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_ON);
    }

    /**
     * Opens the lyrics provider's web site in the browser.
     */
    public static void openMusixMatchSite(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LYRICS_SITE_URL));
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "openMusixMatchSite: no browser");
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * versionName of the installed app, or "" when it cannot be read.
     */
    public static String getApplicationVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
