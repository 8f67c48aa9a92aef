/*
 * A tile that shows a playlist's cover, its title and a subtitle line whose format depends on the
 * type string given at construction. displayItem fills the tile from an IPlaylist and sets a click
 * on the cover that opens a CoverPlaylistFragment for that playlist in the host activity. The
 * fragment passed in supplies that activity, so it must still be attached when the tile is
 * clicked.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.gui.fragments.CoverPlaylistFragment;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.util.Utilities;

public class PlaylistView extends FrameLayout {

    @BindView(R.id.playlist_cover_image)
    ImageView coverImage;

    Fragment fragment;
    /**
     * Selects the subtitle format in displayItem; it must not be null by then, because switching
     * on a null String throws.
     */
    String type;

    public PlaylistView(Context context, final Fragment fragment, final String type) {
        super(context);
        this.fragment = fragment;
        this.type = type;
        initializeView(context);
        // Binding comes after inflation, because coverImage is found among the inflated children.
        ButterKnife.bind(this);
    }

    private void initializeView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.playlist_view, this);
    }

    /**
     * Fills the tile and replaces any earlier click listener. The network cover is used only when
     * loadImage returns a request and DataSaverController allows image downloads; otherwise the
     * default playlist image is set.
     */
    public void displayItem(final IPlaylist playlist) {
         //Load Image
        if (playlist.loadImage(getContext()) != null && DataSaverController.getInstance().shouldApplicationDownloadImgs())
            playlist.loadImage(getContext()).into(coverImage);
        else
            coverImage.setImageResource(Utilities.getDefaultPlaylistImage());

        //Open PlaylistFragment when user clicks on a playlist
        findViewById(R.id.playlist_cover_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the fragment in the activity's container view with the playlist's cover
                // fragment and adds the step to the back stack, so Back returns to the previous
                // screen.
                FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment coverFragment = CoverPlaylistFragment.create(playlist, fm, null, true);
                ft.replace(R.id.activity_deezer_relative, coverFragment);
                ft.addToBackStack("name");
                ft.commit();
            }
        });

        //Add name to TextView
        ((TextView) findViewById(R.id.playlist_name)).setText(playlist.getTitle());

        // Zero tracks and zero fans together count as not loaded yet, so a playlist that truly has
        // neither also shows the loading text.
        boolean isNumbersStillLoading = playlist.getNumberOfTracks() == 0 && playlist.getNumberOfFans() == 0;

        //Set the number of tracks the playlist contains accordingly
        switch (type) {
            // A count below 2 uses song_plural and 2 or more uses songs_plural. Example: 1 track
            // and 40 fans gives "1 " + song_plural + " • 40 " + fans_strings.
            case "popular":
                if (playlist.getNumberOfTracks() < 2) {
                    //Both the track and fans numbers are still zero, so the TextView shows the loading text
                    if (isNumbersStillLoading) {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(getResources().getString(R.string.deezer_loading_track_numbers));

                    } else {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.song_plural) + " • " + playlist.getNumberOfFans() + " " + getResources().getString(R.string.fans_strings));
                    }
                } else {
                    if (isNumbersStillLoading) {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(getResources().getString(R.string.deezer_loading_track_numbers));

                    } else {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.songs_plural) + " • " + playlist.getNumberOfFans() + " " + getResources().getString(R.string.fans_strings));
                    }
                }
                break;
            // Same choice as popular, but without the fans part.
            case "reccomendations":
                if (playlist.getNumberOfTracks() < 2) {
                    if (isNumbersStillLoading) {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(getResources().getString(R.string.deezer_loading_track_numbers));

                    } else {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.song_plural));
                    }

                } else {
                    if (isNumbersStillLoading) {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(getResources().getString(R.string.deezer_loading_track_numbers));

                    } else {
                        ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.songs_plural));
                    }
                }
                break;
            // No loading check here: the count and creator name are shown even when both counts
            // are zero.
            case "latest":
                if (playlist.getNumberOfTracks() < 2) {
                    ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.song_plural) + " • " + playlist.getCreatorName());
                } else {
                    ((TextView) findViewById(R.id.playlist_tracks_and_funs)).setText(playlist.getNumberOfTracks() + " " + getResources().getString(R.string.songs_plural) + " • " + playlist.getCreatorName());
                }
                break;
            // Any other type leaves the subtitle TextView as the layout or an earlier call left
            // it.
            default:
        }
    }
}
