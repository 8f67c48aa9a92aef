/*
 * Fills a list view with folders, each row showing the folder's name, sub-folder path, track count
 * and a menu button. getView inflates or reuses a row, gives the first row extra top margin, and
 * hands the folder to its view holder. The holder's setData binds the texts and installs three
 * listeners. The menu button opens a popup whose choice is passed to PopUpUtilities together with
 * the folder's tracks from DBController. A tap goes to the static click delegate, and a long press
 * passes the whole list to the static long-click delegate.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.impl.FolderDevice;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class FoldersAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Static, so the delegate is shared by every FoldersAdapter instance, and setting it on one
     * replaces it for all. It must be set before any row is tapped, because the tap handler calls
     * it directly.
     */
    public static IDelegateOnClick IDelegateOnClick;
    public List<FolderDevice> items;
    /**
     * Static like the click delegate and called directly on long press, so it must also be set
     * before any row is long-pressed.
     */
    public static IDelegateOnLongClick IDelegateOnLongClick;
    public DeleteDelegate deleteDelegate;
    private int width, height;

    public FoldersAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public void resetItems() {
        items.clear();
        notifyDataSetChanged();
    }
    public List<FolderDevice>  getItems() {
        return items;
    }
    public void setDeleteDelegate(DeleteDelegate deleteDelegate) {
        this.deleteDelegate = deleteDelegate;
    }

    public void setItems(List<FolderDevice>  items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void setIDelegateOnClick(IDelegateOnClick IDelegate) {
        // Writes the static field through the instance, so the new delegate applies to all
        // instances.
        this.IDelegateOnClick = IDelegate;
    }

    public void setIDelegateOnLongClick(IDelegateOnLongClick IDelegate) {
        this.IDelegateOnLongClick = IDelegate;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FolderDevice getItem(int id) {
        return items.get(id);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        getItemViewType(i);

        if ( view == null ) {
            view = inflateView(viewGroup);
        }

        // The margin is reset on every bind, not only on inflate, because recycled views move
        // between positions. For example, a view first used for row 0 with a 55 dp top margin must
        // drop back to 0 when it is reused for row 5.
        resetMargin(view, i);

        FolderViewHolder viewHolder = (FolderViewHolder) view.getTag();

        viewHolder.setData(getItem(i), context);

        return view;
    }

    private void resetMargin(View view, int position) {
        View viewContainer = view.findViewById(R.id.folder_container);
        // The cast requires folder_container's parent in the row layout to be a LinearLayout,
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) viewContainer.getLayoutParams();
        if (position == 0) {
            ll.topMargin = Utilities.dpToPx(55);
            viewContainer.setLayoutParams(ll);
        } else {
            ll.topMargin = Utilities.dpToPx(0);
            viewContainer.setLayoutParams(ll);
        }
    }

    private View inflateView(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.library_folder_item, viewGroup, false);
        view.setTag(new FolderViewHolder(view));
        return view;
    }

    public class FolderViewHolder {

        @BindView(R.id.folder_item_title)
        public TextView folderTitle;
        @BindView(R.id.folder_item_root)
        public TextView folderRoot;
        @BindView(R.id.folder_number_of_track)
        public TextView folderNumberOfTrack;
        @BindView(R.id.sub_menu_folder)
        ImageView subMenuButton;
        @BindView(R.id.library_folder_item_layout)
        LinearLayout item;
        @BindView(R.id.folder_item_image)
        ImageView folderImage;

        public FolderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(final FolderDevice data, final Context context) {
            folderTitle.setText(data.getFolderName());
            folderRoot.setText(data.getSubFolderPath());
            // Counts below 2 use song_plural and counts of 2 or more use songs_plural. For
            // example, 1 gives "1 " followed by song_plural, and 5 gives "5 " followed by
            // songs_plural.
            if(data.getTrackNum() < 2) {
                folderNumberOfTrack.setText(data.getTrackNum() + " " + context.getResources().getString(R.string.song_plural));
            } else {
                folderNumberOfTrack.setText(data.getTrackNum() + " " + context.getResources().getString(R.string.songs_plural));
            }
            folderImage.setImageResource(Utilities.getDefaultFolderImage());

            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, subMenuButton);
                    //Inflating the Popup using xml file
                    popup.getMenuInflater()
                            .inflate(R.menu.popup_menu_folder, popup.getMenu());
                    // The add-to-playlist model receives a new FolderDevice built from data's
                    // path, name, sub-folder path and track count, while the track lookup and the
                    // delete model use data itself.
                    final FolderDevice folderDevice = new FolderDevice(data.getFolderPath(), data.getFolderName(), data.getSubFolderPath(), data.getTrackNum());
                    //registering popup with OnMenuItemClickListener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        public boolean onMenuItemClick(MenuItem item) {
                            int menuId = item.getItemId();
                            // The delete confirmation title comes from the
                            // popup_delete_format_title format string with the folder name filled
                            // in.
                            String deleteMsg = context.getResources().getString(R.string.popup_delete_format_title, data.getFolderName());
                            // The folder's tracks are read from the database on every menu click
                            // and passed, together with the menu id and both popup models, to
                            // handleListOfTracks. The delete listener is given this adapter's
                            // deleteDelegate, and the (Activity) cast requires the adapter to be
                            // built with an Activity context.
                            PopUpUtilities.handleListOfTracks(DBController.getInstance().getTracksByFolder(data),
                                    menuId,
                                    data,
                                    new PopUpModelAddListToPlaylist((Activity)context,
                                            context.getResources().getString(R.string.playlist_add_to_playlist),
                                            context.getResources().getString(R.string.playlist_add),
                                            context.getResources().getString(R.string.string_cancel),
                                            null, false, -1L, folderDevice, null),
                                    new PopUpModelDeletePlaylist(context,
                                            deleteMsg,
                                            context.getResources().getString(R.string.positive_answer),
                                            context.getResources().getString(R.string.negative_answer),
                                            PopUpUtilities.getOnFolderDeleteClickListener(data, context, deleteDelegate)),
                                    null, null);
                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });
                    //displaying the popup
                    popup.show();
                }
            });
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IDelegateOnClick.onItemClick(data);
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the adapter's entire list rather than just this folder, then removes
                    // this row's tap listener until setData runs for the view again. Returning
                    // false reports the long press as not consumed.
                    FoldersAdapter.IDelegateOnLongClick.onLongClick(FoldersAdapter.this.items);
                    item.setOnClickListener(null);
                    return false;
                }
            });
        }
    }
    public interface IDelegateOnClick {
        void onItemClick(FolderDevice folderDevice);
    }
    public interface IDelegateOnLongClick {
        void onLongClick(List<FolderDevice> items);
    }
    public interface DeleteDelegate {
        void onDeleteFolder(FolderDevice folder);
    }
}
