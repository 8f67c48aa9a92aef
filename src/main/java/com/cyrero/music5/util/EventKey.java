/*
 * Holds string keys for music events: clicks on the Deezer, shuffle, menu and settings entries, a
 * start event, and showing each library section.
 */
package com.cyrero.music5.util;

public interface EventKey {
    String MUSIC_DEEZER_CLICK = "music_deezer_click";
    String MUSIC_ON_START = "music_on_start";
    String MUSIC_SHUFFLE_CLICK = "music_shuffle_click";
    String MUSIC_MENU_CLICK = "music_menu_click";
    String MUSIC_SETTING_CLICK = "music_setting_click";
    String MUSIC_MENU_SHOW = "music_menu_show";
    String MUSIC_PLAYLISTS_SHOW = "music_playlists_show";
    String MUSIC_FOLDERS_SHOW = "music_folders_show";
    String MUSIC_GENRES_SHOW = "music_genres_show";
    String MUSIC_ALBUMS_SHOW = "music_albums_show";
    String MUSIC_ARTISTS_SHOW = "music_artists_show";
    String MUSIC_SONGS_SHOW = "music_songs_show";
}
