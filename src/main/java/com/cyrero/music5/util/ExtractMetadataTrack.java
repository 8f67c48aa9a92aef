package com.cyrero.music5.util;

import android.util.Log;

import de.odysseus.ithaka.audioinfo.AudioInfo;
import de.odysseus.ithaka.audioinfo.m4a.M4AInfo;
import de.odysseus.ithaka.audioinfo.mp3.ID3v2Exception;
import de.odysseus.ithaka.audioinfo.mp3.MP3Exception;
import de.odysseus.ithaka.audioinfo.mp3.MP3Info;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractMetadataTrack {

    private static final String TAG = ExtractMetadataTrack.class.getName();

    private static final String EXT_MP3 = "mp3", EXT_M4A = "m4a";

    private static final String EOL = "\n";

    /**
     * Captures the text between the first '[' and the next ']', e.g. "00:12.30" from
     * "[00:12.30]Hello".
     */
    private static Pattern timePattern = Pattern.compile("(?<=\\[)(.*?)(?=\\])");

    /**
     * Get the lyrics from the file track name provided as argument.
     *
     * @param filePath is the path of track.
     * @return empty string on error or unsupported format, otherwise the lyrics read from the file.
     */
    public static String getLyricsTrack(String filePath) {
        AudioInfo audioInfo = null;

        try (InputStream input = new BufferedInputStream(new FileInputStream(filePath))) {

            File file = new File(filePath);

            // The extension alone picks the parser. Any other extension returns "" without
            // parsing.
            if (isMp3(filePath)) {
                audioInfo = new MP3Info(input, file.length());
            } else if (isM4a(filePath)) {
                audioInfo = new M4AInfo(input);
            } else {
                return "";
            }

        } catch (NullPointerException | MP3Exception | ID3v2Exception | IOException ex) {
            Log.e(TAG, "Error get lyrics.");
            return "";
        }

        return audioInfo.getLyrics();
    }

    /**
     * Check if the track is MP3 format
     *
     * @param filePath is file path
     * @return true is MP3
     */
    private static boolean isMp3(final String filePath) {

        // With no dot, lastIndexOf gives -1 and the whole path is treated as the extension. The
        // match ignores case, so "SONG.MP3" counts.
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();

        return !extension.isEmpty() && extension.equalsIgnoreCase(EXT_MP3);
    }

    /**
     * Check if the track is M4A format
     *
     * @param filePath is file path
     * @return true is M4A
     */
    private static boolean isM4a(final String filePath) {
        String extension = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.length()).toLowerCase();

        return !extension.isEmpty() && extension.equalsIgnoreCase(EXT_M4A);
    }

    /**
     * Parse lyrics and check if valid
     *
     * @param lyrics to be checked
     * @return true if lyrics are valid
     */
    public static boolean isValidLyrics(String lyrics) {
        // Null or empty text is invalid. Every line split on "\n" must hold a bracketed tag, and
        // one untagged line, including a blank one, rejects the whole text.
        boolean validLyrics = false;
        if (lyrics != null && !lyrics.isEmpty()) {
            for (String lyric : lyrics.split(EOL)) {
                Matcher matcher = timePattern.matcher(lyric);
                if (!matcher.find()) {
                    return false;
                }
            }
            validLyrics = true;
        }
        return validLyrics;
    }
}
