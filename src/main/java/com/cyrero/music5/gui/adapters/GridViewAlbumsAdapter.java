/*
 * Feeds the library's album screen, drawing each album as a grid tile or a list row depending on
 * the saved layout setting. getView builds a fresh cell for each position through inflateView,
 * which sizes it and adds top margin to the first cells. An AlbumViewHolder then fills in the
 * title, the cover and an artist-and-track-count line. Taps on a cell and the delete result go to
 * the IDelegate set by the host, and the per-album popup menu hands add-to-playlist and delete
 * choices to PopUpUtilities. SetDataTask computes the same artist text as setData away from the
 * main thread.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class GridViewAlbumsAdapter extends BaseAdapter {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //    INTERFACE
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface IDelegate {
        /**
         * Called with the tapped album when its cell is pressed.
         */
        void enterItem(IAlbum album);

        /**
         * Called from the delete callback handed to the popup utilities, with the album to remove.
         */
        void onDeleteItem(IAlbum album);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //    FIELDS
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////


    private static final String UNKNOWN = "unknown";
    private LayoutInflater inflater;
    private Context context;
    private List<IAlbum> items = new ArrayList<>();
    /**
     * Host callback. setData's listeners call it without a null check, so it must be set before
     * the user taps a cell or deletes an album.
     */
    private IDelegate IDelegate;
    /**
     * Last cell size computed by inflateView; it is recomputed for every cell.
     */
    private int width;
    private int height;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //    CONSTRUCTOR
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public GridViewAlbumsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IAlbum getItem(int id) {
        return items.get(id);
    }

    /**
     * Every album reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    public List<IAlbum> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list object itself, so later addItems calls append to that same list.
     */
    public void setItems(List<IAlbum> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void addItems(List<IAlbum> data) {
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The recycled view is ignored and a new cell is inflated for every position, so the
     * position-dependent margins from inflateView never end up on the wrong row.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = inflateView(viewGroup, position);
        v.setTag(new AlbumViewHolder(v));
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) v.getTag();
        albumViewHolder.setData(getItem(position), context);
        return v;
    }

    /**
     * Cell height starts as the grid item size derived from the screen width stored on
     * Application. In grid mode the first two positions grow by 65dp and push their container down
     * by 65dp; e.g. a 300px base becomes 495px if 65dp converts to 195px. In list mode only
     * position 0 gets a 55dp top margin, and the row keeps the height from its layout.
     */
    private View inflateView(ViewGroup parent, int position) {
        View view;
        width = ((Application) context.getApplicationContext()).width;
        height = Utilities.getWidthForGridItem(width);
        // layout setting 0 is the grid layout, anything else is the list layout
        if (SettingsUtil.getSavedSettings("layout") == 0) {
            view = inflater.inflate(R.layout.library_gridview_item, parent, false);
            if (position == 0 || position == 1) {
                height += Utilities.dpToPx(65);
                View imgView = view.findViewById(R.id.item_container);
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(65);
                imgView.setLayoutParams(ll);
            }

        } else {
            view = inflater.inflate(R.layout.list_item, parent, false);
            if (position == 0) {
                View itemView = view.findViewById(R.id.search_item_relative_layout);
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(55);
                itemView.setLayoutParams(ll);
            }
        }

        // Grid tiles get an explicit full-width, fixed-height layout, which the list layout never
        // receives.
        if (SettingsUtil.getSavedSettings("layout") == 0) {
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, height
            );
            view.setLayoutParams(lp);
        }
        view.setTag(new AlbumViewHolder(view));
        return view;
    }

    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public class AlbumViewHolder {
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;
        @BindView(R.id.gridview_item_title)
        public TextView albumTitle;
        @BindView(R.id.gridview_item_subtitle)
        public TextView numberOfSongs;
        @BindView(R.id.gridview_item_image)
        public ImageView albumImage;
        @BindView(R.id.gridview_item_more_button)
        ImageView subMenuButton;

        public AlbumViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Rebinds one album: a click opens it through IDelegate, the cover or the default image is
         * shown, and the subtitle reads as artist, dash, track count and a song word.
         */
        public void setData(final IAlbum data, final Context context) {
            albumTitle.setText(data.getTitle());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IDelegate.enterItem(data);
                }
            });
            String dataCoverPath = data.getCoverImage() == null ? "" : data.getCoverImage();
            // A null cover, or the data saver refusing downloads, shows the default album art
            // without starting a load.
            if ((data.getCoverImage() == null && dataCoverPath.isEmpty()) || !DataSaverController.getInstance().shouldApplicationDownloadImgs()) {
                albumImage.setImageResource(Utilities.getDefaultAlbumImage());
            } else {
                // The loader gets the local flag and the download permission, and draws the cover
                // fitted with corners rounded by 10.
                Utilities.getRequestCreator(context, data.getCoverImage(), data.isLocal(), DataSaverController.getInstance().shouldApplicationDownloadImgs(), Utilities.ImageToLoad.ALBUM).fit().transform(new RoundedCornersTransformation(10, 0)).into(albumImage);
            }

            // The artist falls back from the album's own name to a database lookup by album, then
            // to "unknown" when both are null or empty.
            String artist;
            if (data.getArtistName() != null && !data.getArtistName().isEmpty()) {
                artist = data.getArtistName();
            } else {
                artist = DBController.getInstance().getArtistNameFromAlbum(data);
                if (artist == null || artist.isEmpty()) {
                    artist = UNKNOWN;
                }
            }

            // Fewer than two tracks uses the song_plural string and two or more uses songs_plural;
            // for 1 track by Artist the text is "Artist - 1 " followed by the song_plural text.
            if (data.getNumberOfTracks() < 2)
                numberOfSongs.setText(artist + " - " + data.getNumberOfTracks() + " " + context.getResources().getString(R.string.song_plural));
            else
                numberOfSongs.setText(artist + " - " + data.getNumberOfTracks() + " " + context.getResources().getString(R.string.songs_plural));

            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Menu choices are dispatched by item id through
                    // PopUpUtilities.handleListOfTracks. It receives the album's tracks together
                    // with a prepared add-to-playlist model and a prepared delete model.
                    PopupMenu popup = new PopupMenu(context, subMenuButton);
                    popup.getMenuInflater().inflate(R.menu.popup_menu_album, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            // Both delete messages are formatted with the album title before the
                            // user has chosen anything.
                            final String deleteQuestion = context.getResources().getString(R.string.popup_delete_format_title, data.getTitle());
                            final String deleteResult = context.getResources().getString(R.string.string_albums) + " " + data.getTitle() + " " + context.getResources().getString(R.string.has_been_deleted);

                            final PopUpUtilities.DeleteDelegateTrackList deleteDelegateTrackList = new PopUpUtilities.DeleteDelegateTrackList() {
                                @Override
                                public void onTrackListDelete() {
                                    IDelegate.onDeleteItem(data); // album delete
                                }
                            };

                            PlaylistDevice playlistDevice = new PlaylistDevice();

                            playlistDevice.setTracksList(DBController.getInstance().getTracksByAlbum(data));

                            // The context is cast to Activity here, so the adapter must be created
                            // with an Activity context for the menu to work.
                            PopUpModelAddListToPlaylist popUpModelAddListToPlaylist =
                                    new PopUpModelAddListToPlaylist((Activity) context, context.getResources().getString(R.string.playlist_add_to_playlist),context.getResources().getString(R.string.playlist_add), context.getResources().getString(R.string.string_cancel), null, false,-1L, data, null);
                            PopUpModelDeletePlaylist popUpModelDeletePlaylist = new PopUpModelDeletePlaylist(context, deleteQuestion,
                                    context.getResources().getString(R.string.positive_answer), context.getResources().getString(R.string.negative_answer),
                                    PopUpUtilities.getOnTrackListDeleteClickListener(DBController.getInstance().getTracksByAlbum(data), context,
                                            deleteDelegateTrackList, deleteResult, data));
                            PopUpUtilities.handleListOfTracks(DBController.getInstance().getTracksByAlbum(data), id, data, popUpModelAddListToPlaylist, popUpModelDeletePlaylist, null, null);
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    /**
     * Works out the artist text on a background thread and writes the subtitle on the main thread.
     * It uses the same fallback and singular/plural rules as setData.
     */
    private class SetDataTask extends AsyncTask<Void, Void, String> {

        private IAlbum mIAlbum;
        private TextView mTextView;

        public SetDataTask(IAlbum album, TextView textView) {
            this.mIAlbum = album;
            this.mTextView = textView;
        }

        @Override
        protected String doInBackground(Void... params) {
            String artist;
            if (mIAlbum.getArtistName() != null && !mIAlbum.getArtistName().isEmpty()) {
                artist = mIAlbum.getArtistName();
            } else {
                artist = DBController.getInstance().getArtistNameFromAlbum(mIAlbum);
                if (artist == null || artist.isEmpty()) {
                    artist = UNKNOWN;
                }
            }
            return artist;
        }

        @Override
        protected void onPostExecute(String artist) {
            if (mIAlbum.getNumberOfTracks() < 2)
                mTextView.setText(artist + " - " + mIAlbum.getNumberOfTracks() + " " + context.getResources().getString(R.string.song_plural));
            else
                mTextView.setText(artist + " - " + mIAlbum.getNumberOfTracks() + " " + context.getResources().getString(R.string.songs_plural));
        }
    }
}
