/*
 * Process-wide search controller obtained through a lazily initialized holder class. It carries a
 * "show more" flag and a "show online" flag for each of tracks, artists, albums and playlists, all
 * starting false, plus a public dialog dismiss listener that callers assign directly.
 */
package com.cyrero.music5.controllers;

import com.cyrero.music5.util.AlertDialogUtilities;

public class SearchController {
    private static final String TAG = "SearchController";
    private static final int SUBMENU_PLAY_NEXT = 0;
    private static final int SUBMENU_ADD_TO_END_OF_QUEUE = 1;
    private static final int SUBMENU_ADD_TO_PLAYLIST = 2;

    private boolean tracksShowMore = false;
    private boolean tracksShowOnline = false;

    private boolean artistsShowMore = false;
    private boolean artistsShowOnline = false;

    private boolean albumsShowMore = false;
    private boolean albumsShowOnline = false;

    private boolean playlistsShowMore = false;
    private boolean playlistsShowOnline = false;

    public AlertDialogUtilities.DialogDismissListener dialogDismissListener;

    /**
     * Callback that receives one size value.
     */
    public interface ISizeList {
        public void size(int size);
    }
    private static class SingletonHelper {
        private static final SearchController INSTANCE = new SearchController();
    }

    public static SearchController getInstance() {
        return SearchController.SingletonHelper.INSTANCE;
    }

}
