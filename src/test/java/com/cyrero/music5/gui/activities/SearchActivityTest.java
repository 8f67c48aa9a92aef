/*
 * Exercises the search screen reached from the library toolbar. Six tagged songs whose titles,
 * artists and albums all contain "la", and six playlists whose names contain it too, fill every
 * result group past the five-row limit. A seventh song matches nothing. The shown helper reads the
 * laid-out rows in order, and the very tall screen lets every result row be laid out so the helper
 * sees them all. The test then follows "show more", opens an artist and a playlist, deletes the
 * playlist, plays a song and narrows the query. Finally it checks that "Search online" on mobile
 * data settles on one online screen instead of replacing it without end.
 */
package com.cyrero.music5.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.cyrero.music5.R;
import com.cyrero.music5.TestMusic;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.gui.fragments.ShowMoreFragment;
import com.cyrero.music5.model.IPlaylist;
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
import java.util.List;

/** Live search over artists, albums, playlists and songs, "show more", and opening results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SearchActivityTest {
    /**
     * Creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void liveSearchShowMoreAndOpeningResults() throws Exception {
        File dir = folder.getRoot();
        // Each of the six words contains "la". Each song's title, artist and album is built from
        // one word, so each word gives one match in every group.
        String[] words = {"Lava", "Blade", "Salad", "Plane", "Clay", "Flag"};
        for (int i = 0; i < words.length; i++) {
            TestMusic.mp3(dir, i + ".mp3", words[i] + " song", words[i] + " man", words[i] + " album", "Pop", 30000, null, null);
        }
        // This song's title, artist and album contain no "la", so it must never appear.
        TestMusic.mp3(dir, "x.mp3", "Other", "Nobody", "None", "Rock", 30000, null, null);
        TestMusic.register(dir);
        ActivityController<? extends Activity> library = TestMusic.next(TestMusic.start(TestMusic.launcherIntent()), 5000);
        TestMusic.mediaScanned();
        // Waits until the library holds all seven tracks.
        TestMusic.libraryTracks(7);
        for (int i = 0; i < 6; i++) {
            // The six playlists "Playa 0" to "Playa 5" all contain "la" too.
            PlaylistController.getInstance().createPlaylist(new PlaylistDevice("Playa " + i, "", null), library.get());
        }
        // Blade song is added to Playa 0 so that opening that playlist has a song to show.
        DBController.getInstance().addTrackToPlaylist(DBController.getInstance().searchTracks("Blade", true).get(0), playlist("Playa 0"));

        // The toolbar's search button opens the search screen; with no query it lists nothing.
        TestMusic.tap(library.get().findViewById(R.id.search_button));
        SearchActivity search = (SearchActivity) TestMusic.next(library, 3000).get();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.activity_search_recycle_view);
        // Before any query the results list has no adapter at all.
        assertNull(results.getAdapter());

        // "la" matches six of each group: each shows five and its "show more"; "Other" does not match.
        ((SearchView) search.findViewById(R.id.search_edit_text)).setQuery("la", false);
        // The expected list shows five matches per group in alphabetical order: Blade, Clay, Flag,
        // Lava, Plane. Salad, the sixth, is hidden behind "Show more", and for playlists Playa 5
        // is the hidden one.
        TestMusic.eventually("[Artists, Blade man, Clay man, Flag man, Lava man, Plane man, Show more, "
                + "Albums, Blade album, Clay album, Flag album, Lava album, Plane album, Show more, "
                + "Playlists, Playa 0, Playa 1, Playa 2, Playa 3, Playa 4, Show more, "
                + "Songs, Blade song, Clay song, Flag song, Lava song, Plane song, Show more]", () -> shown(results));

        // Artists' "show more" lists all six; one of them opens the artist's screen with its song.
        TestMusic.tap(TestMusic.findText(results, "Show more"));
        // The "show more" list replaces the content of the search layout container, so it is read
        // from the fragment now in that container.
        View more = search.getSupportFragmentManager().findFragmentById(R.id.search_activity_layout_linear).getView();
        // Salad man was the artist left out of the first five, so finding it shows that the full
        // list is open.
        TestMusic.tap(TestMusic.rowOf(more, "Salad man"));
        View artist = search.getSupportFragmentManager().findFragmentById(R.id.search_activity_layout_linear).getView();
        assertNotNull(TestMusic.rowOf(artist, "Salad song"));
        // The first back closes the artist screen and the second closes the "show more" list.
        search.onBackPressed();
        search.onBackPressed();
        TestMusic.settle(500);

        // A playlist opens with its songs, and its own menu deletes it.
        TestMusic.tap(TestMusic.rowOf(results, "Playa 0"));
        View opened = search.getSupportFragmentManager().findFragmentById(R.id.search_activity_layout_linear).getView();
        assertNotNull(TestMusic.rowOf(opened, "Blade song"));
        TestMusic.tap(opened.findViewById(R.id.auto_playlist_cover_more));
        TestMusic.chooseMenuItem(R.id.delete);
        TestMusic.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the confirmed delete, the playlist is gone from the local playlists.
        assertNull(playlist("Playa 0"));

        // A song plays; a query with one match of each kind offers no "show more".
        TestMusic.tap(TestMusic.rowOf(results, "Clay song"));
        // Waits until the tapped song is the player's current track.
        TestMusic.eventually("Clay song", () -> PlayerController.getInstance().getCurrentPlayingTrack().getTitle());
        ((SearchView) search.findViewById(R.id.search_edit_text)).setQuery("flag", false);
        // "flag" matches one artist, one album and one song but no playlist. The Playlists header
        // still shows, and no group offers "Show more".
        TestMusic.eventually("[Artists, Flag man, Albums, Flag album, Playlists, Songs, Flag song]", () -> shown(results));

        // On mobile data only, "Search online" asks about mobile data; the user ticks "never ask" and accepts:
        // the online screen reloads once and then stays.
        TestMusic.mobileDataOnly();
        // The count is kept in an array so the anonymous callback can change it.
        int[] screens = {0}; // online screens shown: a few, not an endless stream of replacements
        search.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // Fails when a tenth view of the online screen is created, which catches a screen
                // that keeps replacing itself.
                assertTrue("the online screen keeps reloading itself", !(f instanceof ShowMoreFragment) || ++screens[0] < 10);
            }
        }, false);
        TestMusic.tap(TestMusic.findText(results, "Search online"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestMusic.tap(ask.findViewById(R.id.use_mobile_data_never_ask));
        TestMusic.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // The fragment is taken just after accepting. After a further second, the container must
        // still hold that same instance.
        Fragment online = search.getSupportFragmentManager().findFragmentById(R.id.search_activity_layout_linear);
        TestMusic.settle(1000);
        assertSame(online, search.getSupportFragmentManager().findFragmentById(R.id.search_activity_layout_linear));
    }

    /** The list's section titles, result titles and shown "Show more" links, in order. */
    private static List<String> shown(RecyclerView results) {
        // For each laid-out row it takes the first view found among header, title and footer. It
        // adds the text only when that view is visible, so a hidden "Show more" is left out.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            View row = results.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.search_header_textview);
            if (text == null) {
                text = (TextView) row.findViewById(R.id.search_title_text_view);
            }
            if (text == null) {
                text = (TextView) row.findViewById(R.id.search_footer_show_more);
            }
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first local playlist with exactly this title, or null when there is none, which
     * is how the delete is checked.
     */
    private static IPlaylist playlist(String title) {
        for (IPlaylist playlist : PlaylistController.getInstance().getAllLocalPlaylists()) {
            if (playlist.getTitle().equals(title)) {
                return playlist;
            }
        }
        return null;
    }
}
