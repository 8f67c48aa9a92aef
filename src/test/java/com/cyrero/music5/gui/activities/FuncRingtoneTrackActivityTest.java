/*
 * Drives one whole pick through the Playlists tab. Two tagged MP3s are registered and one is put
 * in the playlist "Road". A picker is opened and left, then a second picker opens Road's song
 * screen for a result. The song screen's result is handed back to the picker by hand, as the
 * system would deliver it, and the picker has to return the song chosen there.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The ringtone picker's Playlists tab: a playlist opens its songs for a result (request 1773); the
 * song chosen there closes both screens and the picker returns it. A song only previewed in an
 * earlier picker that was left by its back arrow is not taken for a choice.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncRingtoneTrackActivityTest {

    @Test
    public void songChosenInAPlaylistIsReturnedByThePicker() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(music, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(music);
        TestMusic.mediaScanned();
        List<ITrack> tracks = TestMusic.libraryTracks(2);
        // Road holds only the track added on the next lines, so its song screen lists one title.
        DBController.getInstance().createPlaylist(new PlaylistDevice("Road", "", null));
        IPlaylist road = DBController.getInstance().getAllLocalPlaylists().get(0);
        DBController.getInstance().addTrackToPlaylist(tracks.get(1), road);

        Intent earlier = new Intent(FuncLibraryActivity.RINGTONE_ACTION).setClassName("com.cyrero.music5", FuncLibraryActivity.class.getName());
        FuncLibraryActivity left = (FuncLibraryActivity) TestMusic.start(earlier).get();
        // Evening is only previewed here, and this picker is left by its back arrow. The later
        // picker must still return Morning and not this earlier preview.
        FuncLibraryActivityTest.radioOf(TestMusic.findText(left.pager, "Evening")).performClick();
        left.findViewById(R.id.func_library_back_button).performClick();

        Intent pick = new Intent(Intent.ACTION_PICK).setClassName("com.cyrero.music5", FuncLibraryActivity.class.getName());
        FuncLibraryActivity picker = (FuncLibraryActivity) TestMusic.start(pick).get();
        TestMusic.findText(picker.tabs, "Playlists").performClick();
        TestMusic.settle(500);
        // Tapping the playlist row starts the song screen for a result. The start is recorded by
        // the shadow, not run, so the test builds that activity itself from the recorded intent.
        rowOf(TestMusic.findText(picker.pager, "Road")).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(FuncRingtoneTrackActivity.CLOSE_FUNC_LIB_ACTIVITY_REQUEST_CODE, opened.requestCode);

        FuncRingtoneTrackActivity songs = (FuncRingtoneTrackActivity) TestMusic.start(opened.intent).get();
        assertEquals("Road", songs.toolbarTitle.getText().toString());
        // Only Road's one track is listed. Evening is absent, and Morning is the song chosen
        // below.
        assertNull(TestMusic.findText(songs.tracksRecyclerView, "Evening"));

        // With nothing chosen yet, OK shows a toast and the screen stays open.
        songs.okButton.performClick();
        assertEquals(songs.getString(R.string.no_track_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(songs.isFinishing());

        FuncLibraryActivityTest.radioOf(TestMusic.findText(songs.tracksRecyclerView, "Morning")).performClick();
        TestMusic.settle(300);
        songs.okButton.performClick();
        assertTrue(songs.isFinishing());

        // Hands the song screen's result code and data to the picker as its activity result. That
        // makes the picker finish with RESULT_OK and the chosen title.
        shadowOf(picker).receiveResult(opened.intent, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Morning", shadowOf(picker).getResultIntent().getStringExtra("media_title"));
    }

    /**
     * Climbs the parents until it reaches the direct child of a RecyclerView, which is the whole
     * row that takes the click. The view must lie inside a RecyclerView, or the climb runs past
     * the root.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
