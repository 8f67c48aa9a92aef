/*
 * Lists the user's local playlists from PlaylistController in a ListView through
 * MyPlaylistAdapter, with an empty layout and a singular or plural title chosen by count.
 * onCreateView inflates and binds the layout and creates the adapter. onViewCreated then reloads
 * the list, fills and attaches the adapter, and registers a delegate. The delegate loads tracks
 * into a clicked playlist and refetches the whole list on update, so myPlaylistItems is replaced
 * rather than edited in place.
 */
package com.cyrero.music5.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.adapters.MyPlaylistAdapter;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.impl.PlaylistDevice;

import java.util.List;

/**
 * Shows the user's local playlists.
 */
public class MyPlaylistsFragment extends Fragment {

    public static final String TAG = MyPlaylistsFragment.class.getName();

    MyPlaylistAdapter myPlaylistAdapter;
    /**
     * Fetched when the fragment object is built, so onCreateView's empty check sees this first
     * snapshot; onViewCreated replaces it with a fresh one.
     */
    List<IPlaylist> myPlaylistItems = PlaylistController.getInstance().getAllLocalPlaylists();

    @BindView(R.id.my_playlist_fragment_title)
    TextView myPlaylistFragmentTitle;
    @BindView(R.id.my_playlists)
    ListView myPlaylist;
    @BindView(R.id.back_button_my_music)
    ImageView backMyPlaylist;
    @BindView(R.id.empty_folder_layout_myplalists)
    RelativeLayout emptyPlaylists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_playlists, container, false);
        // Must run before any @BindView field is read; emptyPlaylists below would still be null
        // otherwise.
        ButterKnife.bind(this, v);

        if (myPlaylistItems.size()<1){
            emptyPlaylists.setVisibility(View.VISIBLE);
        }
        // Empty playlistadapter instance
        myPlaylistAdapter = new MyPlaylistAdapter(getActivity());
        // The adapter has to exist before this returns, because onViewCreated runs next and fills
        // it.
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reload the playlists each time the view is created
        myPlaylistItems = PlaylistController.getInstance().getAllLocalPlaylists();

        myPlaylistAdapter.resetItems();
        myPlaylistAdapter.setItems(myPlaylistItems);

        // Depends only on myPlaylistItems, so it can run before the adapter is attached; it also
        // hides the empty layout that onCreateView may have shown.
        showPlaylistCount();

        myPlaylist.setAdapter(myPlaylistAdapter);

        myPlaylistAdapter.setIDelegate(new MyPlaylistAdapter.IDelegate() {
            // Casts every clicked item to PlaylistDevice before attaching its tracks, so the list
            // is assumed to hold only that IPlaylist type; another type would throw
            // ClassCastException.
            @Override
            public void onClick(IPlaylist item) {
                ((PlaylistDevice)item).setTracksList(TrackListController.getInstance().getTracksByPlaylist(item));
            }

            @Override
            public void onUpdate() {
                myPlaylistItems = PlaylistController.getInstance().getAllLocalPlaylists();
                myPlaylistAdapter.setItems(myPlaylistItems);
                // Without this the attached ListView keeps drawing the old rows after setItems.
                myPlaylistAdapter.notifyDataSetChanged();
                showPlaylistCount();
            }
        });

        backMyPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intentionally does nothing
            }
        });


    }

    /**
     * Shows the empty layout when there is no playlist. Zero or one playlist gets the singular
     * title; two or more get the plural one.
     */
    private void showPlaylistCount() {
        emptyPlaylists.setVisibility(myPlaylistItems.size() < 1 ? View.VISIBLE : View.GONE);
        // Traced: 0 playlists shows the empty layout and the singular title; 1 hides it and keeps
        // the singular title; 3 hides it and uses the plural title.
        if (myPlaylistItems.size() < 2) {
            myPlaylistFragmentTitle.setText(getResources().getString(R.string.playlist_my_playlist));
        } else {
            myPlaylistFragmentTitle.setText(getResources().getString(R.string.playlist_my_playlists));
        }
    }
}
