/*
 * Exercises RingtoneController along three paths. The first is the song-row menu in
 * LibraryActivity, with the write-settings app-op first refused and then allowed. The second is
 * direct useAsRingtone calls on a plain Activity, with telephony and subscription shadows set for
 * one or two SIMs. The third is useAsRingtoneOld against a media store whose insert returns null.
 * Results are read back from Robolectric shadows: Settings.System keys, the latest toast and the
 * queue of started activities. In the second and third tests a MediaStoreProvider subclass or
 * MediaStoreProvider itself is registered under the "media" authority, so media content URIs
 * resolve to rows for the mp3 files written into a temporary folder.
 */
package com.cyrero.music5.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.model.impl.TrackDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.standin.media.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * "Use as ringtone": from a song's menu, after the user lets the app modify system
 * settings, the song becomes the ringtone; with two SIMs the ringtone key follows the SIM.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneControllerTest {

    @Test
    public void songMenuSetsTheRingtoneOnceWritingSettingsIsAllowed() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(music, "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(music);
        TestMusic.mediaScanned();
        // Refused before launch, so the menu action first meets the not-allowed case.
        writeSettings(AppOpsManager.MODE_ERRORED);
        LibraryActivity library = (LibraryActivity) TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000).get();
        // Waits until the library holds both tracks.
        TestMusic.libraryTracks(2);
        View row = TestMusic.findText(library.pager, "Morning");
        // Polls for the row by wall-clock time, at most 10 s, settling 200 ms between looks.
        for (long end = System.currentTimeMillis() + 10000; row == null && System.currentTimeMillis() < end; ) {
            TestMusic.settle(200);
            row = TestMusic.findText(library.pager, "Morning");
        }
        // Climbs from the title text view to the first ancestor that holds the row's overflow
        // button.
        while (row.findViewById(R.id.sub_menu_track) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.sub_menu_track).performClick();
        TestMusic.settle(100);
        // The popup menu lives in its own window, so the last view added to the window manager is
        // searched for its ListView.
        ShadowWindowManagerImpl windows = Shadow.extract(library.getWindowManager());
        ListView menu = listIn(windows.getViews().get(windows.getViews().size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Items are matched by their string value, and each matching item is clicked.
            if ("Use as ringtone".equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
            }
        }
        TestMusic.settle(100);

        // Not allowed yet: the app explains and opens the system screen for its own package.
        assertEquals(library.getString(R.string.have_to_enable_write_settings), ShadowToast.getTextOfLatestToast());
        // The system screen is started for a result, which lets the test answer it below.
        ShadowActivity.IntentForResult asked = shadowOf(library).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:com.cyrero.music5", asked.intent.getDataString());
        // Nothing is written while permission is missing.
        assertNull(Settings.System.getString(library.getContentResolver(), Settings.System.RINGTONE));

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // The app-op is allowed first, then a RESULT_CANCELED result is delivered; the ringtone is
        // still set, so the outcome follows the app-op mode, not the result code.
        shadowOf(library).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        String ringtone = Settings.System.getString(library.getContentResolver(), Settings.System.RINGTONE);
        // The stored value is a content URI. Querying it shows the ringtone is the "Morning" row
        // and that the row is flagged IS_RINGTONE = 1.
        try (Cursor song = library.getContentResolver().query(android.net.Uri.parse(ringtone),
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(song.moveToFirst());
            assertEquals("Morning", song.getString(0));
            assertEquals(1, song.getInt(1));
        }
        assertEquals(library.getString(R.string.set_ringtone_success, "Morning"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simCardsChooseTheRingtoneKey() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        // The provider lists the files of this folder as media rows.
        MediaStoreProvider.setMusicDir(music);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackDevice song = new TrackDevice();
        song.setLocal(true);
        song.setTitle("Morning");
        // Only one mp3 exists, so the first row's _ID is its media id; setIdOrig ties the song to
        // that row.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, null, null, null)) {
            row.moveToFirst();
            song.setIdOrig(row.getLong(0));
        }
        // The expected value stored under whichever ringtone key is written.
        String uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getIdOrig()).toString();
        RingtoneController ringtones = RingtoneController.getInstance();
        // Two SIM slots make the controller look at subscriptions before writing.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setPhoneCount(2);

        // Two SIM slots but no phone-state access: nothing is written.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE the call returns false and the main key stays empty.
        assertFalse(ringtones.useAsRingtone(song, activity));
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

        // One SIM, in the second slot: the second SIM's key.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SubscriptionManager subscriptions = activity.getSystemService(SubscriptionManager.class);
        // sim(2, 1) is subscription id 2 in slot index 1, the second slot; the URI goes under
        // "ringtone_2" and the main key is untouched.
        shadowOf(subscriptions).setActiveSubscriptionInfoList(Arrays.asList(sim(2, 1)));
        assertTrue(ringtones.useAsRingtone(song, activity));
        assertEquals(uri, Settings.System.getString(activity.getContentResolver(), "ringtone_2"));
        assertNull(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(activity.getString(R.string.set_ringtone_sim2_success, "Morning"), ShadowToast.getTextOfLatestToast());

        // Two SIMs: the user picks one; OK with the preselected SIM 1 writes the main key.
        shadowOf(subscriptions).setActiveSubscriptionInfoList(Arrays.asList(sim(1, 0), sim(2, 1)));
        // With two active subscriptions the call returns false and shows a chooser listing both
        // SIMs.
        assertFalse(ringtones.useAsRingtone(song, activity));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choose.getListView().getCount());
        // OK with the preselected first SIM writes the main RINGTONE key and gives the SIM 1
        // message.
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMusic.settle(100);
        assertEquals(uri, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(activity.getString(R.string.set_ringtone_sim1_success, "Morning"), ShadowToast.getTextOfLatestToast());

        // A streamed song cannot be a ringtone.
        song.setLocal(false);
        // A song with setLocal(false) is refused with its own toast.
        assertFalse(ringtones.useAsRingtone(song, activity));
        assertEquals(activity.getString(R.string.cannot_set_deezer_ringtone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowTheMediaStoreRefusesLeavesTheRingtoneAsItWas() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        File file = TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        MediaStoreProvider.setMusicDir(music);
        // Registered under the same authority, so every insert the controller makes returns null.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writing is allowed here, so the failure can only come from the refused insert.
        writeSettings(AppOpsManager.MODE_ALLOWED);
        // A prior ringtone value that must survive the failed attempt.
        String before = "content://media/internal/audio/media/7";
        Settings.System.putString(activity.getContentResolver(), Settings.System.RINGTONE, before);
        TrackDevice song = new TrackDevice();
        song.setLocal(true);
        song.setTitle("Morning");
        // The old path works from the file path rather than the media id.
        song.setPath(file.getPath());

        RingtoneController.getInstance().useAsRingtoneOld(song, activity);
        assertEquals(before, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(activity.getString(R.string.issue_when_setting_ringtone, "Morning"), ShadowToast.getTextOfLatestToast());
    }

    /** A media store that takes no new rows. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public android.net.Uri insert(android.net.Uri uri, ContentValues values) {
            // A null Uri is how a ContentProvider reports that no row was inserted.
            return null;
        }
    }

    private static SubscriptionInfo sim(int id, int slot) {
        // Builds a subscription with the given id and SIM slot index, the two values the SIM cases
        // depend on.
        return SubscriptionInfoBuilder.newBuilder().setId(id).setSimSlotIndex(slot).buildSubscriptionInfo();
    }

    /** The user's answer on the system screen "modify system settings" for this app. */
    private static void writeSettings(int mode) {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The mode is set for this app's uid and package name under the write-settings op.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Depth-first search for the first ListView in the tree; it returns null when there is none. A
     * leaf that is not a ViewGroup skips the loop.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
