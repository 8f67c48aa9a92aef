/*
 * Shows the device's local tracks in a grid, swapping in an empty placeholder when there are none,
 * and runs a multiselect mode that deletes the checked tracks or adds them to a playlist. Views
 * are bound in onViewCreated, and the adapter is built in onActivityCreated, which runs
 * afterwards. onActivityCreated fills the adapter through TrackListController and wires the
 * activity's select toolbar through the adapter's IDelegate. The adapter is reloaded from three
 * sources: a broadcast receiver registered from onResume to onPause, a MusicRetrieverService
 * callback set in onViewCreated and cleared in onDestroyView, and the activity's RefreshPlaylist
 * hook. Deletion runs on an AsyncTask that removes files and database rows, then reloads the local
 * tracks and leaves select mode.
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
import com.cyrero.music5.analytics.event.SongShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackFragmentAdapter;
import com.cyrero.music5.gui.adapters.TrackFragmentAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.services.MusicRetrieverService;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TrackTabLocalFragment extends Fragment {

    /**
     * Used both as the log tag and as the key under which this adapter joins and leaves the
     * equalizer animation map in onResume and onPause.
     */
    private static final String TAG_NAME = TrackTabLocalFragment.class.getSimpleName();

    @BindView(R.id.tracks_fragment_list)
    public GridView tracksList;
    @BindView(R.id.rl_tracks_fragment_list)
    public RelativeLayout trackListHolderView;

    /**
     * These select toolbar views are not bound by ButterKnife, because they live in the activity's
     * layout; onActivityCreated looks them up through the activity.
     */
    TextView selectText;
    ImageView deleteButton;
    ImageView addToPlaylistButton;
    ImageView multiselectBack;
    LinearLayout addAndDeleteButtonsLocal;
    @BindView(R.id.visibility_empty_list_local)
    RelativeLayout emptyFolder;

    /**
     * Created in onActivityCreated, so onResume, onPause and every callback here depend on that
     * method having run first.
     */
    private LibraryTrackFragmentAdapter adapter;

    /**
     * Registered in onResume and unregistered in onPause, so it only reloads while the fragment is
     * resumed.
     */
    BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            TrackListController.getInstance().setLocalTrackList(adapter, false, true);
            // Recomputed after the reload so the placeholder and the list holder match the new
            // contents.
            setEmpty(TrackListController.getInstance().isTrackListEmpty(adapter));
            adapter.notifyDataSetChanged();

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG_NAME, "[performance-improvements] 1.2 onCreateView");
        View tracks = inflater.inflate(R.layout.fragment_track_tab_local, container, false);

        return tracks;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG_NAME, "[performance-improvements] 1.2 onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        final BaseActivity baseActivity = (BaseActivity) getActivity();
        // The isAdded guard keeps a detached fragment from touching the adapter; unlike the
        // receiver, this path passes false as the last flag and does not notify the adapter.
        baseActivity.setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {

                if(isAdded()) {
                    TrackListController.getInstance().setLocalTrackList(adapter, false, false);
                }
            }
        });

        ButterKnife.bind(this, view);
        // The saved layout setting picks the column count: 0 gives a two-column grid, and any
        // other value gives a single-column list.
        int layout = SettingsUtil.getSavedSettings("layout");

        // 0 is the grid layout
        if (layout == 0) {
            tracksList.setNumColumns(2);
        } else {

            tracksList.setNumColumns(1);
        }

        // The reload is posted to the UI thread so that the adapter change and
        // notifyDataSetChanged run there, whatever thread the service calls from.
        MusicRetrieverService.setILocalPlaylist(new MusicRetrieverService.ILocalPlaylist() {
            @Override
            public void refreshLocalPlaylist() {
                if (isAdded()) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TrackListController.getInstance().setLocalTrackList(adapter,false,true);
                            adapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static callback stops the service from calling into this fragment once its
        // views are gone.
        MusicRetrieverService.setILocalPlaylist(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG_NAME, "[performance-improvements] 1.2 onResume");
        // Paired with the removal in onPause, so the adapter is in the animation map only while
        // the fragment is resumed.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
        adapter.notifyDataSetChanged();
        getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
        getActivity().unregisterReceiver(trackListUpdateReceiver);
    }

    /**
     * Keeps exactly one of the two views visible: the empty placeholder or the list holder.
     */
    public void setEmpty(boolean empty) {
        if (empty) {
            emptyFolder.setVisibility(View.VISIBLE);
            trackListHolderView.setVisibility(View.GONE);
        } else {
            emptyFolder.setVisibility(View.GONE);
            trackListHolderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The returned listener captures the checked list as it was when the dialog was built and
     * deletes exactly those tracks once the user confirms.
     */
    public DialogInterface.OnClickListener getOnDeleteCheckedListener(final List<ITrack> list) {
        DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Taken on the UI thread while the fragment is attached, so the background loop
                // never calls getActivity.
                final Context appContext = getActivity().getApplicationContext();

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        // A local track loses its file first; if Utilities.deleteFile returns
                        // false, the loop continues and the database row is kept.
                        for (ITrack track : list) {
                            if (track.isLocal()) {
                                File file = new File(track.getPath());
                                try {

                                    // The canonical path resolves links and relative parts before
                                    // deleting. If this throws, the error is logged and the row is
                                    // still deleted below, because only a false return skips it.
                                    File target = file.getCanonicalFile();
                                    if (!Utilities.deleteFile(target)) {
                                        continue;
                                    }
                                    // Also removes any file with the same name from the app's
                                    // private files directory. The scan broadcast uses the track's
                                    // original path so that the media store refreshes that entry.
                                    appContext.deleteFile(file.getName());
                                    appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));

                                } catch (IOException e) {
                                    Log.e(TAG_NAME, e.getMessage());
                                }

                            } else {
                                try {

                                    // A track that is not local has no file to delete; it waits 50
                                    // ms before its row is removed.
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    Log.e(TAG_NAME, e.getMessage());
                                }
                            }


                            // Runs for every track in the list, local or not, unless its file
                            // could not be deleted.
                            DBController.getInstance().deleteTrack(track);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // onPostExecute runs on the UI thread. If the fragment has been detached
                        // by then, getActivity is null, and the database changes stand without any
                        // UI update.
                        LibraryActivity activity = (LibraryActivity) getActivity();
                        if (activity == null) {
                            return;
                        }

                        // Reloads from the database rather than filtering the old list, so any
                        // track whose file could not be deleted still shows.
                        List<ITrack> newList = new ArrayList<ITrack>();
                        newList.addAll(DBController.getInstance().getAllLocalTracks());
                        Log.d(TAG_NAME, TAG_NAME + " getOnDeleteCheckedListener Local items = " + newList.size());

                        adapter.setItemsMultiselect(newList);
                        adapter.notifyDataSetChanged();
                        adapter.setSelectMode(false);

                        // Leaves select mode and restores the normal toolbar and tabs, undoing
                        // what entering select mode showed.
                        activity.toggleSelectMode(false, 1);
                        activity.toolbar.setVisibility(View.VISIBLE);
                        activity.selectToolbarLocal.setVisibility(View.GONE);
                        activity.tabs.setVisibility(View.VISIBLE);
                    }
                }.execute();
            }
        };
        return onDelete;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filled with the same flags as the broadcast receiver uses; the empty check further down
        // depends on this load.
        adapter = new LibraryTrackFragmentAdapter(getContext());
        TrackListController.getInstance().setLocalTrackList(adapter, false, true);
        final LibraryActivity activity = (LibraryActivity) getActivity();

        // The delete and add buttons are found anywhere in the activity, while the label, button
        // row and back button are looked up inside selectToolbarLocal.
        deleteButton = (ImageView) activity.findViewById(R.id.tracks_delete_button_local);
        addToPlaylistButton = (ImageView) activity.findViewById(R.id.tracks_add_to_playlist_button_local);

        selectText = (TextView) activity.selectToolbarLocal.findViewById(R.id.number_of_selected_local);
        addAndDeleteButtonsLocal = (LinearLayout) activity.selectToolbarLocal.findViewById(R.id.add_and_delete_buttons_local);
        multiselectBack = (ImageView) activity.selectToolbarLocal.findViewById(R.id.select_back_button_local);
        // The back button leaves select mode by hand: it resets the label, hides the action
        // buttons and redraws the unchecked items.
        multiselectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapter.setSelectMode(false);

                selectText.setText(R.string.tracks_select);
                addAndDeleteButtonsLocal.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                activity.toggleSelectMode(false, 1);
            }
        });

        // onChecked rebinds both button listeners on every change, so each click sees the latest
        // checkedItems and checkedList.
        adapter.setIDelegate(new TrackFragmentAdapter.IDelegate() {
            @Override
            public void onSelectMode(boolean enterSelect) {
                if (enterSelect) {
                    activity.toggleSelectMode(true, 1);
                } else {
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtonsLocal.setVisibility(View.GONE);
                    activity.toggleSelectMode(false, 1);
                }
            }

            @Override
            public void onChecked(final HashSet<Integer> checkedItems, final List<ITrack> checkedList) {
                if (checkedItems.size() > 0) {
                    // The label shows the count, for example "3" when three items are checked.
                    selectText.setText("" + checkedItems.size());
                    addAndDeleteButtonsLocal.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // With one checked item, the dialog names that track's title in
                            // quotes; with two or more, it shows the generic plural message.
                            if (checkedItems.size() == 1) {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_from_player) + " \"" + checkedList.get(0).getTitle()
                                        + "\"", getResources().getString(R.string.delete_from_player), getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            } else {
                                AlertDialogUtilities.showDeleteDialog(activity, getResources().getString(R.string.delete_these_songs), getResources().getString(R.string.delete_from_player),
                                        getResources().getString(R.string.string_cancel), getOnDeleteCheckedListener(checkedList));
                            }
                        }
                    });
                    addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The checked tracks are wrapped in a PlaylistDevice, which is the
                            // container that the add-to-playlist dialog takes.
                            PlaylistDevice trackListCointainer = new PlaylistDevice();
                            trackListCointainer.setTracksList(checkedList);
                            AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getResources().getString(R.string.popup_add_to_playlist), getResources().getString(R.string.string_ok),
                                    getResources().getString(R.string.string_cancel), null, false, -1, trackListCointainer, null);
                        }
                    });
                } else {
                    // When no item is checked, the label goes back to its prompt and the action
                    // buttons are hidden.
                    selectText.setText(R.string.tracks_select);
                    addAndDeleteButtonsLocal.setVisibility(View.GONE);
                }
            }
        });

        tracksList.setAdapter(adapter);
        // After a single-track delete from the adapter, the list reloads with false as the last
        // flag and is then redrawn.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                Log.d(TAG_NAME, "TrackTabLocalFragment OnDeleteTrack track:" + track);
                TrackListController.getInstance().setLocalTrackList(adapter, false, false);
                adapter.notifyDataSetChanged();
            }
        });

        // Sets the initial empty state the same way setEmpty does.
        if (TrackListController.getInstance().isTrackListEmpty(adapter)) {
            emptyFolder.setVisibility(View.VISIBLE);
            trackListHolderView.setVisibility(View.GONE);
        } else {
            emptyFolder.setVisibility(View.GONE);
            trackListHolderView.setVisibility(View.VISIBLE);
        }
        ((BaseActivity) getActivity()).setRefreshPlaylist(new BaseActivity.RefreshPlaylist() {
            @Override
            public void onRefresh() {
                // Same guarded reload as the hook set in onViewCreated, registered again now that
                // the adapter exists.
                if (isAdded()) {
                    TrackListController.getInstance().setLocalTrackList(adapter, false, false);
                }
            }

        });

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // An analytics SongShow event is sent each time this tab becomes visible to the user.
        super.setUserVisibleHint(visible);

        if (visible) {
            AnaltyticsImpl.sendEvent(SongShow.class);
        }
    }

}
