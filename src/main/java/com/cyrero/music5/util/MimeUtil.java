package com.cyrero.music5.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME type of a media file from its extension.
 */
public class MimeUtil {

    /**
     * Audio types the players tell apart; checked before the platform map, which may not know all
     * of them.
     */
    private static final Map<String, String> AUDIO_TYPES = new HashMap<String, String>();

    static {
        AUDIO_TYPES.put("mp3", "audio/mpeg");
        AUDIO_TYPES.put("m4a", "audio/mp4");
        AUDIO_TYPES.put("aac", "audio/aac");
        AUDIO_TYPES.put("ogg", "audio/ogg");
        AUDIO_TYPES.put("wav", "audio/x-wav");
        AUDIO_TYPES.put("flac", "audio/flac");
        AUDIO_TYPES.put("amr", "audio/amr");
        AUDIO_TYPES.put("wma", "audio/x-ms-wma");
    }

    /**
     * Returns null for a null path, a path without extension or an unknown extension.
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        String mimeType = AUDIO_TYPES.get(extension);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }
}
