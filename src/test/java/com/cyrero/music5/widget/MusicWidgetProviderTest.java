/*
 * Plays a scanned library, adds the widget to a shadowed home screen, and checks the title,
 * artist, duration and progress it shows. Its play-pause and next buttons are then clicked and
 * must drive PlayerController. WidgetHost makes updates sent by ComponentName reach the created
 * widget, which the provider's refreshes rely on. Each settle lets the player and provider finish
 * their work before the view is read.
 */
package com.cyrero.music5.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicWidgetProviderTest.WidgetHost.class)
public class MusicWidgetProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Android's widget service: an update addressed to a provider reaches each widget of it on the
     * home screen (Robolectric's AppWidgetManager drops updates given by ComponentName).
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolving the provider to the ids of its created widgets lets the id-based overload
            // refresh the views that getViewFor returns.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void widgetShowsThePlayingTrackAndItsButtonsDriveThePlayer() throws Exception {
        TestMusic.mp3(folder.getRoot(), "one.mp3", "Morning", "Ann", "First", "Jazz", 65000, null, null);
        TestMusic.mp3(folder.getRoot(), "two.mp3", "Evening", "Bob", "Second", "Rock", 30000, null, null);
        TestMusic.register(folder.getRoot());
        TestMusic.mediaScanned();
        List<ITrack> tracks = TestMusic.libraryTracks(2);
        PlayerController.getInstance().setCurrentPlayingList(tracks);
        // The assertions below show the first library track is "Evening", so it is the one playing
        // when the widget is added.
        PlayerController.getInstance().playTrack(tracks.get(0));
        // Lets playback run about two seconds, so the progress bar has something to show.
        TestMusic.settle(2000);

        // The user puts the widget on the home screen while "Evening" plays.
        ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widget = home.createWidget(MusicWidgetProvider.class, R.layout.widget_layout);
        // Gives the player time to push the current track into the new widget before its view is
        // read.
        TestMusic.settle(1000);
        View view = home.getViewFor(widget);
        assertEquals("Evening", text(view, R.id.widget_title));
        assertEquals("Bob", text(view, R.id.widget_description));
        // 30000 ms is 30 seconds, shown as 0:30.
        assertEquals("0:30", text(view, R.id.widget_duration));
        ProgressBar progress = view.findViewById(R.id.widget_progress_bar);
        // The bar's maximum is the track length in milliseconds, and its progress is at least the
        // 2000 ms played before the widget was added.
        assertEquals(30000, progress.getMax());
        assertTrue(progress.getProgress() >= 2000);

        view.findViewById(R.id.widget_play_pause).performClick();
        TestMusic.settle(1000);
        assertFalse(PlayerController.getInstance().isAnyPlayerPlaying());

        // The view is fetched again instead of reusing view, so clicks and checks use what the
        // latest update drew.
        home.getViewFor(widget).findViewById(R.id.widget_next).performClick();
        TestMusic.settle(1000);
        assertTrue(PlayerController.getInstance().isAnyPlayerPlaying());
        assertEquals("Morning", text(home.getViewFor(widget), R.id.widget_title));
        // "Morning" lasts 65000 ms, 65 seconds, shown as 1:05.
        assertEquals("1:05", text(home.getViewFor(widget), R.id.widget_duration));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
