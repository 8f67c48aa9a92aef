package com.cyrero.music5.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.util.LyricsAppUtil;
import com.cyrero.music5.util.SettingsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * On mobile data with Android's Data Saver on: the data-saver dialog, the now-playing
 * broadcasts for a companion app, the "Wi-Fi only" refusal of a streamed song, and playback
 * stopping once the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSaverControllerTest {

    @Test
    public void onMeteredDataWithDataSaver() throws Exception {
        File music = Files.createTempDirectory("music").toFile();
        TestMusic.mp3(music, "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.register(music);
        TestMusic.mediaScanned();
        Application app = RuntimeEnvironment.getApplication();
        TestMusic.mobileDataOnly().setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);

        ActivityController<?> library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 1000);
        List<ITrack> tracks = TestMusic.libraryTracks(1);

        connectivityChanged(library.get());
        AlertDialog saver = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_dialog_data_saver),
                ((TextView) saver.findViewById(android.R.id.message)).getText().toString());
        saver.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent system = shadowOf(library.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, system.getAction());
        assertEquals("package:com.cyrero.music5", system.getDataString());
        // Still on the same mobile network: not asked again.
        connectivityChanged(library.get());
        assertSame(saver, ShadowDialog.getLatestDialog());

        PlayerController.getInstance().setCurrentPlayingList(tracks);
        PlayerController.getInstance().playTrack(tracks.get(0));
        TestMusic.settle(1500);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent start = sent.stream().filter(i -> LyricsAppUtil.START_SONG_BROADCAST.equals(i.getAction())).findFirst().get();
        assertTrue(start.getBooleanExtra("isPlaying", false));
        assertEquals("Morning", start.getStringExtra("trackTitle"));
        assertEquals("Ann", start.getStringExtra("trackArtist"));
        assertEquals(65000, start.getLongExtra("trackDuration", 0));
        long[] progress = sent.stream().filter(i -> LyricsAppUtil.UPDATE_SONG_PROGRESS.equals(i.getAction()))
                .mapToLong(i -> i.getLongExtra("trackProgress", -1)).toArray();
        assertTrue(Arrays.toString(progress), progress.length >= 2 && progress[progress.length - 1] > progress[0]);

        // A streamed song is refused over mobile data while "Wi-Fi only" streaming is on.
        SettingsUtil.setSettingShared(SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING, SettingsUtil.DOWNLOAD_WIFI_ONLY_STREAMING_ON);
        TrackDevice streamed = new TrackDevice();
        streamed.setTitle("Online");
        streamed.setLocal(false);
        List<ITrack> queue = new ArrayList<>(tracks);
        queue.add(0, streamed);
        PlayerController.getInstance().setCurrentPlayingList(queue);
        TestMusic.settle(2100); // the local song plays on for 2 s
        PlayerController.getInstance().playTrack(streamed);
        // A play within 400 ms (wall clock) of the one before runs later, on another thread: wait for the refusal.
        TestMusic.eventually(app.getString(R.string.wifi_only_no_stream), ShadowToast::getTextOfLatestToast);
        assertTrue(PlayerController.getInstance().isAnyPlayerPlaying());

        // The user leaves the app: Data Saver allows no background use, so playback stops.
        library.pause().stop();
        TestMusic.settle(300);
        assertTrue(DataSaverController.isAppInBackground());
        assertFalse(PlayerController.getInstance().isAnyPlayerPlaying());
    }

    /** Android delivers the change to the receiver the activity registered, with the activity as its context. */
    private static void connectivityChanged(Activity activity) {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(change.getAction())) {
                receiver.broadcastReceiver.onReceive(activity, change);
            }
        }
        TestMusic.settle(100);
    }
}
