/*
 * Shows the locally stored albums in a grid and swaps in an empty-folder view when the controller
 * reports no albums. The view and adapter are built once and reused on later onCreateView calls;
 * onViewCreated then asks AlbumListController to fill the adapter and wires taps to open an album
 * cover screen. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, refills the grid's current adapter when the song list update broadcast arrives.
 * Becoming visible to the user sends an analytics event.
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
import com.cyrero.music5.analytics.event.AlbumsShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.AlbumListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.GridViewAlbumsAdapter;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.util.SettingsUtil;

public class AlbumsLocalFragment extends Fragment {
    @BindView(R.id.library_albums_local_table_layout)
    public GridView libraryTable;
    @BindView(R.id.empty_folder_layout)
    public RelativeLayout emptyFolder;
    /**
     * Holds this instance and is passed to AlbumCoverPlaylistFragment.create when an album is
     * opened.
     */
    AlbumsLocalFragment fragment;
    private View mView;
    GridViewAlbumsAdapter adapter;
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refills whichever adapter the grid holds, which setUpNewAdapter sets.
            setupAdapter((GridViewAlbumsAdapter) libraryTable.getAdapter());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so a second onCreateView returns the same view without
        // rebinding.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_albums_local, container, false);
            ButterKnife.bind(this, mView);
            fragment = this;
            // A saved "layout" value of 1 switches the grid to a single column.
            if (SettingsUtil.getSavedSettings("layout") == 1)
                libraryTable.setNumColumns(1);
        }

        if (adapter == null)
            adapter = new GridViewAlbumsAdapter(getContext());

        // Registered on every onCreateView; the matching unregister is in onDestroyView.
        if (getActivity() != null)
            getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpNewAdapter();
    }

    /**
     * Shows the grid first; the controller callback may then swap in the empty-folder view.
     */
    public void setUpNewAdapter() {
        libraryTable.setVisibility(View.VISIBLE);
        emptyFolder.setVisibility(View.GONE);
        // The callback's true means no local albums, so the grid is hidden and the empty view
        // shown.
        AlbumListController.getInstance().setAlbumListLocal(adapter, new AlbumListController.IEmptyList() {
            @Override
            public void setEmptyList(boolean bool) {
                if (bool) {
                    libraryTable.setVisibility(View.GONE);
                    emptyFolder.setVisibility(View.VISIBLE);
                } else {
                    libraryTable.setVisibility(View.VISIBLE);
                    emptyFolder.setVisibility(View.GONE);
                }
            }
        });

        adapter.setIDelegate(new GridViewAlbumsAdapter.IDelegate() {
            @Override
            public void enterItem(IAlbum album) {
                //BRING IN THE COVER. PHOTO GLORIOUS
                LibraryActivity activity = (LibraryActivity) getActivity();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // AlbumsLocalFragment.this.fragment names the outer field, since the local
                // variable has the same name.
                Fragment fragment = AlbumCoverPlaylistFragment.create(album, AlbumsLocalFragment.this.fragment);
                ft.replace(R.id.library_activity_container, fragment);
                // The "albums" back-stack entry lets Back return to this grid.
                ft.addToBackStack("albums");
                ft.commit();
                // Requires a LibraryActivity host; its tabs and toolbar are hidden while the cover
                // screen shows.
                activity.tabs.setVisibility(View.GONE);
                activity.toolbarFragment.setVisibility(View.GONE);
            }

            @Override
            public void onDeleteItem(IAlbum album) {
                // Removes the album only from the adapter's list and redraws the grid.
                adapter.getItems().remove(album);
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

    /**
     * Unlike setUpNewAdapter, it refills the given adapter without resetting its delegate or
     * reattaching it to the grid.
     */
    private void setupAdapter(GridViewAlbumsAdapter adapter) {
        AlbumListController.getInstance().setAlbumListLocal(adapter, new AlbumListController.IEmptyList() {
            @Override
            public void setEmptyList(boolean bool) {
                if (bool) {
                    libraryTable.setVisibility(View.GONE);
                    emptyFolder.setVisibility(View.VISIBLE);
                } else {
                    libraryTable.setVisibility(View.VISIBLE);
                    emptyFolder.setVisibility(View.GONE);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null)
            getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires each time the page becomes visible, so repeated tab switches send repeated events.
        if (isVisibleToUser)
            AnaltyticsImpl.sendEvent(AlbumsShow.class);
    }
}
