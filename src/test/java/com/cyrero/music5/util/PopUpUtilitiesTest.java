package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Deleting a song, a selection of songs, a song on a removable card and a folder, after the confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PopUpUtilitiesTest {
    /** The Folders tab lists only folders under /storage, where a device keeps its music. */
    private static final File MUSIC = new File("/storage/emulated/0/Music");

    static {
        MUSIC.mkdirs();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(MUSIC);

    @Test
    public void deleteASongASelectionASongOnTheCardAndAFolder() throws Exception {
        File dir = folder.getRoot();
        File morning = TestMusic.mp3(new File(dir, "a"), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(new File(dir, "a"), "three.mp3", "Noon", "Ann", "First", "Jazz", 45000, null, null);
        File evening = TestMusic.mp3(new File(dir, "b"), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        File night = TestMusic.mp3(new File(dir, "b"), "four.mp3", "Night", "Bob", "Second", "Rock", 30000, null, null);
        File dawn = TestMusic.mp3(new File(dir, "c"), "five.mp3", "Dawn", "Cleo", "Third", "Pop", 40000, null, null);
        TestMusic.register(dir);
        ActivityController<? extends Activity> start = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000);
        LibraryActivity library = (LibraryActivity) start.get();
        TestMusic.mediaScanned();
        TestMusic.libraryTracks(5);
        final View songs = library.getWindow().getDecorView();
        TestMusic.tap(TestMusic.rowOf(songs, "Noon"));
        TestMusic.eventually("[Dawn, Evening, Morning, Night, Noon]", () -> titles(PlayerController.getInstance().getCurrentPlayingList()));

        // "Morning" menu: Delete, confirmed: its file, its row and its queue entry go, and the list drops it.
        TestMusic.tap(TestMusic.rowOf(songs, "Morning").findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.delete);
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(morning.exists());
        assertEquals("[Dawn, Evening, Night, Noon]", titles(DBController.getInstance().getAllLocalTracks()).toString());
        TestMusic.eventually("[Dawn, Evening, Night, Noon]", () -> titles(PlayerController.getInstance().getCurrentPlayingList()));
        TestMusic.eventually("null", () -> TestMusic.findText(songs, "Morning"));

        // A long press starts a selection; "Night" ticked and deleted from the selection toolbar.
        TestMusic.rowOf(songs, "Evening").performLongClick();
        TestMusic.tap(TestMusic.rowOf(songs, "Night"));
        TestMusic.tap(library.findViewById(R.id.tracks_delete_button_local));
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        TestMusic.eventually("[Dawn, Evening, Noon]", () -> titles(DBController.getInstance().getAllLocalTracks()));
        assertFalse(night.exists());
        assertTrue(evening.exists());
        TestMusic.eventually("null", () -> TestMusic.findText(songs, "Night"));

        // A song on a removable card: the app cannot delete the file there, so it says so; the song
        // still leaves the library.
        ShadowEnvironment.setExternalStorageRemovable(evening, true);
        TestMusic.tap(TestMusic.rowOf(songs, "Evening").findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.delete);
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(evening.exists());
        assertEquals("The file on the SD card could not be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("[Dawn, Noon]", titles(DBController.getInstance().getAllLocalTracks()).toString());

        // Folders: a long press starts a selection; "c" ticked and deleted: its song, its row and the
        // emptied folder go, and the library opens again on the Folders tab without it.
        TestMusic.tap(TestMusic.findText(library.tabs, "Folders"));
        TestMusic.rowOf(library.pager, "c").performLongClick();
        TestMusic.settle(300);
        View select = library.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        TestMusic.tap(TestMusic.rowOf(select, "c").findViewById(R.id.checkbox_folder));
        TestMusic.tap(select.findViewById(R.id.folder_delete_button));
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dawn.getParentFile().exists());
        assertEquals("[Noon]", titles(DBController.getInstance().getAllLocalTracks()).toString());
        LibraryActivity again = (LibraryActivity) TestMusic.next(start, 3000).get();
        TestMusic.settle(1000);
        assertEquals(LibraryTabsAdapter.FOLDERS_POSITION, again.pager.getCurrentItem());
        assertNotNull(TestMusic.rowOf(again.pager, "a"));
        assertNull(TestMusic.findText(again.pager, "c"));

        // Folder "a" is removed from disk after the scan, then deleted in the app: no crash, its song leaves the library.
        assertTrue(new File(dir, "a/three.mp3").delete() && new File(dir, "a").delete());
        TestMusic.rowOf(again.pager, "a").performLongClick();
        TestMusic.settle(300);
        select = again.getSupportFragmentManager().findFragmentById(R.id.library_activity_container).getView();
        TestMusic.tap(TestMusic.rowOf(select, "a").findViewById(R.id.checkbox_folder));
        TestMusic.tap(select.findViewById(R.id.folder_delete_button));
        TestMusic.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("[]", titles(DBController.getInstance().getAllLocalTracks()).toString());
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(List<ITrack> tracks) {
        List<String> titles = new ArrayList<>();
        for (ITrack track : tracks) {
            titles.add(track.getTitle());
        }
        java.util.Collections.sort(titles);
        return titles;
    }
}
