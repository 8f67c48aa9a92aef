/*
 * Shows the tracks of one folder, passed in as a parcelable argument, in a list whose
 * non-selectable header carries the folder name, image and track count. FolderListController fills
 * the adapter and reports the count through a callback. A scroll listener swaps the top bar
 * between the folder title and the search and menu buttons. The back, search and popup-menu clicks
 * navigate or open dialogs. Adapter callbacks remove tracks and update the count and the optional
 * parent fragment. onResume and onPause register and unregister the adapter for equalizer
 * animations under TAG_NAME.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.FolderListController;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.FoldersAdapter;
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;

public class FolderCoverPlaylistFragment extends Fragment {

    private static final String PARAM_DATA = "param_data";
    /**
     * Used both as the log tag and as the key under which the adapter registers for equalizer
     * animations in onResume and unregisters in onPause.
     */
    public static final String TAG_NAME = FolderCoverPlaylistFragment.class.getSimpleName();

    @BindView(R.id.folder_cover_back)
    ImageView folderBack;
    @BindView(R.id.folder_cover_list_of_tracks)
    ListView listOfTracks;
    @BindView(R.id.mini_player_container_fragment)
    LinearLayout miniPlayerContainer;
    @BindView(R.id.top_title_folder_name)
    TextView folderTopTitle;
    @BindView(R.id.folder_cover_search)
    ImageView folderSearchButton;
    @BindView(R.id.folder_cover_more)
    ImageView subMenuButton;

    LibraryTrackAdapter adapter;

    /**
     * Optional and set from outside; while it is null, onRefresh updates only this screen.
     */
    private FoldersFragment parrentFragment;

    /**
     * The folder travels in the arguments Bundle, so onCreateView can read it back under
     * PARAM_DATA. A fragment built without this method has null arguments, and onCreateView would
     * fail on getArguments().
     */
    public static FolderCoverPlaylistFragment create(FolderDevice folderItem) {
        FolderCoverPlaylistFragment fragment = new FolderCoverPlaylistFragment();
        // add data in arguments
        Bundle arguments = new Bundle();
        arguments.putParcelable(PARAM_DATA, folderItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setParrentFragment(FoldersFragment fragment) {
        parrentFragment = fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The header views are looked up before binding and kept as finals, because the count
        // callback and onRefresh below write into numberOfSongs.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.folder_cover_list_header, listOfTracks, false);
        final TextView folderName = (TextView) header.findViewById(R.id.folder_cover_folder_name);
        final TextView numberOfSongs = (TextView) header.findViewById(R.id.folder_cover_number_of_tracks);
        ImageView folderImage = (ImageView) header.findViewById(R.id.folder_cover);

        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_folder_cover_playlist, container, false);
        ButterKnife.bind(this, rootView);

        final FolderDevice folder = getArguments().getParcelable(PARAM_DATA);
        folderName.setText(folder.getFolderName());

        // This initial title can be overwritten by the first scroll callback, which clears it
        // while the header is at the top.
        folderTopTitle.setText(folder.getFolderName());

        folderImage.setImageResource(Utilities.getDefaultFolderImage());

        adapter = new LibraryTrackAdapter(getContext());

        // The controller fills the adapter for this folder and reports the track count through
        // setFolderTrackNumber, which labels the header.
        FolderListController.getInstance().setFolderTrackList(adapter, folder,
            new FolderListController.ILibraryFolderTrack() {
                @Override
                public void setFolderTrackNumber(int numberTrack) {
                    // Counts below 2 take R.string.song_plural and larger ones take
                    // R.string.songs_plural. For example, 1 gives "1 " plus song_plural, 0 gives
                    // "0 " plus song_plural, and 7 gives "7 " plus songs_plural.
                    if (numberTrack < 2) {
                        numberOfSongs.setText(numberTrack
                            + " " + getResources().getString(R.string.song_plural));
                    } else {
                        numberOfSongs.setText(numberTrack
                            + " " + getResources().getString(R.string.songs_plural));
                    }
                }
            });
        listOfTracks.setAdapter(adapter);

        listOfTracks.getViewTreeObserver().addOnScrollChangedListener(
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // The header sits at list position 0. A first visible position above 0 means
                    // the header has scrolled away, so the top bar shows the name and hides both
                    // buttons; at the top it does the reverse.
                    if (listOfTracks.getFirstVisiblePosition() > 0) {
                        folderTopTitle.setText(folder.getFolderName());
                        folderSearchButton.setVisibility(View.GONE);
                        subMenuButton.setVisibility(View.GONE);
                    } else {
                        folderTopTitle.setText("");
                        folderSearchButton.setVisibility(View.VISIBLE);
                        subMenuButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        // Passing false for selectable keeps taps on the header from being treated as item clicks.
        // The header takes position 0, which the scroll check above relies on.
        listOfTracks.addHeaderView(header, null, false);

        folderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryActivity libraryActivity = (LibraryActivity) getActivity();
                // Popping the back stack returns to whatever screen pushed this fragment, so it
                // must have been added with addToBackStack.
                libraryActivity.fragmentManager.popBackStack();
            }
        });

        // Changes only the adapter's list and refreshes it. The count label and the parent
        // fragment are updated only by the onRefresh callback further down.
        adapter.setDeleteTrackDelegate(new DeleteTrackDelegate() {
            @Override
            public void OnDeleteTrack(ITrack track) {
                Log.d(TAG_NAME, "FolderCoverPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                adapter.getItems().remove(track);
                Log.d(TAG_NAME, "FolderCoverPlaylistFragment OnDeleteTrack item::" + adapter.getItems().size());
                adapter.notifyDataSetChanged();
            }
        });

        folderSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The search screen gets this folder's tracks as loaded from DBController at click
                // time. Adding it to the back stack under "searchCover" means back returns here.
                Fragment coverFragmentSearch =
                    SearchCoverFragment.create(DBController.getInstance().getTracksByFolder(folder),
                        null, SearchCoverFragment.FOLDER);
                ft.replace(R.id.library_activity_container, coverFragmentSearch);
                ft.addToBackStack("searchCover");
                ft.commit();
            }
        });

        subMenuButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Context context = FolderCoverPlaylistFragment.this.getContext();
                PopupMenu popup = new PopupMenu(context, subMenuButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_folder, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu item id is passed unchanged to
                        // PopUpUtilities.handleListOfTracks, together with both popup models built
                        // below.
                        int currentPosition = item.getItemId();
                        final FoldersAdapter.DeleteDelegate folderDeleteDelegate =
                            new FoldersAdapter.DeleteDelegate() {
                                @Override
                                public void onDeleteFolder(FolderDevice folder) {
                                    File file = new File(folder.getFolderPath());
                                    File[] children = file.listFiles();
                                    if (children != null && children.length < 1) {
                                        try {
                                            file.getCanonicalFile().delete();
                                            getContext().deleteFile(file.getName());
                                            getContext().sendBroadcast(
                                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.fromFile(new File(folder.getFolderPath()))));
                                        } catch (IOException e) {
                                            Log.e(TAG_NAME, e.getMessage());
                                        }
                                    }
                                }
                            };
                        // Built on every menu click together with the delete model, and both are
                        // handed to handleListOfTracks with the current adapter items.
                        PopUpModelAddListToPlaylist addListToPlayList =
                            new PopUpModelAddListToPlaylist(
                                FolderCoverPlaylistFragment.this.getActivity(),
                                context.getResources().getString(R.string.playlist_add_to_playlist),
                                context.getResources().getString(R.string.playlist_add),
                                context.getResources().getString(R.string.string_cancel), null, false,
                                -1L, folder, null);
                        // Fills the folder name into the delete-confirmation title format string.
                        String newTitle = context.getResources()
                            .getString(R.string.popup_delete_format_title,
                                folder.getFolderName());
                        // The confirm listener from PopUpUtilities receives the folder delete
                        // delegate above, which runs the directory removal on confirmation.
                        PopUpModelDeletePlaylist deletePlaylist =
                            new PopUpModelDeletePlaylist(context, newTitle,
                                getResources().getString(R.string.positive_answer),
                                getResources().getString(R.string.negative_answer),
                                PopUpUtilities.getOnFolderDeleteClickListener(folder, context,
                                    folderDeleteDelegate));
                        PopUpUtilities.handleListOfTracks(adapter.getItems(), currentPosition, folder,
                            addListToPlayList, deletePlaylist, null, null);
                        return true;
                    }
                });

                popup.show();
            }
        });

        adapter.setiAdapterOnRefresh(new IAdapterOnRefresh() {
            @Override
            public void onRefresh(ITrack track) {

                Log.d(TAG_NAME, "FolderCoverPlaylistFragment onRefresh item::"
                    + adapter.getItems().size());
                // The item is removed from the adapter's list before the count is read, so the
                // label below reflects the list after the removal.
                adapter.getItems().remove(track);
                Log.d(TAG_NAME, "FolderCoverPlaylistFragment onRefresh item::"
                    + adapter.getItems().size());
                adapter.notifyDataSetChanged();

                // Uses the same rule as the initial count. For example, removing one of three
                // tracks leaves 2 and the songs_plural label, and removing another leaves 1 and
                // song_plural.
                if (adapter.getItems().size() < 2) {
                    numberOfSongs.setText(adapter.getItems().size()
                        + " " + getResources().getString(R.string.song_plural));
                } else {
                    numberOfSongs.setText(adapter.getItems().size()
                        + " " + getResources().getString(R.string.songs_plural));
                }

                if (parrentFragment != null) {
                    // Asks the parent fragment to reload its items, so the folder list it shows
                    // reflects the removal.
                    parrentFragment.setItems();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is limited to the resumed period and is undone in onPause with the same
        // TAG_NAME key.
        adapter.putToITrackEqualizerAnimationMap(getActivity(), TAG_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.removeFromITrackEqualizerAnimationMap(TAG_NAME);
    }

}
