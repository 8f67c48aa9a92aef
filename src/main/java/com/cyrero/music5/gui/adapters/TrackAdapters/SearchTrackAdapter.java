/*
 * Gives each search result row a popup menu with a single layout and routes its clicks to the
 * shared popup handler. On a click it builds an add-to-playlist model and passes it with the item
 * id to PopUpUtilities.handleSingleTrack, leaving the delete and remove slots null.
 */
package com.cyrero.music5.gui.adapters.TrackAdapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.adapters.TracksAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsModel.PopUpModelAddToPlaylist;
import com.cyrero.music5.util.PopUpUtilities;

public class SearchTrackAdapter extends TracksAdapter {

    public SearchTrackAdapter(Context context) {
        super(context);
    }

    @Override
    public void showPopupMeny(ImageView button, ITrack track) {
        PopupMenu popup = new PopupMenu(context, button);

        // The same layout is used for every track, regardless of DRM status, locality or
        // favorites.
        popup.getMenuInflater().inflate(R.menu.popup_menu_item_search, popup.getMenu());
        //popUp OnItemClickListener for handling labels click
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //pass item to the popup handler method for executing actions for each item
                int id = item.getItemId();

                // The model is rebuilt on each click, and the cast requires the adapter's context
                // to be an Activity.
                PopUpModelAddToPlaylist popUpModelAddToPlaylist = new PopUpModelAddToPlaylist(((Activity)context)
                            , context.getResources().getString(R.string.playlist_add_to_playlist)
                            , context.getResources().getString(R.string.playlist_add)
                            , context.getResources().getString(R.string.string_cancel),
                            track, false, -1, null, null);

                // Only the add-to-playlist model is supplied; the delete and remove models are
                // null.
                PopUpUtilities.handleSingleTrack(track, id, null, popUpModelAddToPlaylist, null, context);
                return true;
            }
        });
        //showing popup menu
        popup.show();
    }
}
