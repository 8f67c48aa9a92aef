package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SearchView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.gui.fragments.FuncSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The ringtone picker: another app asks for an audio file (GET_CONTENT); the picker asks
 * for storage access, lists the songs, previews a tapped one, finds one by search and returns it.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncLibraryActivityTest {

    @Test
    public void anotherAppGetsTheChosenSong() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(music, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(music);

        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*");
        List<ResolveInfo> pickers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(get, 0);
        assertEquals(FuncLibraryActivity.class.getName(), pickers.get(0).activityInfo.name);
        get.setClassName(pickers.get(0).activityInfo.packageName, pickers.get(0).activityInfo.name);
        FuncLibraryActivity picker = (FuncLibraryActivity) TestMusic.start(get).get();

        // Storage access is asked for; once the user allows it, the picker scans and lists the songs.
        assertEquals(picker.getString(R.string.func_read_permission_explanation), ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
        shadowOf(picker.getApplication()).grantPermissions(asked);
        picker.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        TestMusic.libraryTracks(2);
        TestMusic.settle(500);
        assertEquals(View.VISIBLE, picker.searchFunc.getVisibility());
        View morning = TestMusic.findText(picker.pager, "Morning");
        assertNotNull(TestMusic.findText(picker.pager, "Evening"));

        // OK before choosing a song: the picker says so and stays.
        picker.findViewById(R.id.func_library_ok).performClick();
        assertEquals(picker.getString(R.string.no_track_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Tapping a song previews it.
        radioOf(morning).performClick();
        TestMusic.settle(500);
        MediaPlayer preview = ReflectionHelpers.getField(RingtoneController.getInstance(), "mMediaPlayer");
        assertTrue(preview.isPlaying());

        // Search narrows the songs to the typed text; the found one is returned on OK.
        picker.searchFunc.performClick();
        TestMusic.settle(300);
        FuncSearchFragment search = (FuncSearchFragment) picker.getSupportFragmentManager()
                .findFragmentById(R.id.activity_func_library);
        ((SearchView) search.getView().findViewById(R.id.fragment_search_cover_edit_text)).setQuery("EVEN", false);
        TestMusic.settle(300);
        View found = TestMusic.findText(search.getView(), "Evening");
        assertNull(TestMusic.findText(search.getView(), "Morning"));
        radioOf(found).performClick();
        TestMusic.settle(300);

        // Back closes the search and forgets the pick: OK then says no song is chosen and the picker stays.
        picker.onBackPressed();
        TestMusic.settle(300);
        int toasts = ShadowToast.shownToastCount();
        picker.findViewById(R.id.func_library_ok).performClick();
        assertFalse(picker.isFinishing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(picker.getString(R.string.no_track_selected), ShadowToast.getTextOfLatestToast());

        // The song is found and picked again.
        picker.searchFunc.performClick();
        TestMusic.settle(300);
        search = (FuncSearchFragment) picker.getSupportFragmentManager().findFragmentById(R.id.activity_func_library);
        ((SearchView) search.getView().findViewById(R.id.fragment_search_cover_edit_text)).setQuery("EVEN", false);
        TestMusic.settle(300);
        radioOf(TestMusic.findText(search.getView(), "Evening")).performClick();
        TestMusic.settle(300);
        search.okButton.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Evening", result.getStringExtra("media_title"));
        try (Cursor row = picker.getContentResolver().query(result.getData(),
                new String[]{MediaStore.Audio.Media.TITLE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Evening", row.getString(0));
        }
    }

    /** The check box of the song row that shows this title. */
    static View radioOf(View title) {
        View row = title;
        while (row.findViewById(R.id.track_radio_button) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.track_radio_button);
    }
}
