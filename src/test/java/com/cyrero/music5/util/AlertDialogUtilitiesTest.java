/*
 * Launches the library with two scanned tracks and drives the playlist dialogs through
 * AlertDialogUtilities as the app opens them. These are the new-playlist dialog, the edit dialog
 * with a callback that records what it reports, and the add-to-playlist grid. Results are read
 * back through PlaylistController and DBController rather than through the views. The helpers take
 * the latest shown dialog and walk its view tree, so each dialog must be the latest one when its
 * fields are used.
 */
package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.AlbumDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The rules the playlist dialogs rest on: names, renames, and what the add-to-playlist grid adds to. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilitiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playlistNamesRenamesAndTheGridsNewPlaylistCell() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(new File(dir, "a"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(new File(dir, "b"), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(dir);
        LibraryActivity library = (LibraryActivity) TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000).get();
        TestMusic.mediaScanned();
        TestMusic.libraryTracks(2);

        // A new name: blank keeps OK off; spaces are trimmed and runs of them collapsed; a name equal
        // to another but for case and spaces is refused with a toast.
        AlertDialog name = newPlaylistDialog(library);
        // A name of spaces only counts as blank, so OK stays disabled.
        field(name, 0).setText("   ");
        assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // "  Road   trip " is saved as "Road trip", as the sorted titles show later.
        field(name, 0).setText("  Road   trip ");
        TestMusic.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        name = newPlaylistDialog(library);
        // "ROAD TRIP" differs from "Road trip" only in case, so it is refused. The toast quotes
        // the name as typed, and the title list still has one entry.
        field(name, 0).setText("ROAD TRIP");
        TestMusic.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("A playlist named \"ROAD TRIP\" already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("[Road trip]", titles().toString());

        // Editing: a rename onto another playlist's name saves nothing and reports two nulls; a
        // rename that only changes case keeps the stored title and saves the description.
        name = newPlaylistDialog(library);
        // A second playlist is needed as the subject of the renames below.
        field(name, 0).setText("Jazz");
        TestMusic.tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        final List<String> reported = new ArrayList<>();
        // reported gathers newTitle and description from each callback call. The refused rename
        // adds one null for each.
        AlertDialog edit = editDialog(library, "Jazz", reported);
        // "road trip" matches another playlist's title once case is ignored, so nothing is saved.
        field(edit, 0).setText("road trip");
        TestMusic.tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[null, null]", reported.toString());
        edit = editDialog(library, "Jazz", reported);
        // "JAZZ" matches only this playlist's own title. The stored title stays "Jazz" and the new
        // description "late" is saved.
        field(edit, 0).setText("JAZZ");
        field(edit, 1).setText("late");
        TestMusic.tap(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[Jazz, Road trip]", titles().toString());
        assertEquals("late", playlist("Jazz").getDescription());

        // The add-to-playlist grid: a tap on the frame of its "create new playlist" cell ticks that
        // cell too; the album goes only to the playlist the user ticked.
        AlbumDevice album = new AlbumDevice();
        // Only the title is set. "Second" is the album of Evening alone, so adding it must add
        // exactly one track.
        album.setTitle("Second");
        AlertDialogUtilities.showDialogAddToPlaylist(library, "Add to playlist", "Add", "Cancel", null, false, -1L, album, null);
        TestMusic.settle(300);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) find(add.getWindow().getDecorView(), GridView.class);
        // Ticks cell 0, the create-new-playlist cell, by an item click on its frame. That playlist
        // is later checked to have received nothing.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestMusic.tap(TestMusic.findText(grid, "Jazz"));
        TestMusic.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        // The add finishes only after a delay, so this waits until Jazz lists Evening.
        TestMusic.eventually("[Evening]", () -> tracks(playlist("Jazz")));
        // The playlist behind cell 0 stays empty even though it was ticked.
        assertEquals("[]", tracks((IPlaylist) grid.getItemAtPosition(0)).toString());
    }

    private static AlertDialog newPlaylistDialog(LibraryActivity library) {
        // As the add-to-playlist grid's "create new playlist" cell opens it.
        AlertDialogUtilities.showDialogWhitTwoEditText(library, "New playlist", "Name", "Description", "playlist", -1L, (Fragment) null);
        TestMusic.settle(300);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog editDialog(LibraryActivity library, String title, final List<String> reported) {
        // As a playlist's Edit menu item opens it.
        IPlaylist playlist = playlist(title);
        // Passes the playlist's id and uses its current title and description as the fields'
        // starting text, so the callback reports the edit for that playlist.
        AlertDialogUtilities.showDialogWhitTwoEditText(library, "Edit playlist", "Name", "Description", "update", playlist.getId(),
                new AlertDialogUtilities.IDialogCallback() {
                    @Override
                    public void onFinishedInfo(String newTitle, String description) {
                        reported.add(newTitle);
                        reported.add(description);
                    }
                }, playlist.getTitle(), playlist.getDescription(), null);
        TestMusic.settle(300);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's index-th text field (0 the name, 1 the description). */
    private static EditText field(AlertDialog dialog, int index) {
        // Finds the first EditText, then takes the child at index from its parent. This relies on
        // both fields sitting in the same ViewGroup, name first.
        EditText name = (EditText) find(dialog.getWindow().getDecorView(), EditText.class);
        return (EditText) ((ViewGroup) name.getParent()).getChildAt(index);
    }

    /**
     * Searches depth first with the view itself checked before its children. It returns the first
     * match or null, and the loop condition skips views that are not groups.
     */
    private static View find(View v, Class<? extends View> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sorted, so the comparisons do not depend on the order the controller returns.
     */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (IPlaylist playlist : PlaylistController.getInstance().getAllLocalPlaylists()) {
            titles.add(playlist.getTitle());
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    /**
     * Matches the title exactly, case included, and returns null when no playlist has it.
     */
    private static IPlaylist playlist(String title) {
        for (IPlaylist playlist : PlaylistController.getInstance().getAllLocalPlaylists()) {
            if (playlist.getTitle().equals(title)) {
                return playlist;
            }
        }
        return null;
    }

    /**
     * Keeps the track order that DBController returns, so a comparison with a list string checks
     * that order too.
     */
    private static List<String> tracks(IPlaylist playlist) {
        List<String> titles = new ArrayList<>();
        for (ITrack track : DBController.getInstance().getTracksByPlaylist(playlist)) {
            titles.add(track.getTitle());
        }
        return titles;
    }
}
