/*
 * Shows the remote tracks stored in the database in a grid and drives a multi-select mode whose
 * toolbar lives in the host activity. onViewCreated binds the views and fills a first adapter.
 * onActivityCreated runs after it and builds the adapter that stays attached; it also wires the
 * select toolbar's back, delete and add-to-playlist controls and registers a broadcast receiver
 * that onDestroyView unregisters. The refresh callbacks reload getAllRemoteTracks from
 * DBController and push the result into the adapter. The host must be a LibraryActivity, because
 * both setup methods cast getActivity() to it.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackFragmentAdapter;
import com.cyrero.music5.gui.adapters.TrackFragmentAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ListScrollStateListener;
import com.cyrero.music5.util.SettingsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrackTabDeezerFragment extends Fragment {

    private static final String TAG_NAME = TrackTabDeezerFragment.class.getSimpleName();

    Handler mHandler = new Handler();
    private int mFailedDelete = 0;


    /**
     * ButterKnife.bind in onViewCreated sets these three fields, so they are null before that
     * call.
     */
    @BindView(R.id.tracks_fragment_list)
    public GridView tracksList;

    @BindView(R.id.visibility_empty_list_online)
    RelativeLayout emptyFolder;

    @BindView(R.id.rl_tracks_fragment_list)
    RelativeLayout trackListHolderView;

    /**
     * These views belong to the activity's select toolbar, not to this fragment's layout;
     * onActivityCreated looks them up and they stay null until then.
     */
    ImageView deleteButton;
    ImageView addToPlaylistButton;
    TextView selectText;
    LinearLayout addAndDeleteButtonsDeezer;
    ImageView multiselectBack;

    /**
     * Assigned in onViewCreated and replaced in onActivityCreated; every listener reads this
     * field, so it always reaches the latest instance.
     */
    private LibraryTrackFragmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_track_tab_online, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // This callback only checks isAdded; onActivityCreated later overwrites it with one that
        // reloads the list.
        baseActivity.setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                if(!isAdded()){
                    return;
                }
            }
        });
        // Must come before any use of tracksList, emptyFolder or trackListHolderView below.
        ButterKnife.bind(this, view);

        // A saved "layout" value of 0 gives two tiles per row; any other value gives one.
        int trackTileStyle = SettingsUtil.getSavedSettings("layout");
        if(trackTileStyle == 0){
            tracksList.setNumColumns(2);
        }
        else{
            tracksList.setNumColumns(1);
        }

        adapter = new LibraryTrackFragmentAdapter(getContext());

        List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
        adapter.setItems(trackList);
        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
                adapter.setItems(trackList);
            }
        });

        // Throws ClassCastException if the host is not a LibraryActivity.
        LibraryActivity activity = (LibraryActivity) getActivity();
        TracksFragment trackFragmetn = activity.getTrackFragment();

        tracksList.setAdapter(adapter);

        // On each scroll state change, copies the listener's isListAtTopPosition into the parent
        // TracksFragment's isListAtBeggining flag.
        tracksList.setOnScrollListener(new ListScrollStateListener() {
            @Override
            public void onStateChanged(ListScrollStates state) {
                activity.getTrackFragment().isListAtBeggining = isListAtTopPosition;
            }
        });
        // The empty-state view is hidden and the list shown whatever the size of trackList.
        emptyFolder.setVisibility(View.GONE);
        trackListHolderView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows so any data change made while the fragment was stopped shows up.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers the adapter under TAG_NAME so the playing track's equalizer icon animates;
        // onPause removes the same key.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
        adapter.notifyDataSetChanged();  //force equalizer icon to animate
    }


    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registerReceiver call in onActivityCreated; the receiver must be
        // unregistered with the same activity it was registered on.
        getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    /**
     * Only redraws the current items; it does not reload tracks from DBController.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds the positive-button listener for the delete dialog; the checked list is captured and
     * read when the button is pressed.
     */
    public DialogInterface.OnClickListener getOnDeleteCheckedListener(final List<ITrack> list) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final int listSize = list.size();
                // The per-track loop runs off the UI thread; onPostExecute then restores the
                // toolbar on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        for (int i = 0; i < listSize; i++) {
                            ITrack track = list.get(i);
                            try {
                                // Pauses 50 ms before each track, so ten checked tracks take at
                                // least 500 ms before onPostExecute runs.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                Log.e(TAG_NAME, e.getMessage());
                            }
                            handleDeleteResponse(i, track, listSize);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // These views were captured in onActivityCreated, so they are reset before
                        // the activity null check.
                        selectText.setText(R.string.tracks_select);
                        addAndDeleteButtonsDeezer.setVisibility(View.GONE);
                        LibraryActivity activity = (LibraryActivity) getActivity();
                        // The fragment may have been detached while the background work ran, and
                        // getActivity() then returns null.
                        if (activity == null) {
                            return;
                        }
                        TracksFragment trackFragmetn = activity.getTrackFragment();
                        // Copies the reloaded tracks into a new ArrayList before handing them to
                        // the adapter.
                        List<ITrack> items = new ArrayList<ITrack>();
                        items.addAll(DBController.getInstance().getAllRemoteTracks());
                        adapter.setItemsMultiselect(items);
                        adapter.notifyDataSetChanged();
                        adapter.setSelectMode(false);
                        // Leaves select mode in the activity and the parent fragment, then shows
                        // the normal toolbar, the tabs and the track tab layout again.
                        activity.toggleSelectMode(false, 2);
                        trackFragmetn.toggleSelectMode(false);
                        activity.toolbar.setVisibility(View.VISIBLE);
                        activity.selectToolbarLocal.setVisibility(View.GONE);
                        activity.tabs.setVisibility(View.VISIBLE);
                        trackFragmetn.trackTabLayout.setVisibility(View.VISIBLE);
                    }
                }.execute();
            }
        };
        return listener;
    }

    private void handleDeleteResponse(int i, ITrack track, int listSize) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the adapter built in onViewCreated; this one is attached to tracksList further
        // down and stays in use.
        adapter = new LibraryTrackFragmentAdapter(getContext());

        List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
        adapter.setItemsMultiselect(trackList);
        LibraryActivity activity = (LibraryActivity) getActivity();
        TracksFragment trackFragmetn = activity.getTrackFragment();

        // Looked up through the activity, so the activity's layout must contain these ids.
        deleteButton = (ImageView) activity.findViewById(R.id.tracks_delete_button_deezer);
        addToPlaylistButton = (ImageView) activity.findViewById(R.id.tracks_add_to_playlist_button_deezer);
        selectText = (TextView) activity.selectToolbarDeezer.findViewById(R.id.number_of_selected_deezer);
        addAndDeleteButtonsDeezer = (LinearLayout) activity.selectToolbarDeezer.findViewById(R.id.add_and_delete_buttons_deezer);
        multiselectBack = (ImageView) activity.selectToolbarDeezer.findViewById(R.id.select_back_button_deezer);
        // The back arrow leaves select mode: it clears the adapter flag, resets the label, hides
        // the buttons and tells the activity and the parent fragment.
        multiselectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectMode(false);
                selectText.setText(R.string.tracks_select);
                addAndDeleteButtonsDeezer.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                activity.toggleSelectMode(false, 2);
                trackFragmetn.toggleSelectMode(false);
            }
        });

        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
                adapter.setItems(trackList);
            }
        });

        // The adapter calls onSelectMode when select mode starts or ends, and onChecked whenever
        // the checked set changes.
        adapter.setIDelegate(new TrackFragmentAdapter.IDelegate() {
            @Override
            public void onSelectMode(boolean entered) {
                if(entered){
                    activity.toggleSelectMode(true, 2);
                    trackFragmetn.toggleSelectMode(true);
                }
                else{
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtonsDeezer.setVisibility(View.GONE);
                    activity.toggleSelectMode(false, 2);
                    trackFragmetn.toggleSelectMode(false);
                }
            }

            @Override
            public void onChecked(final HashSet<Integer> checkedIndexes, final List<ITrack> checkedList) {
                // Shows the checked count, for example "3", and sets new button listeners on every
                // change so they capture the latest checkedIndexes and checkedList.
                if (checkedIndexes.size() > 0) {
                    selectText.setText("" + checkedIndexes.size());
                    addAndDeleteButtonsDeezer.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With one checked track, the dialog names its title; otherwise it
                            // shows generic text. Both cases use the same delete listener.
                            if (checkedIndexes.size() == 1) {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_from_player) + " \"" + checkedList.get(0).getTitle() + "\"", getResources().getString(R.string.delete_from_player), getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            } else {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_these_songs), getResources().getString(R.string.delete_from_player), getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            }
                        }
                    });
                    addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Wraps the checked tracks in a PlaylistDevice so the add-to-playlist
                            // dialog receives them as one container.
                            PlaylistDevice trackListCointainer = new PlaylistDevice();
                            trackListCointainer.setTracksList(checkedList);
                            AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.popup_add_to_playlist), getResources().getString(R.string.string_ok), getResources().getString(R.string.string_cancel), null, false, -1L, trackListCointainer, null);
                        }
                    });
                } else {
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtonsDeezer.setVisibility(View.GONE);
                }
            }
        });

        tracksList.setAdapter(adapter);
        // After a single track is deleted, reloads all remote tracks into multiselect mode and
        // redraws.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
                adapter.setItemsMultiselect(trackList);
                adapter.notifyDataSetChanged();
            }
        });
        emptyFolder.setVisibility(View.GONE);
        trackListHolderView.setVisibility(View.VISIBLE);

        tracksList.setOnScrollListener(new ListScrollStateListener() {
            @Override
            public void onStateChanged(ListScrollStateListener.ListScrollStates state) {
                activity.getTrackFragment().isListAtBeggining = isListAtTopPosition;
            }
        });

        // Any broadcast with this action redraws the list; onDestroyView unregisters the receiver.
        getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
        ((BaseActivity) getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                // Skips the reload when the fragment is no longer attached, because the activity
                // may still call this callback.
                if (isAdded()) {
                    List<ITrack> trackList = DBController.getInstance().getAllRemoteTracks();
                    adapter.setItemsMultiselect(trackList);
                }
            }
        });

    }
}
