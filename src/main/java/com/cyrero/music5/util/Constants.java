package com.cyrero.music5.util;

/**
 * Shared keys and values for intent extras, fragment tags and preferences. Sender and reader must
 * use the same constant. Changing a preference string leaves values stored under the old key
 * unreachable.
 */
public class Constants {
    public static final int DATABASE_VERSION = 100;
    public static final String DATABASE_NAME = "MusicMedia.db";

    /**
     * Operation user authentication
     */
    public static final int USER_STATUS_PREMIUM = 1;
    /**
     * Plain int codes, so the three values must stay distinct.
     */
    public static final int USER_STATUS_FREE = 0;
    public static final int USER_STATUS_PREMIUM_PLUS = 2;//for Deezer
    /**
     * Track without genre is stored in MediaStore with this value
     */
    public final static String TRACK_NO_GENRE_VALUE = "No Genre";
    /**
     * Activities extra strings
     */
    public final static String SETTINGS_EXTRA = "SETTINGS_EXTRA";
    /**
     * Extras are matched by exact string. Renaming a value breaks any sender or reader that still
     * uses the old text.
     */
    public final static String BUBBLES_EXTRA = "BUBBLES_EXTRA";
    public final static String ALBUM_EXTRA = "ALBUM_EXTRA";
    public final static String ARTIST_EXTRA = "ARTIST_EXTRA";
    public final static String LIBRARY_ARTIST_EXTRA = "LIBRARY_ARTIST_EXTRA";
    public final static String LIBRARY_ALBUM_EXTRA = "LIBRARY_ALBUM_EXTRA";
    public final static String LIBRARY_GENRE_EXTRA = "LIBRARY_GENRE_EXTRA";
    public final static String OPEN_PLAYLISTS_EXTRA = "OPEN_PLAYLISTS_EXTRA";
    public final static String LIBRARY_PLAYLIST_EXTRA = "LIBRARY_PLAYLIST_EXTRA";
    public final static String LIBRARY_FOLDER_EXTRA = "LIBRARY_FOLDER_EXTRA";
    public final static String LIBRARY_SONGS_EXTRA = "LIBRARY_SONGS_EXTRA";
    /**
     * Value put under OPEN_PLAYLISTS_EXTRA to ask for the playlists view.
     */
    public final static int OPEN_PLAYLISTS_EXTRA_POSITIVE_VALUE = 1;
    public final static String ACTIVITY_TO_GO_BACK = "ACTIVITY_TO_GO_BACK";
    public final static String FRAGMENT_TO_GO_BACK = "FRAGMENT_TO_GO_BACK";
    /**
     * Deezer activities extra
     */
    public static final String DEEZER_EXTRA_FEATURED = "DEEZER_EXTRA_FEATURED";
    public static final String DEEZER_EXTRA_MY_PLAYLIST = "DEEZER_EXTRA_MY_PLAYLIST";
    /**
     * Fragment tag for collapsed player that identifies the last opened sleeve EXTRA
     */
    public static final String ALBUM_COLLAPSED_PLAYER = "album_collapsed";
    public static final String ARTIST_COLLAPSED_PLAYER = "artist_collapsed";

    /**
     * Preference for no showing again the tips view in Deezer activity
     */
    public static final String ONLINE_TIPS_NOT_SHOW_AGAIN = "online_tips_not_show_again";

    /**
     * Preference for the days count of subscription in the Deezer activity
     */
    public static final String ONLINE_TIPS_SUBSCRIPTION_DAYS_COUNT = "online_tips_subscription_days_count";

    /**
     * Preference for the amount of subscription day counts to display in the Deezer activity
     */
    public static final String ONLINE_TIPS_SUBSCRIPTION_DISPLAY_AMOUNT = "online_tips_subscription_display_amount";

    /**
     * The stored key text differs from the constant name. Search by the string value when tracing
     * saved data.
     */
    public static final String DEEZER_FREE_TRIAL_DATE = "free_trial_date";
    /**
     * Should mark first open Deezer
     */
    @Deprecated
    public static final String DEEZER_FIRST_OPEN = "first_deezer_open";

    /**
     * Show Deezer search results first
     */
    public static final String SEARCH_ONLINE_FIRST = "search_online_first";

    /**
     * Preference for no showing the Deezer free trial dialog again in library activity
     */
    public static final String DEEZER_DO_NOT_SHOW_AGAIN = "deezer_free_trial_do_not_show_again";

    /**
     * Preference for whether already show the tips view in Deezer activity
     */
    public static final String ONLINE_TIPS_SHOWN = "online_tips_shown";
    public static final String DEEZER_OFFERS_URL = "http://www.deezer.com/offers?app_id=YOUR_DEEZER_APP_ID";
}
