/*
 * Backs the popup menus for single tracks and for track lists. A menu item id is routed to a
 * handler that queues tracks in the player, opens the add-to-playlist, edit or delete dialogs, or
 * sets a ringtone. The dialog click listeners built here delete files, database rows and player
 * entries. Tracks that are not local are first written with createTrack and read back with
 * getTrackByOrigId, so the player and the dialogs get the stored copy. The cover-opening methods
 * swap a fragment into LibraryActivity when it is the current activity, and otherwise start
 * LibraryActivity with the item as an extra.
 */
package com.cyrero.music5.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.controllers.SlideUpPanelShowingController;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.DeleteTrackDelegate;
import com.cyrero.music5.gui.adapters.FoldersAdapter;
import com.cyrero.music5.gui.fragments.AlbumCoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.AlbumsFragment;
import com.cyrero.music5.gui.fragments.ArtistCoverPlaylistFragment;
import com.cyrero.music5.gui.fragments.AutoPlaylistFragment;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelEditPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelRemovePlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelDelete;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelRemove;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PopUpUtilities {
    public static final String TAG = PopUpUtilities.class.getSimpleName();
    /**
     * These ids are used as case labels in handleSingleTrack and handleListOfTracks, so each must
     * resolve to a compile-time constant. Two menu entries that share an id would reach the same
     * case.
     */
    public static final int DELETE = R.id.delete;
    public static final int USE_AS_RINGTONE = R.id.use_as_ringtone;
    public static final int PLAY_NEXT = R.id.play_next;
    public static final int ADD_TO_PLAYLIST = R.id.add_to_playlist;
    public static final int ADD_TO_END_OF_QUEUE = R.id.add_to_end_of_queue;
    public static final int REMOVE_FROM_PLAYLIST = R.id.remove_from_playlist;
    public static final int REMOVE = R.id.remove;
    public static final int EDIT = R.id.edit;
    public static final int SHUFFLE = R.id.shuffle;
    public static final int SAVE_QUEUE = R.id.save_queue;
    public static final int CLEAR_QUEUE = R.id.clear_queue;
    public static final int GO_TO_ARTIST = R.id.go_to_artist;
    public static final int GO_TO_ALBUM = R.id.go_to_album;
    /**
     * Created once when the class loads and shared by every caller through this static field.
     */
    public static AlbumsFragment albumFragment = new AlbumsFragment();

    /**
     * Passes autoPlayNext as false, so PlayerController.deleteTrack gets false when the track is
     * deleted through this overload.
     */
    public static DialogInterface.OnClickListener getOnTrackDeleteClickListener(final ITrack track, final Context context, boolean isFromPlayerFragment, final DeleteTrackDelegate deleteTrackDelegate) {
        return getOnTrackDeleteClickListener(track, context, isFromPlayerFragment, deleteTrackDelegate, false);
    }

    /**
     * Builds the listener for confirming deletion of one track. The database row and the player
     * entry are removed for every track whose file is deleted or on the SD card. The file itself is
     * deleted only when it is not on the SD card; for SD card files the user sees an error toast
     * instead.
     */
    public static DialogInterface.OnClickListener getOnTrackDeleteClickListener(final ITrack track, final Context context, boolean isFromPlayerFragment, final DeleteTrackDelegate deleteTrackDelegate, final boolean autoPlayNext) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Log.d(TAG, "getOnTrackDeleteClickListener track.getPath=" + track.getPath());

                File file = new File(track.getPath());

                // The decision is made once from the stored path, before any file work. The same
                // flag later chooses between the SD card error toast and the success toast.
                boolean isSDFile = Utilities.isSDCardFile(track.getPath());
                try {
                    Log.d(TAG, "getOnTrackDeleteClickListener delete file start");
                    if (!isSDFile) {
                        // getCanonicalFile resolves links so the real file is the one deleted. It
                        // is the only call here that can throw IOException; when it throws, the
                        // database row is kept as well, since deleteTrack below is skipped. A file
                        // that could not be deleted keeps its row, and nothing after it runs.
                        File canonicalFile = file.getCanonicalFile();
                        if (!Utilities.deleteFile(canonicalFile)) {
                            return;
                        }
                        // Context.deleteFile removes a private app file with the same bare name,
                        // if one exists, in addition to the real file removed above.
                        Application.getAppContext().deleteFile(file.getName());
                        // Asks the media scanner to rescan the removed path so that the system
                        // media index drops the entry.
                        Application.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));
                    }
                    DBController.getInstance().deleteTrack(track);
                    Log.d(TAG, "getOnTrackDeleteClickListener delete file end");
                } catch (final IOException ioException) {
                    Log.e(TAG, ioException.getMessage());
                }

                // Runs even after an IOException, because it sits outside the try block. It does
                // not run when the file could not be deleted, since the early return leaves
                // onClick first.
                if (PopUpModelDelete.getiAdapterOnRefresh() != null) {
                    PopUpModelDelete.getiAdapterOnRefresh().onRefresh(track);
                }

                if (isSDFile) {
                    Toast.makeText(context, R.string.toast_delete_sdcard_file_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.toast_delete_file_success, track.getTitle()), Toast.LENGTH_SHORT).show();
                }
                // Called only when a delegate was supplied. The log text does not depend on
                // isFromPlayerFragment.
                if (deleteTrackDelegate != null) {
                    Log.d(TAG, "getOnTrackDeleteClickListener isFromPlayerFragment false");
                    deleteTrackDelegate.OnDeleteTrack(track);
                }
                // The player is told about the removal last, after the database, adapter and
                // delegate updates have run. The autoPlayNext flag is passed through unchanged.
                PlayerController.getInstance().deleteTrack(track,autoPlayNext);
                // A plain broadcast with this action string, sent through the dialog's context so
                // that receivers can reload the auto playlist.
                Intent intent = new Intent("com.music5.refresh_autoplaylist");
                context.sendBroadcast(intent);
            }
        };
        return onDeleteClickListener;
    }

    /**
     * Unlinks the track from one playlist through DBController only; no file is touched. The
     * deleteDelegate is dereferenced without a null check, so callers must supply one. The toast
     * text is built inline rather than from resources.
     */
    public static DialogInterface.OnClickListener getOnTrackDeleteFromPlaylistClickListener(final ITrack track, final Context context, final DeleteTrackDelegate deleteDelegate, final IPlaylist playlist) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                Log.d(TAG, "getOnTrackDeleteFromPlaylistClickListener track: " + track);
                Log.d(TAG, "getOnTrackDeleteFromPlaylistClickListener playlist: " + playlist);

                // delete track from playlist
                DBController.getInstance().deleteTrackFromPlaylist(track, playlist);
                // call the delegate in order to refresh the track list in playlist's activity
                deleteDelegate.OnDeleteTrack(track);
                Toast.makeText(context, "Song: \" " + track.getTitle() + "\" has been deleted from playlist!!!", Toast.LENGTH_SHORT).show();
            }
        };
        return onDeleteClickListener;
    }

    /**
     * Deletes every track that the database lists under the folder, then updates the player and
     * the UI once for the whole folder. The folder itself is never removed; only the files of its
     * tracks are.
     */
    public static DialogInterface.OnClickListener getOnFolderDeleteClickListener(final FolderDevice folder, final Context context, final FoldersAdapter.DeleteDelegate deleteDelegate) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                boolean trackIsPlaying = false;

                final boolean isSDFolder = Utilities.isSDCardFile(folder.getFolderPath());

                Log.d(TAG, "getOnFolderDeleteClickListener folder: " + folder.getFolderPath());

                // The tracks are copied into a new list before the loop, so the rows deleted
                // inside the loop do not change the collection being iterated.
                final List<ITrack> tracks = new ArrayList<>();
                tracks.addAll(DBController.getInstance().getTracksByFolder(folder));

                for (final ITrack track : tracks) {
                    File file = new File(track.getPath());
                    try {
                        if (!isSDFolder) {
                            // The boolean result of delete is not checked here, so the row below
                            // is removed whether or not the file actually went away.
                            file.getCanonicalFile().delete();
                            context.deleteFile(file.getName());
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));
                        }
                        DBController.getInstance().deleteTrack(track);

                        // Checked after the row is deleted. Once any track matches, the flag stays
                        // true for the rest of the loop.
                        if (PlayerController.getInstance().isThisTrackPlaying(track)) {
                            trackIsPlaying = true;
                        }

                    } catch (final IOException ioException) {
                        // An IOException from getCanonicalFile skips the row deletion and the
                        // playing check for that one track only; the loop goes on with the next
                        // track.
                        Log.e(TAG, ioException.getMessage());
                    }
                }

                // When a deleted track was playing, the panel is forced hidden until the next play
                // and playback is stopped. The activity is then asked to recheck the player. This
                // cast requires the context to be a BaseActivity, or a ClassCastException is
                // thrown.
                if (trackIsPlaying) {
                    SlideUpPanelShowingController.getInstance().setShowForcedState(true);
                    SlideUpPanelShowingController.getInstance().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    SlideUpPanelShowingController.getInstance().setHideUntilNextPlay(true);
                    PlayerController.getInstance().stop();
                    ((BaseActivity) context).showPlayerIfPlaying();
                }

                // The delegate is called for SD card folders too, even though their files were
                // kept and only their rows were removed.
                deleteDelegate.onDeleteFolder(folder);
                if (isSDFolder) {
                    Toast.makeText(context, R.string.toast_delete_sdcard_folder_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.toast_delete_folder_success, folder.getFolderName()), Toast.LENGTH_SHORT).show();
                }
            }
        };
        return onDeleteClickListener;
    }

    /**
     * Unlike the single-track and folder listeners, there is no SD card check here: every file in
     * the list is deleted. An IOException on one track skips only that track's row. The delegate
     * is called and toastText is shown once after the loop, whatever the per-track outcome.
     */
    public static DialogInterface.OnClickListener getOnTrackListDeleteClickListener(final List<ITrack> tracks, final Context context, final DeleteDelegateTrackList deleteDelegateTrackList, final String toastText, final ITrackListContainer data) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Log.d(TAG, "getOnTrackListDeleteClickListener data=" + String.valueOf(data));
                for (final ITrack track : tracks) {
                    Log.d(TAG, "getOnTrackListDeleteClickListener track.getPath()=" + track.getPath());
                    File file = new File(track.getPath());
                    try {
                        file.getCanonicalFile().delete();
                        context.deleteFile(file.getName());
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));
                        DBController.getInstance().deleteTrack(track);
                    } catch (final IOException ioException) {
                        Log.e(TAG, ioException.getMessage());
                    }
                }
                deleteDelegateTrackList.onTrackListDelete();
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        };
        return onDeleteClickListener;
    }

    /**
     * Shows toastText after calling the optional delegate when value is true. When value is false,
     * it shows the fixed delete-failed toast and leaves the delegate uncalled.
     */
    private static void handleDeleteResponse(boolean value, final Context context, final DeleteDelegateTrackList deleteDelegateTrackList, final String toastText) {
        if (value) {
            if (deleteDelegateTrackList != null) {
                deleteDelegateTrackList.onTrackListDelete();
            }
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.toast_delete_favorite_track_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called once after a whole track list has been deleted, so the owner can reload its view.
     */
    public interface DeleteDelegateTrackList {
        void onTrackListDelete();
    }

    /**
     * Inside LibraryActivity the artist cover fragment replaces the container contents in place.
     * From any other activity, LibraryActivity is started with the artist as an extra instead.
     */
    public static void openArtistCoverPlaylistFragment(Activity c, IArtist artist) {
        if (c instanceof LibraryActivity) {
            LibraryActivity activity = (LibraryActivity) c;
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment coverArtistFragment = ArtistCoverPlaylistFragment.create(artist, null);
            Bundle b = new Bundle();
            // The arguments bundle is set after create returns, so the fragment reads
            // artist_collapsed as true.
            b.putBoolean("artist_collapsed", true);
            coverArtistFragment.setArguments(b);
            ft.replace(R.id.library_activity_container, coverArtistFragment);
            // Pushed under the name artists, so pressing back pops this fragment and restores the
            // previous container contents.
            ft.addToBackStack("artists");
            ft.commit();
            // The tabs and fragment toolbar are hidden here; nothing in this method shows them
            // again.
            activity.tabs.setVisibility(View.GONE);
            activity.toolbarFragment.setVisibility(View.GONE);

        } else {
            // The started LibraryActivity receives the artist under the ARTIST_EXTRA key.
            Intent intentArtist = new Intent(c, LibraryActivity.class);
            intentArtist.putExtra("ARTIST_EXTRA", artist);
            c.startActivity(intentArtist);
        }
    }

    /**
     * Mirrors openArtistCoverPlaylistFragment for albums: a fragment swap inside LibraryActivity,
     * otherwise a new LibraryActivity with ALBUM_EXTRA.
     */
    public static void openAlbumCoverPlaylistFragment(Activity c, IAlbum album) {
        if (c instanceof LibraryActivity) {
            LibraryActivity activity = (LibraryActivity) c;
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment coverAlbumFragment = AlbumCoverPlaylistFragment.create(album, null);
            Bundle b = new Bundle();
            b.putBoolean("album_collapsed", true);
            coverAlbumFragment.setArguments(b);
            ft.replace(R.id.library_activity_container, coverAlbumFragment);
            // Named albums on the back stack, so back returns to the screen that opened the album.
            ft.addToBackStack("albums");
            ft.commit();
            activity.tabs.setVisibility(View.GONE);
            activity.toolbarFragment.setVisibility(View.GONE);

        } else {
            Intent intentAlbum = new Intent(c, LibraryActivity.class);
            intentAlbum.putExtra("ALBUM_EXTRA", album);
            c.startActivity(intentAlbum);
        }
    }

    /**
     * Routes one track menu choice by id. Ids with no case here, such as SHUFFLE or GO_TO_ARTIST,
     * fall to default and do nothing. REMOVE receives popUpModelDelete, while popUpModelRemove is
     * used only by REMOVE_FROM_PLAYLIST.
     */
    public static void handleSingleTrack(ITrack track,
                                         int id,
                                         PopUpModelDelete popUpModelDelete,
                                         PopUpModelAddToPlaylist popUpModelAddToPlaylist,
                                         PopUpModelRemove popUpModelRemove, Context context) {
        switch (id) {
            case DELETE:
                handleDeleteTrack(track, popUpModelDelete, context);
                break;
            case PLAY_NEXT:
                handlePlayNextTrack(track);
                break;
            case ADD_TO_PLAYLIST:
                handleAddTrackToPlaylist(track, popUpModelAddToPlaylist);
                break;
            case ADD_TO_END_OF_QUEUE:
                handleAddToEndOfQueue(track);
                break;
            case REMOVE:
                handleRemoveTrack(track, popUpModelDelete);
                break;
            case USE_AS_RINGTONE:
                handleUseTrackAsRingtone(track, context);
                break;
            case REMOVE_FROM_PLAYLIST:
                handleRemoveTrackFromPlaylist(track, popUpModelRemove);
                break;
            default:
                break;
        }
    }

    /**
     * Routes a list menu choice by id, with data as the tracks and track as their container. Ids
     * with no case here, such as REMOVE, SAVE_QUEUE or CLEAR_QUEUE, fall to default and do
     * nothing.
     */
    public static void handleListOfTracks(List<ITrack> data,
                                          int id,
                                          ITrackListContainer track,
                                          PopUpModelAddListToPlaylist popUpModelAddListToPlaylist,
                                          PopUpModelDeletePlaylist popUpModelDeletePlaylist,
                                          PopUpModelRemovePlaylist popUpModelRemovePlaylist,
                                          PopUpModelEditPlaylist popUpModelEditPlaylist) {
        switch (id) {
            case DELETE:
                handleDeleteListOfTracks(popUpModelDeletePlaylist);
                break;
            case SHUFFLE:
                handleShuffleListOfSongs(data);
                break;
            case PLAY_NEXT:
                handlePlayNextListOfSongs(data);
                break;
            case ADD_TO_PLAYLIST:
                handleAddToPlayListListOfSongs(data, track, popUpModelAddListToPlaylist);
                break;
            case ADD_TO_END_OF_QUEUE:
                handleAddListToEndOfQueue(data);
                break;
            case EDIT:
                handleEdlitList(data, popUpModelEditPlaylist);
                break;
            default:
                break;
        }
    }

    /**
     * A local track is queued directly. Any other track is first stored with createTrack and then
     * read back by its original id, so the queue holds the database copy rather than the object
     * from the menu.
     */
    public static void handlePlayNextTrack(ITrack track) {
        if (track.isLocal()) {
            PlayerController.getInstance().addAfterCurrentPlayingTrackLibrary(track);
        } else {
            DBController.getInstance().createTrack(track);
            ITrack deezerTrack = DBController.getInstance().getTrackByOrigId(track);
            PlayerController.getInstance().addAfterCurrentPlayingTrackLibrary(deezerTrack);
        }
    }

    /**
     * The dialog's context, message and positive listener all come from the model. The button
     * labels are read from the context argument. The track is only logged; the deletion itself
     * happens in the model's positive listener.
     */
    public static void handleDeleteTrack(ITrack track, PopUpModelDelete popUpModelDelete, Context context) {
        Log.d(TAG, "handleDeleteTrack track: " + track);
        AlertDialogUtilities.showDeleteDialog(popUpModelDelete.getContext(),
                popUpModelDelete.getMesasage(),
                context.getResources().getString(R.string.string_delete),
                context.getResources().getString(R.string.string_cancel),
                popUpModelDelete.getOnPositiveClickListener());
    }

    /**
     * Hands the track and context straight to RingtoneController.
     */
    public static void handleUseTrackAsRingtone(ITrack track, Context ctx) {
        RingtoneController.getInstance().useAsRingtone(track, ctx);
    }

    /**
     * Both branches open the same dialog with the same model fields. A non-local track is first
     * stored and replaced by its database copy, so the playlist dialog always works with a stored
     * track.
     */
    public static void handleAddTrackToPlaylist(ITrack track, PopUpModelAddToPlaylist popUpModelAddToPlaylist) {
        if (track.isLocal()) {
            AlertDialogUtilities.showDialogAddToPlaylist(popUpModelAddToPlaylist.getActivity(),
                    popUpModelAddToPlaylist.getTitle(), popUpModelAddToPlaylist.getPositiveButton(),
                    popUpModelAddToPlaylist.getNegativeButton(), track, popUpModelAddToPlaylist.isDrag(), popUpModelAddToPlaylist.getDeezerId(),
                    popUpModelAddToPlaylist.getTrackListContainer(), popUpModelAddToPlaylist.getDialogDismissListener());
        } else {
            DBController.getInstance().createTrack(track);
            ITrack deezerTrack = DBController.getInstance().getTrackByOrigId(track);
            AlertDialogUtilities.showDialogAddToPlaylist(popUpModelAddToPlaylist.getActivity(),
                    popUpModelAddToPlaylist.getTitle(), popUpModelAddToPlaylist.getPositiveButton(),
                    popUpModelAddToPlaylist.getNegativeButton(), deezerTrack, popUpModelAddToPlaylist.isDrag(), popUpModelAddToPlaylist.getDeezerId(),
                    popUpModelAddToPlaylist.getTrackListContainer(), popUpModelAddToPlaylist.getDialogDismissListener());
        }
    }

    /**
     * Does nothing, not even a toast, unless the player reports that some player has played
     * before. The toast joins the two resource strings around the quoted title, for example the
     * first string, then "Song", then the second string.
     */
    public static void handleAddToEndOfQueue(ITrack track) {
        if (PlayerController.getInstance().isWasAnyPlayersPlayingBefore()) {
            if (track.isLocal()) {
                PlayerController.getInstance().addToEndOfCurrentPlaylingList(track);
                Toast.makeText(Application.getAppContext(), Application.getAppContext().getResources().getString(R.string.string_the_song) + "\"" + track.getTitle() + "\" " + Application.getAppContext().getResources().getString(R.string.added_to_end_queue), Toast.LENGTH_SHORT).show();
            } else {
                DBController.getInstance().createTrack(track);
                ITrack deezerTrack = DBController.getInstance().getTrackByOrigId(track);
                PlayerController.getInstance().addToEndOfCurrentPlaylingList(deezerTrack);
                Toast.makeText(Application.getAppContext(), Application.getAppContext().getResources().getString(R.string.string_the_song) + "\"" + deezerTrack.getTitle() + "\" " + Application.getAppContext().getResources().getString(R.string.added_to_end_queue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With no model, only the failure toast is shown, using the application context. Otherwise a
     * confirm dialog opens, and its positive button calls handleRemoveOnlineTrack.
     */
    private static void handleRemoveTrack(final ITrack track, PopUpModelDelete popUpModelDelete) {
        if (popUpModelDelete == null) {
            Toast.makeText(Application.getAppContext(), R.string.toast_remove_favorite_track_failed, Toast.LENGTH_SHORT).show();
        } else {
            Context context = popUpModelDelete.getContext();
            AlertDialogUtilities.showDeleteDialog(context,
                    popUpModelDelete.getMesasage(),
                    context.getString(R.string.string_remove),
                    context.getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleRemoveOnlineTrack(track);
                        }
                    });
        }
    }

    private static void handleRemoveOnlineTrack(ITrack track){
    }

    /**
     * A null track is ignored. The order is: refresh the adapter through the static getter, which
     * must be non-null; adjust the player queue; then delete the playlist link through
     * PlaylistController.
     */
    public static void handleRemoveTrackFromPlaylist(ITrack track, final PopUpModelRemove popUpModelRemove) {
        if (track != null) {
            List<Long> trackOrigId = new ArrayList<>();
            trackOrigId.add(track.getIdOrig());
            PopUpModelRemove.getiAdapterOnRefresh().onRefresh(track);
            skipToNextAndRemoveFromQueue(track);
            PlaylistController.getInstance().deleteTrackFromPlaylist(track, popUpModelRemove.getPlaylist());
        }
    }

    /**
     * Acts only when the list title stored in AutoPlaylistFragment matches the player's list
     * title. TextUtils.equals counts two nulls as equal, so with both titles null the skip still
     * happens. The player skips ahead before the track's position is removed from the queue.
     */
    public static void skipToNextAndRemoveFromQueue(ITrack track) {
        String preListTitle = PlayerController.getInstance().getPlayListTitle();
        String curListTitle = AutoPlaylistFragment.mCurListTitle;
        Log.d(TAG, "playlistViewModel.getTitle() = " + curListTitle  + "PlayerController.getInstance().getPlayListTitle() = " + preListTitle);
        if (TextUtils.equals(curListTitle, preListTitle)) {
            Log.d(TAG, "preListTitle == curListTitle");
            PlayerController playerController = PlayerController.getInstance();
            playerController.skipNext();
            playerController.removeFromQueue(track.getPosition());
        }
    }

    /**
     * Inserts the whole list after the current track in one call.
     */
    public static void handlePlayNextListOfSongs(List<ITrack> tracks) {
        PlayerController.getInstance().addListAfterCurrentPlayingTrack(tracks);
    }

    /**
     * Replaces the player's list with these tracks and plays them shuffled.
     */
    public static void handleShuffleListOfSongs(List<ITrack> tracks) {
        PlayerController.getInstance().setListAndPlayItShuffled(tracks);
    }

    /**
     * The dialog receives the model's own track, and the container parameter, named track, as the
     * target container.
     */
    public static void handleAddToPlayListListOfSongs(List<ITrack> tracks, ITrackListContainer track, PopUpModelAddListToPlaylist popUpModelAddListToPlaylist) {
        AlertDialogUtilities.showDialogAddToPlaylist(popUpModelAddListToPlaylist.getActivity(),
                popUpModelAddListToPlaylist.getTitle(), popUpModelAddListToPlaylist.getPositiveButton(),
                popUpModelAddListToPlaylist.getNegativeButton(), popUpModelAddListToPlaylist.getTrack(), popUpModelAddListToPlaylist.isDrag(),
                popUpModelAddListToPlaylist.getDeezerId(), track, popUpModelAddListToPlaylist.getDialogDismissListener());
    }

    /**
     * Appends the whole list to the current playing list in one call.
     */
    public static void handleAddListToEndOfQueue(List<ITrack> tracks) {
        PlayerController.getInstance().addListToEndOfCurrentPlayingList(tracks);
    }

    /**
     * Every dialog argument comes from the edit model, except the last one, which is passed as
     * null.
     */
    public static void handleEdlitList(List<ITrack> tracks, PopUpModelEditPlaylist popUpModelEditPlaylist) {
        AlertDialogUtilities.showDialogWhitTwoEditText(popUpModelEditPlaylist.getContext(),
                popUpModelEditPlaylist.getTitle(),
                popUpModelEditPlaylist.getFirstHint(),
                popUpModelEditPlaylist.getSecondHint(),
                popUpModelEditPlaylist.getType(),
                popUpModelEditPlaylist.getId(),
                popUpModelEditPlaylist.getCallback(),
                popUpModelEditPlaylist.getFirstText(), popUpModelEditPlaylist.getSecondText(), null);
    }

    /**
     * Unlike handleDeleteTrack, the button labels come from the model as well, not from resources.
     */
    public static void handleDeleteListOfTracks(PopUpModelDeletePlaylist popUpModelDeletePlaylist) {
        AlertDialogUtilities.showDeleteDialog(popUpModelDeletePlaylist.getContext(),
                popUpModelDeletePlaylist.getMessage(),
                popUpModelDeletePlaylist.getPositiveButton(),
                popUpModelDeletePlaylist.getNegativeButton(),
                popUpModelDeletePlaylist.getOnPositiveClickListener());
    }
}
