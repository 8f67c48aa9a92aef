/*
 * Builds a library from four MP3s in two subfolders of a temporary folder under the /storage music
 * path. It runs the media scan and waits for the retriever service to stop. Each tab's titles are
 * then read through tab and titles, which walk the view tree rather than the adapters. The album
 * screen, its search and Back are driven through views of the fragment in
 * library_activity_container. The second test stacks album and artist screens with PopUpUtilities
 * and checks that the stack survives Back and recreation. The list-layout part builds a fresh
 * LibraryActivity after saving LIST_VIEW.
 */
package com.cyrero.music5.gui.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.services.MusicRetrieverService;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The six tabs filled from the scanned folder, an album's screen with its tracks and the
 * search in it, Back; a genre's search screen taking the taps on it; then the tabs in list layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowseTest {
    /** The Folders tab lists only folders under /storage, where a device keeps its music. */
    private static final File MUSIC = new File("/storage/emulated/0/Music");

    static {
        // The folder must exist before TemporaryFolder creates a subfolder inside it.
        MUSIC.mkdirs();
    }

    /**
     * Each test's music lands in a fresh subfolder of MUSIC, so the Folders tab sees only that
     * test's folders.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder(MUSIC);

    @Test
    public void tabsAndAnAlbumScreenInGridThenList() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(new File(dir, "jazz"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(new File(dir, "jazz"), "two.mp3", "Noon", "Ann", "First", "Jazz", 61000, null, null);
        TestMusic.mp3(new File(dir, "rock"), "three.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.mp3(new File(dir, "rock"), "four.mp3", "Night", "Cleo", "Third", "Pop", 40000, null, null);
        TestMusic.register(dir);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestMusic.mediaScanned();
        // Waiting until MusicRetrieverService has stopped lets every tab read the finished scan.
        TestMusic.settleUntilStopped(MusicRetrieverService.class);

        // Songs come back sorted by title, Evening, Morning, Night, Noon, not in the order the
        // files were written.
        assertEquals(asList("Evening", "Morning", "Night", "Noon"), tab(library, 0, R.id.tracks_fragment_list, R.id.track_item_title));
        assertEquals(asList("Recently played", "Last added", "Favorites", "Most played"),
                tab(library, 1, R.id.playlists_recycler_view, R.id.playlist_item_title));
        // Artists, genres and albums show one cell per distinct tag, sorted: the two Ann tracks
        // give one Ann, the two Jazz tracks one Jazz.
        assertEquals(asList("Ann", "Bob", "Cleo"), tab(library, 3, R.id.library_artists_local_table_layout, R.id.gridview_item_title));
        // Folders are listed by their subfolder names, the lower-case jazz and rock, not by genre
        // tags.
        assertEquals(asList("jazz", "rock"), tab(library, 4, R.id.folders_fragment_list, R.id.folder_item_title));
        assertEquals(asList("Jazz", "Pop", "Rock"), tab(library, 5, R.id.library_genres_table_layout, R.id.gridview_item_title));
        // Albums are read last so their grid is the tab on screen when the next line taps its
        // first cell, First.
        assertEquals(asList("First", "Second", "Third"), tab(library, 2, R.id.library_albums_local_table_layout, R.id.gridview_item_title));

        ((ViewGroup) library.findViewById(R.id.library_albums_local_table_layout)).getChildAt(0).performClick();
        TestMusic.settle(500);
        // The album screen is the fragment now in library_activity_container; its tracks are
        // sorted before comparing because their order is not what is checked.
        View album = library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        assertEquals("First", ((TextView) album.findViewById(R.id.topLine)).getText().toString());
        List<String> tracks = titles(album.findViewById(R.id.album_cover_list_of_tracks), R.id.track_item_title);
        Collections.sort(tracks);
        assertEquals(asList("Morning", "Noon"), tracks);
        album.findViewById(R.id.album_cover_search).performClick();
        SearchView search = (SearchView) album.findViewById(R.id.fragment_album_cover_edit_text);
        // setQuery with submit false filters as the text changes: "morn" leaves only Morning.
        search.setQuery("morn", false);
        TestMusic.settle(500);
        assertEquals(asList("Morning"), titles(album.findViewById(R.id.album_cover_list_of_tracks), R.id.track_item_title));
        // The back icon closes the search and clears its query: the whole album shows again.
        album.findViewById(R.id.album_cover_back).performClick();
        TestMusic.settle(500);
        tracks = titles(album.findViewById(R.id.album_cover_list_of_tracks), R.id.track_item_title);
        Collections.sort(tracks);
        assertEquals(asList("Morning", "Noon"), tracks);
        // Search "morn" again, then the song list is reloaded: every row shows its own title.
        album.findViewById(R.id.album_cover_search).performClick();
        search.setQuery("morn", false);
        TestMusic.settle(500);
        // The reload comes while "morn" is still in the box, yet both titles are expected
        // afterwards.
        library.sendBroadcast(new Intent("com.cyrero.music41.UPDATE_SONG_LIST"));
        TestMusic.settle(500);
        tracks = titles(album.findViewById(R.id.album_cover_list_of_tracks), R.id.track_item_title);
        Collections.sort(tracks);
        assertEquals(asList("Morning", "Noon"), tracks);
        // A query that matches nothing, then its text deleted: the whole list shows again.
        search.setQuery("zzqx", false);
        // Emptying the box after a query that matched nothing must bring both tracks back.
        search.setQuery("", false);
        TestMusic.settle(500);
        tracks = titles(album.findViewById(R.id.album_cover_list_of_tracks), R.id.track_item_title);
        Collections.sort(tracks);
        assertEquals(asList("Morning", "Noon"), tracks);
        library.onBackPressed();
        TestMusic.settle(500);
        // Back removes the album fragment and shows the tabs again.
        assertNull(library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container));
        assertEquals(View.VISIBLE, library.tabs.getVisibility());

        // Genres -> Jazz -> FIND: a tap on the search screen's cover doesn't reach the grid below it.
        tab(library, 5, R.id.library_genres_table_layout, R.id.gridview_item_title);
        ((ViewGroup) library.findViewById(R.id.library_genres_table_layout)).getChildAt(0).performClick();
        TestMusic.settle(500);
        // The first genre cell is Jazz, since genres are sorted; FIND on its screen opens the
        // search cover over the grid.
        library.findViewById(R.id.genre_cover_search).performClick();
        TestMusic.frames(library, 500);
        View cover = library.findViewById(R.id.fragment_search_cover_big_image);
        int[] at = new int[2];
        cover.getLocationInWindow(at);
        // DOWN and UP share one time and land a quarter of the way across the cover and halfway
        // down, a point inside it, sent through the decor view as a real tap would be.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            library.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, action, at[0] + cover.getWidth() / 4, at[1] + cover.getHeight() / 2, 0));
        }
        TestMusic.settle(500);
        // The search cover still sitting in the container shows the tap was taken by it and opened
        // nothing from the grid below.
        assertTrue(library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container) instanceof SearchCoverFragment);

        // The layout setting is read when LibraryActivity is built, so a new activity is set up
        // after saving LIST_VIEW.
        SettingsUtil.setSettingShared(SettingsUtil.LAYOUT, SettingsUtil.LIST_VIEW);
        LibraryActivity list = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        TestMusic.settle(500);
        assertEquals(asList("Evening", "Morning", "Night", "Noon"), tab(list, 0, R.id.tracks_fragment_list, R.id.track_item_title));
        // In list layout the same GridViews show one column each.
        assertEquals(1, ((GridView) list.findViewById(R.id.tracks_fragment_list)).getNumColumns());
        assertEquals(asList("First", "Second", "Third"), tab(list, 2, R.id.library_albums_local_table_layout, R.id.gridview_item_title));
        assertEquals(1, ((GridView) list.findViewById(R.id.library_albums_local_table_layout)).getNumColumns());
    }

    @Test
    public void anAlbumOrArtistScreenKeepsItsOwnUnderAnotherAndWhenRecreated() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(dir, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(dir, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(dir);
        ActivityController<LibraryActivity> controller = Robolectric.buildActivity(LibraryActivity.class).setup();
        TestMusic.mediaScanned();
        TestMusic.libraryTracks(2);
        List<IAlbum> albums = DBController.getInstance().getLocalAlbums();
        List<IArtist> artists = DBController.getInstance().getAllLocalArtist();

        // Two album screens are stacked, so Back must uncover the first instead of returning to
        // the tabs, and recreate must restore that first one.
        PopUpUtilities.openAlbumCoverPlaylistFragment(controller.get(), albums.get(0));
        PopUpUtilities.openAlbumCoverPlaylistFragment(controller.get(), albums.get(1));
        TestMusic.settle(500);
        assertEquals(albums.get(1).getTitle(), topLine(controller.get()));
        controller.get().onBackPressed();
        TestMusic.settle(500);
        assertEquals(albums.get(0).getTitle(), topLine(controller.get()));
        controller.recreate();
        TestMusic.settle(500);
        assertEquals(albums.get(0).getTitle(), topLine(controller.get()));

        // Artists follow the same rule: after Back the first artist's name is on top again.
        PopUpUtilities.openArtistCoverPlaylistFragment(controller.get(), artists.get(0));
        PopUpUtilities.openArtistCoverPlaylistFragment(controller.get(), artists.get(1));
        TestMusic.settle(500);
        controller.get().onBackPressed();
        TestMusic.settle(500);
        assertEquals(artists.get(0).getName(), topLine(controller.get()));
    }

    /**
     * Reads topLine from whichever fragment is in the container; with none there, getView is
     * called on null and throws.
     */
    private static String topLine(LibraryActivity library) {
        View screen = library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        return ((TextView) screen.findViewById(R.id.topLine)).getText().toString();
    }

    /** Taps the tab at position, then gives the titles its list shows. */
    private static List<String> tab(LibraryActivity library, int position, int listId, int titleId) {
        ((ViewGroup) library.tabs.getChildAt(0)).getChildAt(position).performClick();
        // Settling lets the tapped tab's page load before its titles are read.
        TestMusic.settle(500);
        return titles(library.findViewById(listId), titleId);
    }

    private static List<String> titles(View view, int titleId) {
        List<String> titles = new ArrayList<>();
        // A view counts only if it has the title id and is shown, so rows on hidden pages or
        // behind other screens are skipped.
        if (view.getId() == titleId && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i), titleId));
            }
        }
        return titles;
    }
}
