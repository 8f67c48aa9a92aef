/*
 * Adds tracks to playlists the user has checked, as queued background work, and then reports the
 * result. Static helpers pack the playlist list and either a folder list or a single track list
 * container into an intent and start the service. onHandleIntent dispatches on the action to one
 * of two workers, each skipping the first playlist entry. The folder worker copies each folder's
 * tracks from the database into every checked playlist. The container worker has the container
 * record itself into each one. Feedback is a broadcast of the song-list update action, a toast
 * posted through the main-looper handler, or both, chosen by boolean extras.
 */
package com.cyrero.music5.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.model.impl.AlbumDevice;
import com.cyrero.music5.model.impl.ArtistDevice;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.model.impl.GenreDevice;
import com.cyrero.music5.model.impl.PlaylistDeezerPartners;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link IntentService} subclass adding folders or track list containers
 * to the checked playlists on a separate handler thread.
 */
public class MusicSaveService extends IntentService {

    private static final String TAG = "MusicSaveService";
    private static final String ACTION_ADD_FOLDER_TO_PLAYLIST = "com.cyrero.music5.services.players.action.add_folder_to_playlist";
    private static final String ACTION_ADD_LIST_TO_PLAYLIST = "com.cyrero.music5.services.players.action.add_list_to_playlist";

    private static final String PLAYLIST = "playlist";
    private static final String FOLDERS = "folders";
    private static final String TRACKLIST_CONTAINER = "tracklist_container";
    /**
     * These two flags pick the completion feedback in addListToPlayList; when neither is true, a
     * formatted toast naming the container and the playlists is shown instead.
     */
    private static final String WORK_DONE_NOTIFY_ONLY = "work_done_notify_only";
    private static final String WORK_DONE_NOTIFY = "work_done_notify";

    /**
     * Bound to the main looper so that showToast can post toasts from the worker thread that
     * onHandleIntent runs on.
     */
    private Handler mMainHandler;

