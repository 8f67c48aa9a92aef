/*
 * Keeps one flat list of PlaylistViewModel rows grouped into sections, one per PlayListType, each
 * a title row followed by its playlist rows. Sections are ordered by the enum's ordinal, whatever
 * order they are added in. addPlaylists replaces a whole section at a time. onBindViewHolder draws
 * title rows full-width in a staggered grid, and playlist rows with a title, a track count and a
 * cover. Taps on a row and on its sub-menu icon both go to the IDelegatePlaylist with the row's
 * model, told apart by PlayListItemClickAction.
 */
package com.cyrero.music5.gui.adapters.playlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.model.IDelegatePlaylist;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Playlists tab: one section per PlayListType, in the enum's order, each a title row followed by
 * its playlists. Item and sub-menu taps go to the delegate with the row's PlaylistViewModel.
 */
public class PlaylistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Declaration order sets the on-screen section order, because addPlaylists places sections by
     * ordinal; reordering the constants moves the sections.
     */
    public enum PlayListType {
        MY_PLAYLIST(R.string.playlist_my_playlists),
        AUTO_PLAYLIST(R.string.playlist_auto_playlist),
        DEEZER_PLAYLIST(R.string.string_featured_playlists);

        private final int mTitleId;

        PlayListType(int titleId) {
            mTitleId = titleId;
        }

        public String getPlaylistTitle() {
            // Looked up through the application context on each call rather than stored as text.
            return Application.getAppContext().getString(mTitleId);
        }
    }

    /**
     * Stored in parcels by ordinal (PlaylistViewModel), so the order stays.
     */
    public enum PlayListAdapterItemtype {
        /**
         * TYPE_ITEM has ordinal 0 and TYPE_HEADER ordinal 1; getItemViewType returns these
         * ordinals as the RecyclerView view types.
         */
        TYPE_ITEM,
        TYPE_HEADER
    }

    public enum PlayListItemClickAction {
        ITEM_CLICK,
        SUBMENU_CLICK
    }

    private final Activity mActivity;
    private final IDelegatePlaylist mDelegate;
    /**
     * Title and playlist rows of all sections; the playlist rows are the ones handed to the
     * delegate, so a caller may remove them from here.
     */
    private final ArrayList<PlaylistViewModel> mItems = new ArrayList<>();

    public PlaylistRecyclerAdapter(Activity activity, IDelegatePlaylist delegate) {
        mActivity = activity;
        mDelegate = delegate;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show only after a notify call
     * on this adapter.
     */
    public ArrayList<PlaylistViewModel> getItems() {
        return mItems;
    }

    /**
     * Replaces the section of the given type with a title row and the given playlists.
     */
    public void addPlaylists(PlayListType playListType, ArrayList<IPlaylist> playlists) {
        // The old title and rows of this type go first, so a second call with the same type
        // replaces the section instead of adding a copy.
        for (Iterator<PlaylistViewModel> it = mItems.iterator(); it.hasNext(); ) {
            if (it.next().getPlayListType() == playListType) it.remove();
        }
        // Skips every row of an earlier type. Example: MY_PLAYLIST rows at 0 to 3 and
        // DEEZER_PLAYLIST rows at 4 to 6; adding AUTO_PLAYLIST stops at 4 and lands between them.
        int position = 0;
        while (position < mItems.size() && mItems.get(position).getPlayListType().ordinal() < playListType.ordinal()) {
            position++;
        }
        ArrayList<PlaylistViewModel> section = new ArrayList<>();
        // The title row carries only its type; its text comes from PlayListType at bind time.
        section.add(new PlaylistViewModel(PlayListAdapterItemtype.TYPE_HEADER, playListType));
        for (IPlaylist playlist : playlists) {
            // Items that already are PlaylistViewModels are reused, not wrapped, and their type is
            // overwritten below. An empty list still yields a lone title row.
            PlaylistViewModel model = playlist instanceof PlaylistViewModel ? (PlaylistViewModel) playlist
                    : new PlaylistViewModel(playlist, PlayListAdapterItemtype.TYPE_ITEM, playListType);
            model.setPlayListType(playListType);
            section.add(model);
        }
        // Inserting the section as one block keeps the list sorted by ordinal, which the position
        // search above relies on in the next call.
        mItems.addAll(position, section);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row other than a title is bound as a playlist row.
        return mItems.get(position).getItemtype() == PlayListAdapterItemtype.TYPE_HEADER
                ? PlayListAdapterItemtype.TYPE_HEADER.ordinal() : PlayListAdapterItemtype.TYPE_ITEM.ordinal();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        if (viewType == PlayListAdapterItemtype.TYPE_HEADER.ordinal()) {
            return new HeaderViewHolder(inflater.inflate(R.layout.playlist_recycler_header, parent, false));
        }
        return new PlaylistViewHolder(inflater.inflate(R.layout.playlist_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewModel model = mItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            // A title row spans all columns of the grid.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // Only a staggered grid supplies StaggeredGridLayoutManager params; under other layout
            // managers the title is bound without the full span.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            ((HeaderViewHolder) holder).title.setText(model.getPlayListType().getPlaylistTitle());
        } else {
            ((PlaylistViewHolder) holder).bind(model);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.playlist_section_title);
        }
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView numberOfTracks;
        final ImageView subMenu;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.playlist_item_image);
            title = (TextView) itemView.findViewById(R.id.playlist_item_title);
            numberOfTracks = (TextView) itemView.findViewById(R.id.playlist_item_number_of_tracks);
            subMenu = (ImageView) itemView.findViewById(R.id.playlist_item_sub_menu);
        }

        void bind(final PlaylistViewModel model) {
            // A non-zero titleId names a string resource that is shown in place of the model's own
            // title.
            title.setText(model.getTitleId() != 0 ? mActivity.getString(model.getTitleId()) : model.getTitle());
            int count = model.getNumberOfTracks();
            // 0 or 1 uses song_plural, 2 or more songs_plural, as in the picker adapter.
            numberOfTracks.setText(count + " " + mActivity.getString(count < 2 ? R.string.song_plural : R.string.songs_plural));
            RequestCreator image;
            // Cancels any Picasso load still aimed at this recycled ImageView, so an earlier row's
            // image cannot land here after the rebind.
            Picasso.with(mActivity).cancelRequest(cover);
            // The first match wins: a drawable id other than -1, then a loadable image if the data
            // saver allows downloads, else the default playlist image.
            if (model.getDrawableId() != -1) {
                cover.setImageResource(model.getDrawableId());
            } else if ((image = model.loadImage(mActivity)) != null && DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                image.into(cover);
            } else {
                cover.setImageResource(Utilities.getDefaultPlaylistImage());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model passed on is the same object held in mItems, so the delegate can
                    // find or remove it there.
                    mDelegate.onPlaylistItemClick(v, PlayListItemClickAction.ITEM_CLICK, model);
                }
            });
            subMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.onPlaylistItemClick(v, PlayListItemClickAction.SUBMENU_CLICK, model);
                }
            });
        }
    }
}
