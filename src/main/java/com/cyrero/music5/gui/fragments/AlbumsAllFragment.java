/*
 * Shows local albums in a grid that switches to an empty-folder layout when the controller reports
 * no albums. The layout, view bindings and adapter are created once and reused across view
 * recreations, while the album list is reloaded every time the view is created. A broadcast
 * receiver registered on the host activity reloads the grid's adapter when the update intent
 * arrives, and it is unregistered when the view is destroyed. Selecting an album opens
 * AlbumCoverPlaylistFragment in the library container.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.AlbumListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.GridViewAlbumsAdapter;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.util.SettingsUtil;

public class AlbumsAllFragment extends Fragment {
    @BindView(R.id.library_albums_all_table_layout)
    public GridView libraryTable;
    @BindView(R.id.empty_folder_layout)
    public RelativeLayout emptyFolder;
    GridViewAlbumsAdapter adapter;
    /**
     * Holds this instance so the anonymous delegate can pass the fragment to
     * AlbumCoverPlaylistFragment.create.
     */
    AlbumsAllFragment fragment;
    /**
     * Inflated once and returned again on later onCreateView calls, so the bindings stay attached
     * to the same views.
     */
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_albums_all, container, false);
            ButterKnife.bind(this, mView);

            fragment = this;
            // A saved "layout" setting of 1 shows albums as a single-column list instead of the
            // grid's default column count.
            if (SettingsUtil.getSavedSettings("layout") == 1) {
                libraryTable.setNumColumns(1);
            }
        }
        if (adapter == null) {
            adapter = new GridViewAlbumsAdapter(getContext());
        }

        // Runs on every onCreateView, including when the cached view is reused, so the album list
        // is reloaded each time.
        setUpNewAdapter();
        if(getActivity() != null) {
            getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * Shows the grid first, then lets the controller's empty-list callback switch to the
     * empty-folder layout if there are no albums; only one of the two is visible at a time.
     */
    public synchronized void setUpNewAdapter() {
        libraryTable.setVisibility(View.VISIBLE);
        emptyFolder.setVisibility(View.GONE);

        AlbumListController.getInstance().setAlbumListLocal(adapter, new AlbumListController.IEmptyList() {
            @Override
            public void setEmptyList(boolean isEmpty) {
                if (isEmpty) {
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
                // The host must be a LibraryActivity, because its tabs and toolbar fragment are
                // hidden while the album cover is shown.
                LibraryActivity activity = (LibraryActivity) getActivity();

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                Fragment coverAlbumFragment = AlbumCoverPlaylistFragment.create(album, fragment);
                ft.replace(R.id.library_activity_container, coverAlbumFragment);
                // The back-stack entry lets the back button return to this grid.
                ft.addToBackStack("albums");

                ft.commit();

                activity.tabs.setVisibility(View.GONE);
                activity.toolbarFragment.setVisibility(View.GONE);
            }

            @Override
            public void onDeleteItem(IAlbum album) {
                // The removed album disappears from the grid only after notifyDataSetChanged.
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

    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupAdapter((GridViewAlbumsAdapter) libraryTable.getAdapter());
        }
    };

    /**
     * Clears the adapter's items before asking the controller to refill the same adapter, then
     * notifies the grid of the change.
     */
    private void setupAdapter(GridViewAlbumsAdapter adapter) {
        adapter.getItems().clear();
        AlbumListController.getInstance().setAlbumListLocal(adapter, new AlbumListController.IEmptyList() {
            @Override
            public void setEmptyList(boolean isEmpty) {
                if (isEmpty) {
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


    /**
     * Unregisters the receiver registered in onCreateView, so the activity stops delivering
     * updates to this fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() != null) {
            getActivity().unregisterReceiver(trackListUpdateReceiver);
        }
    }
}
