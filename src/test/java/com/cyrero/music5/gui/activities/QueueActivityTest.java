/*
 * Walks the queue screen end to end. Three registered songs are scanned, Alpha is tapped in the
 * library, and the full player opens the queue with Alpha, Bravo and Charlie. Each step acts on
 * the list through touch gestures, row menus or the overflow menu. It then checks the player's
 * current list, which the queue screen edits directly, and the adapter count where relevant. The
 * gesture helper plays a finger stroke in ten timed moves so the item touch helper can recognise
 * swipes and drags, and the fixed screen size keeps row sizes predictable for those offsets.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The queue screen opened from the player: drag to reorder, swipe away and undo, save as a playlist, clear. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class QueueActivityTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reorderRemoveUndoSaveAndClear() throws Exception {
        File dir = folder.getRoot();
        TestMusic.mp3(dir, "a.mp3", "Alpha", "Ann", "First", "Jazz", 40000, null, null);
        TestMusic.mp3(dir, "b.mp3", "Bravo", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.mp3(dir, "c.mp3", "Charlie", "Cid", "Third", "Pop", 20000, null, null);
        TestMusic.register(dir);
        // Launches the app and waits up to 5000 ms for the library screen. The controller is kept
        // so the next started activity can be followed from it.
        ActivityController<? extends Activity> libraryController = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000);
        Activity library = libraryController.get();
        TestMusic.mediaScanned();
        TestMusic.frames(library, 3000);
        // Tapping Alpha starts playback with all three songs as the current list.
        TestMusic.tap(TestMusic.findText(library.findViewById(R.id.library_pager), "Alpha"));
        TestMusic.frames(library, 1000);
        // The mini player's track row opens the full player, whose queue icon starts the queue
        // screen.
        library.findViewById(R.id.mini_player_view).findViewById(R.id.rl_library_track_item).performClick();
        TestMusic.frames(library, 1000);
        library.findViewById(R.id.add_to_queue_player_icon).performClick();
        Activity queue = TestMusic.next(libraryController, 2000).get();
        TestMusic.frames(queue, 500);
        RecyclerView list = queue.findViewById(R.id.fragment_queue_list);
        assertEquals("[Alpha, Bravo, Charlie]", titles(PlayerController.getInstance().getCurrentPlayingList()).toString());

        // swipe Bravo away, then undo
        View bravo = list.getChildAt(1);
        // Starts at the middle of Bravo's row and moves 80% of the row width sideways with no
        // vertical motion, which counts as a swipe.
        gesture(queue, list, bravo.getWidth() / 2f, bravo.getTop() + bravo.getHeight() / 2f, bravo.getWidth() * 0.8f, 0);
        // The swipe removes the song from the player's list at once, before the undo bar goes
        // away.
        assertEquals("[Alpha, Charlie]", titles(PlayerController.getInstance().getCurrentPlayingList()).toString());
        assertEquals(View.VISIBLE, queue.findViewById(R.id.undo_snackbar).getVisibility());
        queue.findViewById(R.id.undo_songs).performClick();
        TestMusic.frames(queue, 500);
        assertEquals("[Alpha, Bravo, Charlie]", titles(PlayerController.getInstance().getCurrentPlayingList()).toString());
        // Undo restores both the player's list and the adapter's rows.
        assertEquals(3, list.getAdapter().getItemCount());

        // drag Alpha by its handle below Charlie
        View alpha = list.getChildAt(0);
        View handle = alpha.findViewById(R.id.track_item_queue_image);
        // Starts on Alpha's handle at half the row height h and moves down 2.2h, ending at 2.7h.
        // That lies in the third row's span from 2h to 3h, so Alpha moves to the last place.
        gesture(queue, list, handle.getLeft() + handle.getWidth() / 2f, alpha.getHeight() / 2f, 0, alpha.getHeight() * 2.2f);
        assertEquals("[Bravo, Charlie, Alpha]", titles(PlayerController.getInstance().getCurrentPlayingList()).toString());
        // Reordering keeps Alpha as the track playing.
        assertEquals("Alpha", PlayerController.getInstance().getCurrentPlayingTrack().getTitle());

        // save as a playlist: the menu's save, tick the playlist, add
        PlaylistDevice saved = new PlaylistDevice();
        saved.setTitle("Evening list");
        // The empty playlist must exist first so the save dialog lists it for ticking.
        DBController.getInstance().createPlaylist(saved);
        queue.findViewById(R.id.fragment_queue_more).performClick();
        TestMusic.chooseMenuItem(R.id.save_queue);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestMusic.tap(TestMusic.findText(dialog.getWindow().getDecorView(), "Evening list"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMusic.frames(queue, 500);
        // Scans every local playlist for the title; if more than one matches, the last one wins.
        PlaylistDevice stored = null;
        for (Object playlist : DBController.getInstance().getAllLocalPlaylists()) {
            stored = "Evening list".equals(((PlaylistDevice) playlist).getTitle()) ? (PlaylistDevice) playlist : stored;
        }
        List<String> savedTitles = titles(DBController.getInstance().getTracksByPlaylist(stored));
        // Sorted because only the set of saved songs is checked, not their order.
        Collections.sort(savedTitles);
        assertEquals("[Alpha, Bravo, Charlie]", savedTitles.toString());

        // remove Bravo by its row menu, then Charlie by its row menu (not rebound since): Charlie goes, Alpha stays
        View charlie = TestMusic.rowOf(list, "Charlie");
        // Bravo's row is found again, but Charlie's view was captured before this removal. The
        // captured view must still belong to Charlie when it is used next.
        TestMusic.tap(TestMusic.rowOf(list, "Bravo").findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.remove);
        TestMusic.frames(queue, 500);
        TestMusic.tap(charlie.findViewById(R.id.sub_menu_track));
        TestMusic.chooseMenuItem(R.id.remove);
        TestMusic.frames(queue, 500);
        // Both removals act on the right songs, leaving Alpha alone.
        assertEquals("[Alpha]", titles(PlayerController.getInstance().getCurrentPlayingList()).toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // clear after the confirmation
        queue.findViewById(R.id.fragment_queue_more).performClick();
        TestMusic.chooseMenuItem(R.id.clear_queue);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMusic.frames(queue, 500);
        // Confirming the clear empties the player's list, drops the current track and empties the
        // adapter.
        assertEquals(0, PlayerController.getInstance().getCurrentPlayingList().size());
        assertNull(PlayerController.getInstance().getCurrentPlayingTrack());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A finger put down at (x, y) on the list, moved by (dx, dy) in steps, and lifted. */
    private static void gesture(Activity activity, View view, float x, float y, float dx, float dy) throws Exception {
        // Every event shares this down time, so they all belong to one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            TestMusic.frames(activity, 100);
            // Step i of 10 is at i/10 of the offset. A 288 px sideways swipe, for example, moves
            // 28.8 px per step, with 100 ms of frames before each move.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // Lifts at the full offset, then allows 1000 ms of frames for the swipe or drop animation
        // to finish.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        TestMusic.frames(activity, 1000);
    }

    /**
     * Maps tracks to their titles in list order.
     */
    private static List<String> titles(List<ITrack> tracks) {
        List<String> titles = new ArrayList<>();
        for (ITrack track : tracks) {
            titles.add(track.getTitle());
        }
        return titles;
    }
}
