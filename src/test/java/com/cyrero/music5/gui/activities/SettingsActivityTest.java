package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings screen opened from the library's drawer stores each switch, the layout and
 * the playback mode where the app reads them, shows the version and the chosen theme.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Switched off by the user before. */
    private static final String[] KEYS = {"fadeOut", "displayLyrics", "downloadMetadata", "lock_screen",
            "downloadWiFiOnlyLyrics", "streamWifi"};

    @Test
    public void switchesLayoutAndPlaybackModeFromTheDrawer() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.register(music);
        for (String key : KEYS) {
            SettingsUtil.setSettingShared(key, 0);
        }
        ActivityController<?> library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000);
        library.get().findViewById(R.id.view_slide_setting).performClick();
        ActivityController<?> settings = TestMusic.next(library, 1000);
        SettingsActivity screen = (SettingsActivity) settings.get();
        for (int id : new int[]{R.id.fade_out, R.id.display_lyrics, R.id.download_metadata, R.id.quick_play_lockscreen,
                R.id.download_wifi_only_lyrics, R.id.download_wifi_only_metadata}) {
            screen.findViewById(id).performClick();
        }
        assertTrue(SettingsUtil.isFading() && SettingsUtil.getShowLyrics() && SettingsUtil.getMetadata()
                && SettingsUtil.showLockScreen() && SettingsUtil.getWifiOnlyLyrics() && SettingsUtil.getMetadataOnlyWifi());
        assertTrue(shadowOf(screen.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> SettingsUtil.ACTION_DOWNLOAD_METADATA.equals(i.getAction())));
        // Turning track details off turns off their Wi-Fi-only switch too.
        screen.downloadMetadata.performClick();
        assertFalse(SettingsUtil.getMetadata() || screen.downloadMetadataWifi.isChecked() || SettingsUtil.getMetadataOnlyWifi());

        // Turning "lyrics over Wi-Fi only" off asks first; Cancel keeps it on.
        screen.downloadLyricsWifi.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.settings_popup_lyrics_wify_only),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestMusic.settle(100);
        assertTrue(screen.downloadLyricsWifi.isChecked() && SettingsUtil.getWifiOnlyLyrics());

        // Crossfade: the players read it at once; the screen restarts showing it.
        screen.choosePlaybackMode.performClick();
        AlertDialog mode = (AlertDialog) ShadowDialog.getLatestDialog();
        mode.findViewById(R.id.linear_select_grossfade).performClick();
        mode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMusic.settle(100);
        assertTrue(SettingsUtil.isCrossFading());
        settings = TestMusic.next(settings, 1000);
        screen = (SettingsActivity) settings.get();
        assertEquals("Crossfade", screen.choosePlaybackModeText.getText().toString());

        settings = choose(settings, screen.chooseLayout, R.id.layout_linear_list);
        screen = (SettingsActivity) settings.get();
        assertEquals(SettingsUtil.LIST_VIEW, SettingsUtil.getSavedSettings(SettingsUtil.LAYOUT));
        assertEquals("List", screen.chooseLayoutText.getText().toString());

        // The version; the theme row opens the themes dialog: Golden restarts the screen showing it.
        assertEquals("1.0", screen.appVersion.getText().toString());
        assertEquals("Default", screen.chooseThemeText.getText().toString());
        settings = choose(settings, screen.chooseTheme, R.id.layout_theme_golden_select);
        screen = (SettingsActivity) settings.get();
        assertEquals("Golden", screen.chooseThemeText.getText().toString());

        // Closing returns to the tab the drawer was opened from (Songs), across the restarts.
        screen.backButton.performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(LibraryTabsAdapter.TRACK_POSITION, back.getIntExtra("FRAGMENT_TO_GO_BACK", -1));
    }

    /** Taps the row, picks the option in the dialog it opens and OKs it: the screen restarts. */
    private static ActivityController<?> choose(ActivityController<?> settings, View row, int option)
            throws InterruptedException {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return TestMusic.next(settings, 1000);
    }
}
