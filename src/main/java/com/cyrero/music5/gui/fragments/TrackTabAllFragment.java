/*
 * Shows every local and remote track of the library in a grid, lets the user multiselect tracks to
 * delete them or add them to a playlist, and keeps the list current. onActivityCreated builds the
 * adapter and wires its callbacks to the hosting LibraryActivity's selection toolbar. onResume
 * then asks TrackListController to fill the adapter, and a broadcast receiver registered between
 * onResume and onPause refills it on each list-update broadcast. Deleting runs on an AsyncTask
 * that removes local files and their database rows, then rebuilds the adapter from the database on
 * the UI thread and leaves select mode in this fragment, the activity and the parent
 * TracksFragment. The adapter and fragment fields are set in onActivityCreated and read by every
 * later callback, so that method must run before onResume.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackFragmentAdapter;
import com.cyrero.music5.gui.adapters.TrackFragmentAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrackTabAllFragment extends Fragment {

    /**
     * Holds local and remote tracks together; TrackListController fills it when handed this
     * adapter and the fragment.
     */
    LibraryTrackFragmentAdapter adapter;
    /**
     * Self reference set in onActivityCreated so the anonymous callbacks can pass the fragment to
     * TrackListController; it is null before that.
     */
    TrackTabAllFragment fragment;
    private static final String TAG_NAME = TrackTabAllFragment.class.getSimpleName();

    @BindView(R.id.rl_all_tracks_fragment_list)
    RelativeLayout trackListHolderView;
    @BindView(R.id.all_tracks_fragment_list)
    GridView tracksList;
    @BindView(R.id.visibility_empty_list_all)
    RelativeLayout emptyFolder;

    public static int sizeOfAllSongs;

    /**
     * These views belong to the activity's layout and select toolbar, not to this fragment's view,
     * so they are looked up by id in onActivityCreated instead of being bound by ButterKnife.
     */
    ImageView deleteButton;
    ImageView addToPlaylistButton;
    TextView selectText;
    LinearLayout addAndDeleteButtons;
    ImageView multiselectBack;

    Handler mHandler = new Handler();

    private int mFailedDelete = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG_NAME, "[performance-improvements] 1.1 onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_track_tab_all, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG_NAME, "[performance-improvements] 1.1 onViewCreated");

        long onViewCreatedStart = System.currentTimeMillis();

        super.onViewCreated(view, savedInstanceState);
        // Fills the three @BindView fields from the inflated view; the column setup below needs
        // tracksList to be bound first.
        ButterKnife.bind(this, view);

        // A saved layout setting of 0 gives a two-column grid; any other value gives a single
        // column.
        if (SettingsUtil.getSavedSettings("layout")== 0){

            tracksList.setNumColumns(2);
        }else {
            tracksList.setNumColumns(1);

        }

        Log.i(TAG_NAME, "[performance-improvements] 1.1 onViewCreated <---------- overall duration= [" + String.valueOf(System.currentTimeMillis() - onViewCreatedStart) + "]ms");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG_NAME, "[performance-improvements] 1.1 onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        long onActivityCreatedStart = System.currentTimeMillis();

        fragment = this;

        adapter = new LibraryTrackFragmentAdapter(getContext());

        // The cast requires the host to be a LibraryActivity, since its selectToolbarAllSongs
        // field and toggleSelectMode are used; any other host throws ClassCastException here.
        final LibraryActivity activity = (LibraryActivity)getActivity();

        deleteButton = (ImageView) activity.findViewById(R.id.tracks_delete_button_all_songs);
        addToPlaylistButton = (ImageView) activity.findViewById(R.id.tracks_add_to_playlist_button_all_songs);
        selectText = (TextView) activity.selectToolbarAllSongs.findViewById(R.id.number_of_selected_all_songs);
        addAndDeleteButtons = (LinearLayout) activity.selectToolbarAllSongs.findViewById(R.id.add_and_delete_buttons_all_songs);
        multiselectBack = (ImageView) activity.selectToolbarAllSongs.findViewById(R.id.select_back_button_all_songs);
        // The back arrow in the select toolbar leaves select mode: it clears the adapter's select
        // state, redraws, resets the counter text, hides the action buttons and then tells the
        // activity.
        multiselectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapter.setSelectMode(false);
                adapter.notifyDataSetChanged();
                selectText.setText(R.string.tracks_select);
                addAndDeleteButtons.setVisibility(View.GONE);
                activity.toggleSelectMode(false, 0);
            }
        });

        //multiselect count
        adapter.setIDelegate(new TrackFragmentAdapter.IDelegate() {

            @Override
            public void onSelectMode(boolean isSelectMode) {
                // Entering select mode only switches the activity's toolbar; the counter and
                // buttons wait for the first onChecked call.
                if (isSelectMode){
                    activity.toggleSelectMode(true, 0);
                }else {
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtons.setVisibility(View.GONE);
                    activity.toggleSelectMode(false, 0);
                }
            }

            @Override
            public void onChecked(final HashSet<Integer> selectedItems, final List<ITrack> checkedList) {
                // Called on each selection change; with, say, 3 items selected the counter shows
                // "3" and the action buttons appear. Both click listeners are replaced each time
                // so they capture the latest selectedItems and checkedList.
                if (selectedItems.size() > 0) {
                    selectText.setText(""+selectedItems.size());
                    addAndDeleteButtons.setVisibility(View.VISIBLE);

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A single selection puts the track's title from checkedList.get(0) in
                            // the prompt; otherwise a generic plural prompt is shown. Both dialogs
                            // use the same delete listener.
                            if (selectedItems.size() == 1) {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_from_player) + " \"" + checkedList.get(0).getTitle() + "\"", getResources().getString(R.string.delete_from_player), getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            } else {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_these_songs), getResources().getString(R.string.delete_from_player), getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            }
                        }
                    });

                    addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The PlaylistDevice only carries the checked tracks into the
                            // add-to-playlist dialog.
                            PlaylistDevice trackListCointainer = new PlaylistDevice();
                            trackListCointainer.setTracksList(checkedList);

                            AlertDialogUtilities.showDialogAddToPlaylist(TrackTabAllFragment.this.getActivity(), getResources().getString(R.string.popup_add_to_playlist), getResources().getString(R.string.playlist_add), getResources().getString(R.string.string_cancel), null, false, -1, trackListCointainer, null);
                        }
                    });
                }else {
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtons.setVisibility(View.GONE);
                }
            }
        });

        Log.d(TAG_NAME, TAG_NAME+" adapter size = "+ adapter.getCount());

        tracksList.setAdapter(adapter);

        // When the adapter reports a deleted track, the whole list is reloaded through
        // TrackListController instead of removing a single item.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate(){

            @Override
            public void OnDeleteTrack(ITrack track) {

                Log.d(TAG_NAME, "TrackTabAllFragment OnDeleteTrack track:"+ track);

                TrackListController.getInstance().setAllTrackList(adapter, fragment, false, false);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {
                // Rebuilds the multiselect items straight from the database, local tracks first
                // and then remote ones; the track argument is not used.
                List<ITrack> items = new ArrayList<>();

                items.addAll(DBController.getInstance().getAllLocalTracks());
                items.addAll(DBController.getInstance().getAllRemoteTracks());

                adapter.setItemsMultiselect(items);

                Log.d(TAG_NAME, "TrackTabAllFragment onRefresh item::"+ items.size());

                adapter.notifyDataSetChanged();
            }
        });

        ((BaseActivity) getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                // Registered with the base activity so a playlist refresh triggered elsewhere
                // reloads this list too.
                TrackListController.getInstance().setAllTrackList(adapter, fragment, false, false);
            }
        });

        Log.i(TAG_NAME, "[performance-improvements] 1.1 onActivityCreated <---------- overall duration= [" + String.valueOf(System.currentTimeMillis() - onActivityCreatedStart) + "]ms");
    }

    /**
     * Shows either the empty-library placeholder or the list holder, never both.
     */
    public void setEmpty(boolean isEmpty) {
        if (isEmpty) {
            emptyFolder.setVisibility(View.VISIBLE);
            trackListHolderView.setVisibility(View.GONE);
        } else {
            emptyFolder.setVisibility(View.GONE);
            trackListHolderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        long onResumeStart = System.currentTimeMillis();

        Log.i(TAG_NAME, "[performance-improvements] 1.1 onResume");

        // The fourth argument is true only here; the receiver, delete and refresh paths all pass
        // false.
        TrackListController.getInstance().setAllTrackList(adapter, fragment, false, true);
        adapter.notifyDataSetChanged();

        Log.i(TAG_NAME, "[performance-improvements] 1.1 onResume <---------- overall duration= [" + String.valueOf(System.currentTimeMillis() - onResumeStart) + "]ms");

        // Registers the adapter under TAG_NAME; onPause removes the same key, so each resume and
        // pause pair stays balanced.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);

        // The receiver is registered here and unregistered in onPause, so list updates arrive only
        // while the fragment is resumed.
        getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));

    }

    @Override
    public void onPause() {
        super.onPause();

        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);

        getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    /**
     * Reloads the whole track list on each list-update broadcast.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver(){



        @Override
        public void onReceive(final Context context, Intent intent) {

            // The isAdded check keeps getActivity() from being used after the fragment has been
            // detached.
            if(isAdded()) {
                final long onCreateViewStart = System.currentTimeMillis();


                // Posts the reload to the UI thread because the adapter and its views must be
                // changed there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        TrackListController.getInstance().setAllTrackList(adapter, fragment, false, false);
                        adapter.notifyDataSetChanged();

                        Log.i(TAG_NAME, "[performance-improvements] 1.1 onCreateView <---------- overall duration= [" + String.valueOf(System.currentTimeMillis() - onCreateViewStart) + "]ms");


                    }
                });
            }

        }

    };

    public interface OnDetectScrollListener {
        public void onUpScrolling();

        public void onDownScrolling();
    }


    /**
     * Builds the confirm-button listener for the delete dialog. The list is captured when the
     * listener is built, so the tracks removed are those checked when the delete button was
     * tapped.
     */
    public DialogInterface.OnClickListener getOnDeleteCheckedListener( List<ITrack> list) {

        final List<ITrack> listToDelete = list;

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                final int listSize = listToDelete.size();
                // The application context is taken on the UI thread before the task starts, so the
                // background loop never needs the fragment's activity.
                final Context appContext = getActivity().getApplicationContext();

                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... voids) {
                        // For a local track the file at its canonical path is deleted; if that
                        // fails the track is skipped, so its database row stays and no scan
                        // broadcast is sent.
                        for(int i = 0 ; i < listSize; i++){

                            final ITrack track = listToDelete.get(i);

                            if(track.isLocal()){

                                File file = new File(track.getPath());

                                try {
                                    File target = file.getCanonicalFile();
                                    if (!Utilities.deleteFile(target)) {
                                        continue;
                                    }
                                    // Also removes a file with the same name from the app's
                                    // private files directory; Context.deleteFile just returns
                                    // false when there is none.
                                    appContext.deleteFile(file.getName());

                                    //trigger ms scan file
                                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));

                                    // The scan broadcast for the now missing path lets the system
                                    // media store drop the entry; the database row is removed
                                    // last, only after the file is gone.
                                    DBController.getInstance().deleteTrack(track);

                                } catch (IOException e) {
                                    // An IOException from getCanonicalFile skips that track, and
                                    // the loop carries on with the next one.
                                    Log.e(TAG_NAME, e.getMessage());
                                }
                            }else {
                                try {
                                    // Remote tracks are not deleted here; each waits 50 ms and is
                                    // passed to handleDeleteResponse with its index and the total
                                    // count.
                                    Thread.sleep(50);
                                } catch (InterruptedException e1) {
                                    Log.e(TAG_NAME, e1.getMessage());
                                }
                                handleDeleteResponse(i,track, listSize);
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // Runs on the UI thread after every track has been handled, and returns
                        // early if the fragment was detached meanwhile, since getActivity() would
                        // then be null.
                        LibraryActivity activity = (LibraryActivity)getActivity();
                        if (activity == null || !isAdded()) {
                            return;
                        }
                        TracksFragment trackFragmetn= activity.getTrackFragment();


                        List<ITrack> items = new ArrayList<>();

                        // Uses the sorted local list, unlike the unsorted one in onRefresh; remote
                        // tracks are appended after the local ones.
                        items.addAll(DBController.getInstance().getAllLocalTracksSorted());
                        items.addAll(DBController.getInstance().getAllRemoteTracks());

                        Log.d(TAG_NAME, "OnDeleteCheckedListener items = "+items.size());

                        // Leaves select mode everywhere it is shown: in the adapter, the activity
                        // and the parent TracksFragment. It then restores the main toolbar, the
                        // tabs and the track tab layout while hiding the select toolbar.
                        adapter.setItemsMultiselect(items);
                        adapter.notifyDataSetChanged();
                        adapter.setSelectMode(false);
                        activity.toggleSelectMode(false, 0);
                        trackFragmetn.toggleSelectMode(false);
                        activity.toolbar.setVisibility(View.VISIBLE);
                        activity.selectToolbarAllSongs.setVisibility(View.GONE);
                        activity.tabs.setVisibility(View.VISIBLE);
                        trackFragmetn.trackTabLayout.setVisibility(View.VISIBLE);

                    }
                }.execute();

            }
        };

        return listener;
    }

    private void handleDeleteResponse(int count,final ITrack track, int numberOfTracks) {
    }

}
