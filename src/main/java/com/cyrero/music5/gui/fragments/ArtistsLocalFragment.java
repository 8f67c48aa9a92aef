/*
 * Shows the locally stored artists in a grid, or an empty-folder placeholder when there are none.
 * onCreateView inflates and binds the layout, picks the column count from a saved setting and
 * registers for song-list update broadcasts. onViewCreated then fills the grid through
 * setUpNewAddapter, which builds a fresh adapter from the database. The same method runs again
 * whenever an update broadcast arrives. Tapping an artist swaps in a cover/playlist fragment for
 * that artist and hides the library's tabs and toolbar.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.ArtistShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.GridViewArtistsAdapter;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.util.SettingsUtil;

import java.util.List;

/**
 * 艺术家Tab页面
 */

public class ArtistsLocalFragment extends Fragment {

    @BindView(R.id.library_artists_local_table_layout)
    public GridView libraryTable;
    @BindView(R.id.empty_folder_layout)
    public RelativeLayout emptyFolder;
    /**
     * Set to this in onCreateView so the anonymous delegate below can pass the outer fragment,
     * because inside the delegate this refers to the delegate.
     */
    ArtistsLocalFragment fragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_artists_local, container, false);
        fragment = this;
        ButterKnife.bind(this, view);

        // A saved "layout" value of 1 gives a single-column list; any other value, for example 0,
        // gives two columns.
        if(SettingsUtil.getSavedSettings("layout") == 1) {
            libraryTable.setNumColumns(1);
        } else {
            libraryTable.setNumColumns(2);
        }

        // The receiver is registered with the hosting activity here and unregistered in
        // onDestroyView, so the registration lasts as long as this fragment's view.
        if(getActivity() != null)
            getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));

        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setUpNewAddapter();
    }



    /**
     * Replaces the grid's adapter with a new one loaded from the database, instead of updating the
     * old one, so each call reflects the current set of local artists.
     */
    public void setUpNewAddapter()
    {
        final GridViewArtistsAdapter adapter = new GridViewArtistsAdapter(getContext());
        List<IArtist> list = DBController.getInstance().getAllLocalArtist();
        adapter.setItems(list);
        // With at least one artist the grid is shown and the placeholder is hidden; with zero
        // artists the grid is hidden and the placeholder is shown.
        if (DBController.getInstance().getAllLocalArtist().size() > 0) {
            libraryTable.setVisibility(View.VISIBLE);
            emptyFolder.setVisibility(View.GONE);
        }
        else {
            libraryTable.setVisibility(View.GONE);
            emptyFolder.setVisibility(View.VISIBLE);
        }


        adapter.setIDelegate(new GridViewArtistsAdapter.IDelegate() {
            @Override
            public void enterItem(IArtist artist) {
                // The cast assumes the host is a LibraryActivity, whose tabs and toolbarFragment
                // fields are hidden below.
                LibraryActivity activity = (LibraryActivity) getActivity();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the library container with this fragment,
                // and add the transaction to the back stack
                Fragment fragmentC = ArtistCoverPlaylistFragment.create(artist,fragment);
                ft.replace(R.id.library_activity_container, fragmentC);
                // Adding the transaction to the back stack under "artists" means pressing back
                // undoes the replace and returns to this grid.
                ft.addToBackStack("artists");

                // Commit the transaction
                ft.commit();

                // hide tablayout and toolbar
                activity.tabs.setVisibility(View.GONE);
                activity.toolbarFragment.setVisibility(View.GONE);

            }

            @Override
            public void onDeleteItem(IArtist artist) {
                // Removes the artist only from the adapter's in-memory list and redraws the grid;
                // the database is not touched here.
                adapter.getItems().remove(artist);
                adapter.notifyDataSetChanged();
            }
        });

        libraryTable.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView.
        if(getActivity() != null)
            getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    /**
     * Built when the fragment object is constructed, so it already exists when onCreateView
     * registers it.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpNewAddapter();
            ((GridViewArtistsAdapter)libraryTable.getAdapter()).notifyDataSetChanged();
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The analytics event fires only when the fragment becomes visible to the user, not when
        // it is hidden.
        if (isVisibleToUser)
        {
            AnaltyticsImpl.sendEvent(ArtistShow.class);//show view analytics
        }
    }
}
