/*
 * Shows a playlist's tracks and gives each row a popup menu whose layout depends on whether the
 * track is local, whether the playlist is an auto playlist, and whether it is featured. On a menu
 * click it builds remove, delete and add-to-playlist models and hands them with the item id to
 * PopUpUtilities.handleSingleTrack, which acts on the chosen item. The remove model carries this
 * adapter's playlist, the inherited items list and the refresh callback stored by
 * setiAdapterOnRefresh, so that callback is passed along only if the setter ran before the click.
 * It also supplies a dialog listener that deletes a track's file, then its database row.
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
import com.cyrero.music5.gui.adapters.IAdapterOnRefresh;
import com.cyrero.music5.gui.adapters.TracksAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelDelete;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelRemove;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;

/**
 * adapter to show tracks in Playlist fragment
 */
public class PlaylistTrackAdapter extends TracksAdapter {
    public static final String TAG = PlaylistTrackAdapter.class.getName();
    /**
     * Kept here as well as through setPlayList; the popup remove model reads this field.
     */
    public IPlaylist playlist;
    /**
     * Declared in this class and filled only by the setiAdapterOnRefresh override; the popup
     * models read this field, so it stays null until that setter runs.
     */
    public IAdapterOnRefresh iAdapterOnRefresh;
    /**
     * Null unless the playlist given to the constructor is a PlaylistViewModel; a null type never
     * equals AUTO_PLAYLIST, so such playlists get the regular menus.
     */
    private PlaylistRecyclerAdapter.PlayListType playlistType;
    /**
     * Only affects online tracks: when true, their menu uses the layout without a remove entry.
     */
    private boolean isFeaturedPlaylist = false;

    public PlaylistTrackAdapter(Context context, IPlaylist playlist, boolean isFeaturedPlaylist) {
        super(context);
        setPlayList(playlist);
        this.playlist = playlist;
        this.isFeaturedPlaylist = isFeaturedPlaylist;
        if (playlist instanceof PlaylistViewModel)
        playlistType = ((PlaylistViewModel) playlist).getPlayListType();
    }

    @Override
    public void showPopupMeny(ImageView button, ITrack track) {
        PopupMenu popup = new PopupMenu(context, button);

        if (track.isLocal()) {
            // Local tracks in an auto playlist get their own layout; any other type, including
            // null, gets the regular playlist track menu.
            if (playlistType == PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST) {
                popup.getMenuInflater().inflate(R.menu.popup_menu_playlist_auto_track, popup.getMenu());
            } else {
                popup.getMenuInflater().inflate(R.menu.popup_menu_playlist_track, popup.getMenu());
            }
        } else {
            // Online tracks get the layout with remove only in a playlist that is neither auto nor
            // featured; an auto playlist or a featured one each yields the no-remove layout.
            if (playlistType != PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST && !isFeaturedPlaylist) {
                popup.getMenuInflater().inflate(R.menu.popup_menu_playlist_online_track, popup.getMenu());
            } else {
                popup.getMenuInflater().inflate(R.menu.popup_menu_playlist_online_track_no_remove, popup.getMenu());
            }
        }
        //popUp OnItemClickListener for handling labels click
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //pass item to the popup handler method for executing actions for each item
                int id = item.getItemId();
                String messageConfPart = track.isLocal() ? context.getResources().getString(R.string.string_delete) : context.getResources().getString(R.string.string_remove);

                // Built on every click; it points at the whole items list so the remove handler
                // can update it and then call the refresh callback.
                PopUpModelRemove popUpModelRemove = new PopUpModelRemove(playlist, items, iAdapterOnRefresh);

                String deleteMessage = messageConfPart + " " + "\" " + track.getTitle() +"\"?";
                // Unlike the library adapter, the delete dialog here uses the positive and
                // negative answer strings, while the add-to-playlist dialog uses the cancel
                // string.
                String positiveAnswer = context.getResources().getString(R.string.positive_answer);
                String negativeAnswer = context.getResources().getString(R.string.negative_answer);
                PopUpModelDelete popUpModelDelete = new PopUpModelDelete(context, deleteMessage, positiveAnswer, negativeAnswer,
                        PopUpUtilities.getOnTrackDeleteClickListener(track, context, false, deleteTrackDelegate, true), iAdapterOnRefresh);
                // Casting context to Activity requires this adapter to have been created with an
                // Activity.
                PopUpModelAddToPlaylist popUpModelAddToPlaylist = new PopUpModelAddToPlaylist(((Activity)context), context.getResources().getString(R.string.playlist_add_to_playlist)
                                        , context.getResources().getString(R.string.playlist_add), context.getResources().getString(R.string.string_cancel), track, false, -1, null, null);

                PopUpUtilities.handleSingleTrack(track, id, popUpModelDelete, popUpModelAddToPlaylist, popUpModelRemove, context);
                return true;
            }
        });
        //showing popup menu
        popup.show();
    }

    /**
     * Same steps as the library adapter's listener: disk file, private file, media scan, database
     * row, toast, then delegate; a failed disk delete or an IOException stops before the database
     * is touched.
     */
    public DialogInterface.OnClickListener getOnDeleteClickListener(final ITrack dbTrack) {
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                File file = new File( dbTrack.getPath() );
                try {
                    File fileCanonical = file.getCanonicalFile();
                    if (!Utilities.deleteFile(fileCanonical)) {
                        return;
                    }

                    context.deleteFile(file.getName());

                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(dbTrack.getPath()))));
                    DBController.getInstance().deleteTrack(dbTrack);
                    // The File: prefix is a fixed literal here rather than a string resource.
                    Toast toast = Toast.makeText(context, "File: " + "\" " + dbTrack.getTitle() + "\"" + context.getResources().getString(R.string.has_been_deleted), Toast.LENGTH_SHORT);
                    toast.show();
                    deleteTrackDelegate.OnDeleteTrack(dbTrack);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        };
        return onDeleteClickListener;
    }

    /**
     * Stores the callback in this class's own field, which the popup remove and delete models read
     * on each click.
     */
    @Override
    public void setiAdapterOnRefresh(IAdapterOnRefresh iAdapter) {
        this.iAdapterOnRefresh = iAdapter;
    }
}
