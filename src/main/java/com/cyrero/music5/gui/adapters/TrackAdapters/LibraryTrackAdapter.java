/*
 * Extends TracksAdapter with album numbering and a per-track popup menu. In album mode, getView
 * swaps each row's cover image for its 1-based position. showPopupMeny picks one of four menus
 * from the track's DRM status, local flag and favorite flag. It then hands the chosen item id,
 * together with ready-made delete and add-to-playlist models, to PopUpUtilities.handleSingleTrack.
 * getOnDeleteClickListener builds a dialog handler that deletes a local track's file, updates the
 * media index and the database, and then notifies the delete delegate.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.gui.adapters.TracksAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelDelete;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * An adapter for a list of tracks.
 */
public class LibraryTrackAdapter extends TracksAdapter {

    public static final String TAG = LibraryTrackAdapter.class.getName();
    /**
     * Set only by the two-argument constructor. When true, rows show a track number in place of
     * the cover image.
     */
    private boolean mIsFromAlbum = false;

    public LibraryTrackAdapter(Context context) {
        super(context);
    }

    public LibraryTrackAdapter(Context context, boolean isFromAlbum){
        super(context);
        mIsFromAlbum = isFromAlbum;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The base adapter builds or recycles the row. This method only changes it in album mode.
        View view1 =  super.getView(i, view, viewGroup);

        // A null row from the base adapter is returned unchanged.
        if(mIsFromAlbum && view1 != null){
            view1.findViewById(R.id.track_item_image).setVisibility(View.GONE);

            TextView lv = (TextView) view1.findViewById(R.id.track_item_index);
            lv.setVisibility(View.VISIBLE);
            // The number is one more than the position, so the first row shows "1".
            lv.setText(Integer.toString(i + 1));
        }

        return view1;
    }

    @Override
    public void showPopupMeny(ImageView subMenuButton, final ITrack track) {
        PopupMenu popup = new PopupMenu(context, subMenuButton);

        // A track counts as DRM-protected when its status is set and is anything other than
        // "not_drm"; that menu then wins over the local and favorite checks. Otherwise the menu is
        // chosen by local first, then favorite, then the default.
        if (track.getDrmStatus() != null && !track.getDrmStatus().equals("not_drm")) {
            popup.getMenuInflater().inflate(R.menu.popup_menu_drm_track, popup.getMenu());
        } else {
            if (track.isLocal()) {
                popup.getMenuInflater().inflate(R.menu.popup_menu_track, popup.getMenu());
            } else if (track.isInFavorites()) {
                popup.getMenuInflater().inflate(R.menu.popup_menu_deezer_track, popup.getMenu());
            } else {
                popup.getMenuInflater().inflate(R.menu.popup_menu_featured, popup.getMenu());
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int id = item.getItemId();
                //delete
                String deleteTitle;
                // Local tracks get the delete wording, and all other tracks get the remove
                // wording.
                if (track.isLocal()) {
                    deleteTitle = context.getResources().getString(R.string.popup_delete_format_title, track.getTitle());
                } else {
                    deleteTitle = context.getResources().getString(R.string.popup_remove_format_title, track.getTitle());
                }
                PopUpModelDelete modelDelete = new PopUpModelDelete(context, deleteTitle, context.getResources().getString(R.string.string_delete), context.getResources().getString(R.string.string_cancel), PopUpUtilities.getOnTrackDeleteClickListener(track,context,false, deleteTrackDelegate, true), LibraryTrackAdapter.this.iAdapterOnRefresh);
                // Both models are built on every click, whichever item was chosen, and
                // handleSingleTrack decides by the item id which one it uses. The cast needs the
                // adapter's context to be an Activity.
                PopUpModelAddToPlaylist modelAddToPlaylist = new PopUpModelAddToPlaylist((Activity) context,context.getResources().getString(R.string.playlist_add_to_playlist), context.getResources().getString(R.string.playlist_add),context.getResources().getString(R.string.string_cancel),  track, false, -1L, null, null);
                PopUpUtilities.handleSingleTrack(track, id, modelDelete, modelAddToPlaylist, null, context);
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();
    }

    public DialogInterface.OnClickListener getOnDeleteClickListener(final ITrack track){
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs when the user confirms the dialog.
                File file = new File(track.getPath());
                try {
                    File canonicalFile = file.getCanonicalFile();

                    if (!Utilities.deleteFile(canonicalFile)) {
                        // If the file could not be deleted, nothing else happens: the database
                        // record stays, and no message or callback is sent.
                        return;
                    }
                    // Also removes a file of the same name from the app's private files directory.
                    context.deleteFile(file.getName());
                    // Asks the media scanner to rescan the path, so the system's media index drops
                    // the deleted file.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(track.getPath()))));
                    DBController.getInstance().deleteTrack(track);
                    Toast.makeText(context, context.getResources().getString(R.string.string_file)+": \" "+track.getTitle()+"\""+context.getResources().getString(R.string.has_been_deleted), Toast.LENGTH_SHORT).show();
                    // The delegate is told only after the file, the database record and the
                    // message are done.
                    deleteTrackDelegate.OnDeleteTrack(track);
                } catch (IOException ex) {
                    // An IOException, such as one from resolving the canonical path, is logged,
                    // and nothing after the failing step runs.
                    Log.e(TAG, ex.getMessage());
                }
            }
        };

        return onDeleteClickListener;
    }
}