    public MusicSaveService() {
        super("MusicSaveService");
        // With redelivery on, an intent whose onHandleIntent had not returned when the process
        // died is delivered again, and the add is run again from the start.
        setIntentRedelivery(true);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts this service to add the tracks of the given folders to the checked
     * playlists. If the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void createAddFolderToPlaylist(Context context, ArrayList<IPlaylist> playlistList, ArrayList<FolderDevice> selectedFolders) {


        Intent intent = new Intent(context, MusicSaveService.class);
        intent.setAction(ACTION_ADD_FOLDER_TO_PLAYLIST);

        intent.putParcelableArrayListExtra(PLAYLIST, playlistList);
        intent.putParcelableArrayListExtra(FOLDERS, selectedFolders);

        context.startService(intent);
    }

    /**
     * This form sets WORK_DONE_NOTIFY_ONLY, so on completion only the song-list broadcast is sent
     * and no toast is shown.
     */
    public static void createAddListToPlayList(Context context, ArrayList<IPlaylist> playlistList, ITrackListContainer trackListContainer) {
        Intent intent = new Intent(context, MusicSaveService.class);
        intent.setAction(ACTION_ADD_LIST_TO_PLAYLIST);

        intent.putParcelableArrayListExtra(PLAYLIST, playlistList);
        intent.putExtra(TRACKLIST_CONTAINER, trackListContainer);

        intent.putExtra(WORK_DONE_NOTIFY_ONLY, true);

        context.startService(intent);
    }

    /**
     * Passing true gives the broadcast plus a success toast; passing false leaves both flags
     * false, so the container-and-playlists toast is shown instead, with no broadcast.
     */
    public static void createAddListToPlayList(Context context, ArrayList<IPlaylist> playlistList, ITrackListContainer trackListContainer, boolean isShowAddSeccuseToast) {
        Intent intent = new Intent(context, MusicSaveService.class);
        intent.setAction(ACTION_ADD_LIST_TO_PLAYLIST);

        intent.putParcelableArrayListExtra(PLAYLIST, playlistList);
        intent.putExtra(TRACKLIST_CONTAINER, trackListContainer);

        intent.putExtra(WORK_DONE_NOTIFY, isShowAddSeccuseToast);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs one intent at a time on the IntentService worker thread; a null intent or an
        // unknown action does nothing.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_ADD_FOLDER_TO_PLAYLIST.equals(action)) {
                addFolderToPlayList(intent);
            } else if (ACTION_ADD_LIST_TO_PLAYLIST.equals(action)) {
                addListToPlayList(intent);
            }

        }
    }


    /**
     * add list to playlist, the list including playlists, artists, albums....
     *
     * @param intent
     */
    private void addListToPlayList(Intent intent) {
        ArrayList<IPlaylist> playlistList = intent.getParcelableArrayListExtra(PLAYLIST);
        ITrackListContainer trackListContainer = intent.getParcelableExtra(TRACKLIST_CONTAINER);

        // The title is resolved from the concrete type; any other type leaves it empty, which
        // selects the song-only toast further down.
        String containerTitle = "";
        if (trackListContainer instanceof PlaylistViewModel) {
            PlaylistViewModel playlistViewModel = (PlaylistViewModel) trackListContainer;
            containerTitle = playlistViewModel.getTitle();
        } else if (trackListContainer instanceof PlaylistDevice) {
            PlaylistDevice playlistDevice = (PlaylistDevice) trackListContainer;
            containerTitle = playlistDevice.getTitle();
        } else if (trackListContainer instanceof PlaylistDeezerPartners) {
            PlaylistDeezerPartners playlistDeezerPartners = (PlaylistDeezerPartners) trackListContainer;
            containerTitle = playlistDeezerPartners.getTitle();
        } else if (trackListContainer instanceof AlbumDevice) {
            AlbumDevice almDevice = (AlbumDevice) trackListContainer;
            containerTitle = almDevice.getTitle();
        } else if (trackListContainer instanceof ArtistDevice) {
            ArtistDevice artistDevice = (ArtistDevice) trackListContainer;
            containerTitle = artistDevice.getName();
        } else if (trackListContainer instanceof FolderDevice) {
            FolderDevice folderDevice = (FolderDevice) trackListContainer;
            containerTitle = folderDevice.getFolderName();
        } else if (trackListContainer instanceof GenreDevice) {
            GenreDevice genreDevice = (GenreDevice) trackListContainer;
            containerTitle = genreDevice.getName();
        }

        String playListTitles = "";
        // Index 0 is the dialog's "create new playlist" cell, skipped as in addFolderToPlayList.
        for (int i = 1; i < playlistList.size(); i++) {
            IPlaylist item = playlistList.get(i);
            if (item.isCheck()) {
                // With "Rock" and "Jazz" checked, this builds ` " Rock ", " Jazz ",` and the
                // trailing comma is cut below, giving ` " Rock ", " Jazz "`.
                playListTitles = playListTitles + " \" " + item.getTitle() + " \",";
                // The container writes its own tracks into the checked playlist and passes itself
                // as the source list.
                trackListContainer.recordTrackListToPlaylist(trackListContainer, item);
            }
        }

        if (playListTitles.endsWith(",")) {
            playListTitles = playListTitles.substring(0, playListTitles.length() - 1);
        }

        boolean isWorkDoneNotifyOnly = intent.getBooleanExtra(WORK_DONE_NOTIFY_ONLY, false);
        boolean isWorkDoneNotify = intent.getBooleanExtra(WORK_DONE_NOTIFY, false);
        // Either flag sends the song-list update broadcast; only WORK_DONE_NOTIFY also shows the
        // fixed success toast.
        if (isWorkDoneNotify || isWorkDoneNotifyOnly) {
            sendBroadcast(new Intent(MusicRetrieverService.UPDATE_SONG_LIST_ACTION));
            if (isWorkDoneNotify) {
                ToastUtils.show(this, R.string.toast_adding_to_playlist_successfully);
            }
        } else {
            String toast = "";
            if (TextUtils.isEmpty(containerTitle)) {
                toast = String.format(getString(R.string.toast_song_add_to_playlist), playListTitles);
            } else {
                toast = String.format(getString(R.string.toast_playlist_add_to_playlist), containerTitle, playListTitles);
            }

            showToast(toast);
        }
    }

    private void addFolderToPlayList(Intent intent) {
        List<IPlaylist> playlistList = intent.getParcelableArrayListExtra(PLAYLIST);
        List<FolderDevice> folderDeviceList = intent.getParcelableArrayListExtra(FOLDERS);
        boolean isAddedToPlaylist = false;
        String folderTitles = "";
        String playListTitles = "";
        // For folders "Music" and "Downloads" this gives " Music, Downloads," and the trailing
        // comma is then removed.
        for (FolderDevice item : folderDeviceList) {
            folderTitles = folderTitles + " " + item.getFolderName() + ",";
        }

        if (folderTitles.length() > 0) {
            folderTitles = folderTitles.substring(0, folderTitles.length() - 1);
        }

        // Starts at 1 and skips the first cell, as addListToPlayList does. Every checked playlist
        // gets the tracks of every selected folder, and the database is queried once per folder
        // for each checked playlist.
        for (int i = 1; i < playlistList.size(); i++) {
            IPlaylist item = playlistList.get(i);
            if (item.isCheck()) {
                isAddedToPlaylist = true;
                for (FolderDevice itemFolder : folderDeviceList) {
                    List<ITrack> tracksByFolder = DBController.getInstance().getTracksByFolder(itemFolder);
                    DBController.getInstance().addTracksToPlaylist(tracksByFolder, item);
                }

                playListTitles = playListTitles + " " + item.getTitle() + ",";
            }
        }

        if (playListTitles.length() > 0) {
            playListTitles = playListTitles.substring(0, playListTitles.length() - 1);
        }

        // No toast is shown when no playlist was checked.
        if (isAddedToPlaylist) {
            String toast = "";
            // The plural message is used for two or more folders; a single folder uses the
            // singular one.
            if (folderDeviceList.size() > 1) {
                toast = String.format(getResources().getString(R.string.toast_many_add_to_playlist), folderTitles, playListTitles);
            } else {
                toast = String.format(getResources().getString(R.string.toast_one_add_to_playlist), folderTitles, playListTitles);
            }

            showToast(toast);
        }

    }

    /**
     * Posts to the main thread, so it can be called from the worker thread; the toast shows with
     * long duration.
     */
    protected void showToast(final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(MusicSaveService.this, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

}
