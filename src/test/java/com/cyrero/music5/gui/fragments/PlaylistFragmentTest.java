package com.cyrero.music5.gui.fragments;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Playlists made, filled, edited, emptied and deleted from the menus; the auto playlists fill from use. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PlaylistFragmentTest {
    /** The Folders tab lists only folders under /storage, where a device keeps its music. */
    private static final File MUSIC = new File("/storage/emulated/0/Music");

    static {
        MUSIC.mkdirs();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(MUSIC);

    @Test
    public void playlistsFromTheMenusAndAutoPlaylistsFromUse() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(new File(dir, "a"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(new File(dir, "a"), "three.mp3", "Noon", "Ann", "First", "Jazz", 45000, null, null);
        TestMusic.mp3(new File(dir, "b"), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(dir);
        LibraryActivity library = (LibraryActivity) TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000).get();
        TestMusic.mediaScanned();
        TestMusic.libraryTracks(3);

        // Songs: "Morning" menu: Add to playlist; a new playlist "Road" made in the dialog, ticked, Add.
        TestMusic.tap(TestMusic.rowOf(page(library, "Songs"), "Morning").findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.add_to_playlist);
        AlertDialog add = dialog();
        TestMusic.tap(TestMusic.findText(add.getWindow().getDecorView(), "Create new playlist"));
        type(dialog(), "Road");
        TestMusic.tap(TestMusic.findText(add.getWindow().getDecorView(), "Road"));
        TestMusic.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        TestMusic.eventually("[Morning]", () -> tracksOf("Road"));

        // Albums: "Second" menu: Add to playlist, "Road": the background service adds the album.
        TestMusic.tap(TestMusic.rowOf(page(library, "Albums"), "Second").findViewById(R.id.gridview_item_more_button));
        TestMusic.chooseMenuItem(R.id.add_to_playlist);
        add = dialog();
        TestMusic.tap(TestMusic.findText(add.getWindow().getDecorView(), "Road"));
        TestMusic.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        TestMusic.eventually("[Evening, Morning]", () -> tracksOf("Road"));
        // Lets the service's "song list changed" broadcast reach the tabs before they change.
        TestMusic.settle(300);

        // Folders: a long press starts a selection; "a" ticked, Add to playlist, "Road": the service
        // adds the folder's songs.
        TestMusic.rowOf(page(library, "Folders"), "a").performLongClick();
        TestMusic.settle(300);
        View select = library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        TestMusic.tap(TestMusic.rowOf(select, "a").findViewById(R.id.checkbox_folder));
        TestMusic.tap(select.findViewById(R.id.folder_add_to_playlist_button));
        add = dialog();
        TestMusic.tap(TestMusic.findText(add.getWindow().getDecorView(), "Road"));
        TestMusic.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        TestMusic.eventually("[Evening, Morning, Noon]", () -> tracksOf("Road"));
        library.onBackPressed();

        // Playlists: "Road" menu: Edit, renamed "Trip"; the tab shows the new name.
        View playlists = page(library, "Playlists");
        TestMusic.tap(TestMusic.rowOf(playlists, "Road").findViewById(R.id.playlist_item_sub_menu));
        TestMusic.chooseMenuItem(R.id.edit);
        type(dialog(), "Trip");
        TestMusic.eventually("3 songs", () -> count(playlists, "Trip"));

        // Open "Trip", remove "Morning" from it, then delete the playlist from its own menu.
        TestMusic.tap(TestMusic.rowOf(playlists, "Trip"));
        View detail = library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        TestMusic.tap(TestMusic.rowOf(detail, "Morning").findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.remove_from_playlist);
        TestMusic.eventually("[Evening, Noon]", () -> tracksOf("Trip"));
        TestMusic.tap(detail.findViewById(R.id.auto_playlist_cover_more));
        TestMusic.chooseMenuItem(R.id.delete);
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestMusic.eventually("[]", () -> PlaylistController.getInstance().getAllLocalPlaylists());

        // Playing "Noon" and marking it a favourite in the player fill the auto playlists.
        TestMusic.tap(TestMusic.rowOf(page(library, "Songs"), "Noon"));
        TestMusic.eventually("Noon", () -> PlayerController.getInstance().getCurrentPlayingTrack().getTitle());
        TestMusic.tap(library.findViewById(R.id.favorite_song_player));
        View auto = page(library, "Playlists");
        TestMusic.eventually("1 song", () -> count(auto, "Recently played"));
        TestMusic.eventually("1 song", () -> count(auto, "Favorites"));
        TestMusic.eventually("1 song", () -> count(auto, "Most played"));
        TestMusic.eventually("3 songs", () -> count(auto, "Last added"));
    }

    /** The user switches to the tab with that title; returns the page's view. */
    private static View page(LibraryActivity library, String tab) {
        TestMusic.tap(TestMusic.findText(library.tabs, tab));
        TestMusic.settle(1000);
        for (Fragment fragment : library.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible() && fragment.getView() != null && fragment.getView().getParent() == library.pager) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + tab);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name into a playlist name dialog and confirms it. */
    private static void type(AlertDialog nameDialog, String name) {
        nameField(nameDialog.getWindow().getDecorView()).setText(name);
        TestMusic.tap(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The first text field under v: the name field of a playlist name dialog. */
    private static EditText nameField(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText field = nameField(((ViewGroup) v).getChildAt(i));
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    private static String count(View playlists, String title) throws InterruptedException {
        return ((TextView) TestMusic.rowOf(playlists, title).findViewById(R.id.playlist_item_number_of_tracks)).getText().toString();
    }

    private static List<String> tracksOf(String title) {
        List<String> titles = new ArrayList<>();
        for (IPlaylist playlist : PlaylistController.getInstance().getAllLocalPlaylists()) {
            if (playlist.getTitle().equals(title)) {
                for (ITrack track : DBController.getInstance().getTracksByPlaylist(playlist)) {
                    titles.add(track.getTitle());
                }
            }
        }
        Collections.sort(titles);
        return titles;
    }
}
