/*
 * Opens the settings screen, shows the theme chooser on it, picks the golden theme and confirms.
 * It then checks that the player service was asked to restyle its notification, that the choice
 * was saved, and that the restarted screen resolves the golden colours. Main-looper idling and
 * TestMusic.next let the restart and the service start happen before anything is read.
 */
package com.cyrero.music5.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.gui.activities.SettingsActivity;
import com.cyrero.music5.services.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

/**
 * Themes: the themes dialog (the settings screen's theme row opens it) restarts the
 * screen in the chosen theme, keeps the choice and has the player restyle its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesUtilTest {

    @Test
    public void goldenThemeRestylesTheScreenAndThePlayer() throws Exception {
        // An empty temporary folder gives the app a music location without any songs.
        TestMusic.register(Files.createTempDirectory("music").toFile());
        ActivityController<?> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        AlertDialogUtilities.showDialogChooseTheme(settings.get());
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        themes.findViewById(R.id.layout_theme_golden_select).performClick();
        themes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, such as starting the player service and
        // recreating the screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toPlayer;
        // Other services may have been started first, so started-service intents are skipped until
        // the notification-theme update; if none comes, the queue yields null and getAction fails
        // the test.
        do {
            toPlayer = shadowOf(settings.get().getApplication()).getNextStartedService();
        } while (!MusicPlayerService.ACTION_UPDATE_NOTIFICATION_THEME.equals(toPlayer.getAction()));
        assertEquals(MusicPlayerService.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals(ThemesUtil.THEME_GOLDEN, ThemesUtil.getSavedTheme(SettingsUtil.THEME));
        TypedValue primary = new TypedValue();
        // TestMusic.next gives the activity recreated after the theme change; its colorPrimary
        // must resolve to the golden theme's colour.
        TestMusic.next(settings, 1000).get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(settings.get().getResources().getColor(R.color.theme_3_primary), primary.data);
        // The golden theme's notification icon is the one numbered 3, matching its colour
        // resources.
        assertEquals(R.drawable.ic_music_notification_3_svg, ThemesUtil.getNoteIcon());
    }
}
