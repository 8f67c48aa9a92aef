/*
 * Builds the popup menu for a track row in the library list, wires its item clicks to shared popup
 * handlers, and supplies a dialog click listener that deletes a track's file. The menu layout is
 * picked from the track's DRM status, then whether it is local, then whether it is in favorites.
 * On a click, delete and add-to-playlist models are built and PopUpUtilities.handleSingleTrack
 * acts on the chosen item id. The delete listener removes the file on disk before touching the
 * database, then reports through the inherited deleteTrackDelegate.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.adapters.TrackFragmentAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelDelete;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;

public class LibraryTrackFragmentAdapter extends TrackFragmentAdapter {
    public static final String TAG = LibraryTrackFragmentAdapter.class.getName();

    public LibraryTrackFragmentAdapter(Context context) {
        super(context);
    }

    @Override
    public void showPopupMeny(ImageView button, ITrack track) {
        PopupMenu popup = new PopupMenu(context, button);

        // Order matters: any DRM status other than "not_drm" gets the DRM menu even for local or
        // favorite tracks, while a null status counts as not DRM and falls through to the local,
        // favorites and featured checks in turn.
        if (track.getDrmStatus()!=null && !track.getDrmStatus().equals("not_drm")) {
            popup.getMenuInflater().inflate(R.menu.popup_menu_drm_track, popup.getMenu());
        } else if (track.isLocal()) {
            popup.getMenuInflater().inflate(R.menu.popup_menu_track, popup.getMenu());
        } else if (track.isInFavorites()) {
            popup.getMenuInflater().inflate(R.menu.popup_menu_deezer_track, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.popup_menu_featured, popup.getMenu());
        }
        //popUp OnItemClickListener for handling labels click
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //pass item to the popup handler method for executing actions for each item
                int id = item.getItemId();

                // Local tracks are worded as delete and others as remove; for title Song the
                // message is that word followed by a space and " Song"?, while the confirm button
                // always uses the delete string.
                String messageConfPart = track.isLocal() ? context.getResources().getString(R.string.string_delete) : context.getResources().getString(R.string.string_remove);
                String deleteMessage = messageConfPart + " " + "\" " + track.getTitle() +"\"?";
                String positiveAnswer = context.getResources().getString(R.string.string_delete);
                String negativeAnswer = context.getResources().getString(R.string.string_cancel);
                // Every model is built on each click whatever the item id, and handleSingleTrack
                // decides which one applies; no remove model is offered here, hence the null
                // passed below.
                PopUpModelDelete popUpModelDelete = new PopUpModelDelete(context, deleteMessage, positiveAnswer, negativeAnswer,
                        PopUpUtilities.getOnTrackDeleteClickListener(track, context, false, deleteTrackDelegate, true), iAdapterOnRefresh);
                String playlist_add_to_playlist = context.getResources().getString(R.string.playlist_add_to_playlist);
                String playlist_add = context.getResources().getString(R.string.playlist_add);
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException on the first menu click.
                PopUpModelAddToPlaylist popUpModelAddToPlaylist = new PopUpModelAddToPlaylist(((Activity)context), playlist_add_to_playlist, playlist_add, negativeAnswer, track, false, -1, null, null);
                PopUpUtilities.handleSingleTrack(track, id, popUpModelDelete, popUpModelAddToPlaylist, null, context);
                return true;
            }
        });
        //showing popup menu
        popup.show();
    }

    /**
     * Returns a listener for a confirm dialog; showPopupMeny does not use it, since it takes its
     * delete listener from PopUpUtilities.
     */
    public DialogInterface.OnClickListener getOnDeleteClickListener(final ITrack dbTrack) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                File file = new File( dbTrack.getPath() );
                try {
                    // getCanonicalFile resolves relative parts and links and can throw
                    // IOException, which skips every later step and is only logged.
                    File fileCanonical = file.getCanonicalFile();
                    // If the file on disk cannot be removed, the handler stops here, so the
                    // database row, toast and delegate callback are all skipped and the track
                    // stays listed.
                    if (!Utilities.deleteFile(fileCanonical)) {
                        return;
                    }

                    // Context.deleteFile removes a private app file with the same bare name, if
                    // one exists; its result is ignored.
                    context.deleteFile(file.getName());

                    // A scan request for the now-missing path lets the media store drop its entry.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(dbTrack.getPath()))));
                    // The database row goes only after the file is gone; the toast and delegate
                    // then inform the user and the list.
                    DBController.getInstance().deleteTrack(dbTrack);
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.string_file) + ": " + "\" " + dbTrack.getTitle() + "\"" + context.getResources().getString(R.string.has_been_deleted), Toast.LENGTH_SHORT);
                    toast.show();
                    deleteTrackDelegate.OnDeleteTrack(dbTrack);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        };
        return onDeleteClickListener;
    }
}
