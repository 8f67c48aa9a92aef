/*
 * Holds Deezer Web API endpoints and the parameter names used with them as interface constants.
 * SUCCESS is the literal string "true", not a boolean.
 */
package com.cyrero.music5.util;

public interface DEEZER {
    String ARTIST_ID = "artist_id";
    String URL_FAVORITE_ARTIST = "http://api.deezer.com/user/me/artists";
    String ALBUM_ID = "album_id";
    String URL_FAVORITE_ALBUM = "http://api.deezer.com/user/me/albums";
    String TRACK_ID = "track_id";
    String URL_FAVORITE_TRACK = "http://api.deezer.com/user/me/tracks";
    String PLAYLIST_ID = "playlist_id";
    String URL_FAVORITE_PLAYLIST = "http://api.deezer.com/user/me/playlists";
    String DEEZER_BASE_URL = "http://api.deezer.com/";
    String URL_PLAYLIST = "http://api.deezer.com/playlist";
    String ACCESS_TOKEN = "access_token";
    String SUCCESS = "true";
}
