/*
 * Lists folders in a single-column grid for multi-selection, taking the list from a static field
 * that create sets. The adapter reports the checked set back through IDelegate. That shows the
 * delete and add-to-playlist buttons with the selected count, and rewires their click handlers to
 * the current selection. Confirming delete removes each selected folder's tracks from the database
 * and, except on SD card, from disk. Emptied folders are removed, playback stops if a deleted
 * track was playing, and LibraryActivity is restarted on the folders tab. checkedList is a
 * separate list kept through its add and remove helpers.
 */
package com.cyrero.music5.gui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.FolderMultiselectAdapter;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.Utilities;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FolderMultiselectFragment extends Fragment {
    private static final String TAG = "FolderMultiselectFragment";

    @BindView(R.id.folders_multiselect_fragment_list)
    GridView folderMultiselectList;
    @BindView(R.id.number_of_selected_folder)
    TextView numberOfSelectedItems;
    @BindView(R.id.select_folder_back_button)
    ImageView backButton;
    @BindView(R.id.add_and_delete_buttons_folder)
    LinearLayout addAndDeleteButtons;
    @BindView(R.id.folder_delete_button)
    ImageView deleteButton;
    @BindView(R.id.folder_add_to_playlist_button)
    ImageView addToPlaylistButton;

    FolderMultiselectAdapter adapter;
    /**
     * Public and changed only through the helpers below. It is independent of the adapter's own
     * checked set, which drives the buttons.
     */
    public List<FolderDevice> checkedList = new ArrayList<>();
    /**
     * Static, so the list is shared by every instance and outlives them. A fragment created again
     * without create reuses whichever list was set last.
     */
    static List<FolderDevice> listItems;

    public static FolderMultiselectFragment create(List<FolderDevice> items) {
        listItems = items;
        return new FolderMultiselectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_folder_multiselect, container, false);
        ButterKnife.bind(this, rootView);

        // A single column makes the grid behave as a vertical list.
        folderMultiselectList.setNumColumns(1);
        adapter = new FolderMultiselectAdapter(getContext());
        adapter.setItems(listItems);
        folderMultiselectList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryActivity libraryActivity = (LibraryActivity) getActivity();
                libraryActivity.fragmentManager.popBackStack();
            }
        });

        adapter.setIDelegate(new FolderMultiselectAdapter.IDelegate() {
            @Override
            public void onSelectMode(boolean selectMode) {

            }

            @Override
            public void onChecked(HashSet<Integer> checkedSet, final List<FolderDevice> folders) {
                // Each callback reinstalls both click handlers, so they always act on the folders
                // list from the latest selection. For example, three checked folders show "3";
                // none checked hides the buttons and shows the select prompt.
                if (checkedSet.size() > 0) {
                    addAndDeleteButtons.setVisibility(View.VISIBLE);
                    numberOfSelectedItems.setText(checkedSet.size() + "");

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialogUtilities.showDeleteDialog(
                                FolderMultiselectFragment.this.getContext(),
                                getContext().getResources().getString(R.string.delete_these_folders),
                                FolderMultiselectFragment.this.getContext().getResources().getString(R.string.delete_from_player),
                                getResources().getString(R.string.string_cancel),
                                getOnDeleteClickListener(folders));
                        }
                    });

                    addToPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialogUtilities.showDialogAddFoldersToPlaylist(
                                FolderMultiselectFragment.this.getActivity(),
                                FolderMultiselectFragment.this.getContext(),
                                getResources().getString(R.string.playlist_add_to_playlist),
                                getResources().getString(R.string.playlist_add),
                                getResources().getString(R.string.string_cancel),
                                folders);
                        }
                    });

                } else {
                    addAndDeleteButtons.setVisibility(View.GONE);
                    numberOfSelectedItems.setText(getResources().getString(R.string.string_select));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public DialogInterface.OnClickListener getOnDeleteClickListener(final List<FolderDevice> folders) {
        DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declared outside the folder loop, so once any deleted track was playing, the
                // flag stays true for the remaining folders.
                boolean trackIsPlaying = false;
                adapter.resetItems();
                // The adapter is reloaded from DBController before any track is deleted.
                adapter.setItems(DBController.getInstance().getAllFolders());
                for (FolderDevice folder : folders) {
                    // Tracks are copied into a fresh list, so the loop walks its own list while
                    // deleteTrack changes the database.
                    List<ITrack> tracks = new ArrayList<ITrack>();
                    tracks.addAll(DBController.getInstance().getTracksByFolder(folder));
                    boolean isSDFolder = Utilities.isSDCardFile(folder.getFolderPath());
                    for (ITrack track : tracks) {

                        File file = new File(track.getPath());
                        try {
                            // On an SD card the file stays on disk and only the database record is
                            // removed; the toast further down reports the SD case.
                            if (!isSDFolder) {
                                file.getCanonicalFile().delete();
                                getContext().deleteFile(file.getName());
                                getContext().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(track.getPath()))));
                            }
                            DBController.getInstance().deleteTrack(track);

                            if (PlayerController.getInstance().isThisTrackPlaying(track)) {
                                trackIsPlaying = true;
                            }

                            //Remove folder if folder is NOT sdcard folder and is empty
                            File fileFolder = new File(folder.getFolderPath());

                            // Checked after every track, so the directory is removed as soon as
                            // its last file is gone. listFiles() returns null if the path is not a
                            // readable directory, which skips removal.
                            File[] remaining = fileFolder.listFiles();
                            if (remaining != null && remaining.length < 1 && !isSDFolder) {

                                try {
                                    fileFolder.getCanonicalFile().delete();
                                    getContext().deleteFile(fileFolder.getName());
                                    getContext().sendBroadcast(
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(new File(folder.getFolderPath()))));
                                } catch (IOException e) {
                                    Log.e(TAG, e.getMessage());
                                }
                            }

                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                    // Hides the sliding panel and keeps it hidden until the next play, stops the
                    // player, then lets the activity decide whether to show the player again.
                    if (trackIsPlaying) {
                        SlideUpPanelShowingController.getInstance().setShowForcedState(true);
                        SlideUpPanelShowingController.getInstance()
                            .setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                        SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
                        PlayerController.getInstance().stop();
                        ((BaseActivity) getActivity()).showPlayerIfPlaying();
                    }

                    // One toast is shown per processed folder, either the SD-card message or a
                    // success message with the folder name.
                    if (isSDFolder) {
                        Toast.makeText(getContext(), R.string.toast_delete_sdcard_folder_error,
                            Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(),
                            getString(R.string.toast_delete_folder_success, folder.getFolderName()),
                            Toast.LENGTH_SHORT).show();
                    }
                }
                // CLEAR_TOP brings the existing LibraryActivity to the top, and the extra asks it
                // to reopen on the folders tab after the deletions.
                Intent intentLibrary = new Intent(getContext(), LibraryActivity.class);
                intentLibrary.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentLibrary.putExtra("FRAGMENT_TO_GO_BACK", LibraryTabsAdapter.FOLDERS_POSITION);
                startActivity(intentLibrary);
            }
        };
        return onDelete;
    }

    public List<FolderDevice> getCheckedList() {
        return checkedList;
    }

    public void addFolderToCheckedList(FolderDevice item) {
        // contains() uses equals, so a folder equal to one already in the list is not added twice.
        if (!checkedList.contains(item)) {
            checkedList.add(item);
        }
    }

    public void removeFolderFromCheckedList(FolderDevice item) {
        // Removes the first equal entry; nothing changes if the folder is not in the list.
        checkedList.remove(item);
    }
}
