/*
 * Shows the library's genres in a grid. The column count comes from the saved "layout" setting.
 * setAdapter reloads the genres through GenreListController, switches between the grid and the
 * empty layout, and sets a tap delegate that opens GenreCoverPlaylistFragment in the activity
 * container. While the fragment is resumed, a broadcast receiver reloads the list.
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
import com.cyrero.music5.analytics.event.GenresShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.GenreListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.GridViewGenresAdapter;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.util.SettingsUtil;

public class GenresFragment extends Fragment {

    GridViewGenresAdapter adapter;
    @BindView(R.id.library_genres_table_layout)
    public GridView libraryTable;
    @BindView(R.id.empty_folder_layout)
    public RelativeLayout emptyFolder;
    /**
     * Self-reference set in onCreateView, used by the anonymous delegate to hand this grid to
     * GenreCoverPlaylistFragment.create.
     */
    public GenresFragment genresFragment;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View result = inflater.inflate(R.layout.fragment_genres, container, false);
        ButterKnife.bind(this, result);
        genresFragment = this;
        // A saved value of 1 gives a single column; any other value gives two.
        if(SettingsUtil.getSavedSettings("layout") == 1){
            libraryTable.setNumColumns(1);
        } else
            libraryTable.setNumColumns(2);

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new GridViewGenresAdapter(getContext());
        setAdapter();
    }

    /**
     * Called from onViewCreated and by GenreCoverPlaylistFragment after a track is removed. It
     * clears the adapter's list before GenreListController reloads into it.
     */
    public void setAdapter(){
        adapter.getItems().clear();
        GenreListController.getInstance().setGenreListLocal(adapter, new GenreListController.IEmptyList() {
            @Override
            public void setEmptyList(boolean isEmpty) {
                if (isEmpty){
                    libraryTable.setVisibility(View.GONE);
                    emptyFolder.setVisibility(View.VISIBLE);
                }else{
                    libraryTable.setVisibility(View.VISIBLE);
                    emptyFolder.setVisibility(View.GONE);
                }
            }
        });
        // A tap replaces the library container with the genre's detail screen under the "genres"
        // back-stack entry and hides the tabs and toolbar, which that screen's back button shows
        // again.
        adapter.setIDelegate(new GridViewGenresAdapter.IDelegate() {
            @Override
            public void enterItem(IGenre item) {

                LibraryActivity activity = (LibraryActivity)getActivity();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment = GenreCoverPlaylistFragment.create(item, genresFragment);
                ft.replace(R.id.library_activity_container, fragment);
                ft.addToBackStack("genres");

                ft.commit();
                activity.tabs.setVisibility(View.GONE);
                activity.toolbarFragment.setVisibility(View.GONE);
            }
        });
        libraryTable.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so list updates arrive only while this
        // fragment is resumed.
        getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    /**
     * Reloads into the adapter already on the grid, without clearing it first as setAdapter does.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GenreListController.getInstance().setGenreListLocal((GridViewGenresAdapter) libraryTable.getAdapter(), new GenreListController.IEmptyList() {
                @Override
                public void setEmptyList(boolean isEmpty) {
                    if (isEmpty){
                        libraryTable.setVisibility(View.GONE);
                        emptyFolder.setVisibility(View.VISIBLE);
                    }else{
                        libraryTable.setVisibility(View.VISIBLE);
                        emptyFolder.setVisibility(View.GONE);
                    }
                }
            });

        }
    };

    /**
     * Sends the GenresShow analytics event each time this page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AnaltyticsImpl.sendEvent(GenresShow.class);
        }
    }
}
