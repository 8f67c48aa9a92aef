/*
 * Backs a ListView of the user's playlists, with one row per IPlaylist showing the title, a track
 * count and a cover image. getView reuses recycled rows by storing a PlaylistViewHolder in the
 * view's tag, and setData refills that holder for the row's playlist. Tapping a row calls
 * IDelegate.onClick with its playlist. The listener from getOnDeleteClickListener removes a
 * playlist from both the list and the database and then refreshes the list.
 */
package com.cyrero.music5.gui.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistAdapter extends BaseAdapter {

    /**
     * setItems replaces this reference with the caller's list, so resetItems and the delete
     * listener then change that caller's list too.
     */
    public List<IPlaylist> items = new ArrayList<>();
    public LayoutInflater inflater;
    public MyPlaylistAdapter.IDelegate IDelegate;
    public Context context;

    public MyPlaylistAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setIDelegate(MyPlaylistAdapter.IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public void resetItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public List<IPlaylist> getItems() {
        return items;
    }

    public void setItems(List<IPlaylist> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public IPlaylist getItem(int id) {
        return items.get(id);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when playlists are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when there is no view to recycle; otherwise the holder
        // already stored in the tag is reused.
        if (view == null) {
            view = inflateView(viewGroup);
            view.setTag(new PlaylistViewHolder(view));
        }
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) view.getTag();
        viewHolder.setData(getItem(i), context);
        return view;
    }

    private View inflateView(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.my_playlist_item, viewGroup, false);
        view.setTag(new PlaylistViewHolder(view));
        return view;
    }

    public DialogInterface.OnClickListener getOnDeleteClickListener(final IPlaylist playlist) {

        // The listener holds the playlist it was made for, so one listener per dialog is expected.
        DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The playlist is removed from the list before the database delete and the
                // refresh, so the redraw no longer shows it; removal uses the list's equals check.
                getItems().remove(playlist);
                DBController.getInstance().deletePlaylist(playlist);
                if (getItems().size() < 1) {
                }
                notifyDataSetChanged();

            }
        };
        return onDeleteClickListener;
    }

    public class PlaylistViewHolder {
        @BindView(R.id.my_playlist_title)
        public TextView myPlaylistTitle;
        @BindView(R.id.my_playlist_number_of_tracks)
        TextView myPlaylistNumOfTracks;
        @BindView(R.id.my_playlist_layout)
        LinearLayout myPlaylistItem;
        @BindView(R.id.sub_menu_my_playlist)
        ImageView subMenuButton;
        @BindView(R.id.my_playlist_image)
        ImageView myPlaylistImage;
        private int selectedTheme = ThemesUtil.getTheme();
        public PlaylistViewHolder(View view) {

            // Binding runs once per row view, so the five view fields stay tied to the same layout
            // through recycling.
            ButterKnife.bind(this, view);
        }

        /**
         * Every call sets new click listeners, so a recycled row always acts on the playlist it
         * currently shows.
         */
        public void setData(final IPlaylist playlist, final Context context) {
            myPlaylistTitle.setText(playlist.getTitle());

            int numOfTracks = TrackListController.getInstance().getTracksByPlaylist(playlist).size();

            int songsNumber = TrackListController.getInstance().getTracksByPlaylist(playlist).size();


            // A count below two uses R.string.song_plural, and any other count uses
            // R.string.songs_plural, each shown after the number.
            if (TrackListController.getInstance().getTracksByPlaylist(playlist).size() < 2) {

                myPlaylistNumOfTracks.setText(TrackListController.getInstance().getTracksByPlaylist(playlist).size() + " " + context.getResources().getString(R.string.song_plural));

            } else {
                myPlaylistNumOfTracks.setText(TrackListController.getInstance().getTracksByPlaylist(playlist).size() + " " + context.getResources().getString(R.string.songs_plural));


            }


            // The data saver setting decides the downloading argument passed to the image request,
            // which loads the cover into the row's image view.
            Utilities.getRequestCreator(context, playlist.getCoverImage(), false, DataSaverController.getInstance().shouldApplicationDownloadImgs(), Utilities.ImageToLoad.PLAYLIST).into(myPlaylistImage);
            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on every tap and anchored to the row's menu button.
                    PopupMenu popup = new PopupMenu(context, subMenuButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu_my_playlist, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            String itemStr = (String) item.getTitle();
                            return true;
                        }
                    });

                    popup.show();
                }
            });


            myPlaylistItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // IDelegate must be set through setIDelegate before a row can be tapped.
                    IDelegate.onClick(playlist);
                }
            });


        }


    }

    public interface IDelegate {
        void onClick(IPlaylist playlist);

        void onUpdate();
    }
}
