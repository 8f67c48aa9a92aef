/*
 * Feeds an AbsListView of artists and picks a grid or list item layout from the saved "layout"
 * setting. getView inflates a fresh item for each row and attaches an ArtistViewHolder. setData
 * then fills in the title, track count and cover image and wires the click handlers. Row taps and
 * menu deletions are forwarded to the IDelegate, and the overflow menu hands the artist's tracks
 * to PopUpUtilities to add them to a playlist or delete them.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.impl.ArtistDevice;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelDeletePlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class GridViewArtistsAdapter extends BaseAdapter {

    private List<IArtist> items;
    /**
     * Receives row taps and deletions; the click handlers read it, so it must be assigned before
     * any item is tapped.
     */
    public IDelegate IDelegate;

    private Context context;
    private LayoutInflater inflater;
    private int width;
    /**
     * Recomputed from the application-wide width on every inflateView call, so extra height added
     * for the first row never carries over to later items.
     */
    private int height;


    public GridViewArtistsAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface IDelegate {
        void enterItem(IArtist artist);

        void onDeleteItem(IArtist artist);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public List<IArtist> getItems() {
        return items;
    }

    /**
     * Appends to the current list rather than replacing it, so calling it twice with the same list
     * shows each artist twice.
     */
    public void setItems(List<IArtist> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void addItem(IArtist iArtist) {
        this.items.add(iArtist);
        notifyDataSetChanged();
    }

    @Override
    public IArtist getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so the adapter offers the list no stable ids to match rows by.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // The recycled view passed in is ignored; each call inflates a new item, so the layout
        // setting and the first-row offset are applied fresh for every position.
        view = inflateView(viewGroup, position);
        // Replaces the holder that inflateView already set as the tag, binding the same views a
        // second time before setData reads it back.
        view.setTag(new ArtistViewHolder(view));
        ArtistViewHolder mViewHolder = (ArtistViewHolder) view.getTag();
        mViewHolder.setData(getItem(position), context);
        return view;
    }

    private View inflateView(ViewGroup viewGroup, int position) {
        View view;
        // Example: if getWidthForGridItem turns the stored width into 300 px, items at positions 0
        // and 1 in grid mode get 300 plus dpToPx(65), and every later item gets 300.
        width = ((Application) context.getApplicationContext()).width;
        height = Utilities.getWidthForGridItem(width);



        // layout setting 0 is the grid layout
        if (SettingsUtil.getSavedSettings("layout") == 0) {
            view = inflater.inflate(R.layout.library_gridview_item, viewGroup, false);
            // In grid mode, positions 0 and 1 get a 65 dp top margin plus matching extra height;
            // in list mode only position 0 is pushed down by the same amount.
            if (position == 0 || position == 1) {
                height += Utilities.dpToPx(65);
                View v = view.findViewById(R.id.item_container);
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) v.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(65);
                v.setLayoutParams(ll);
            }
        } else {
            view = inflater.inflate(R.layout.list_item, viewGroup, false);
            if (position == 0) {
                View v = view.findViewById(R.id.search_item_relative_layout);
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) v.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(65);
                v.setLayoutParams(ll);
            }

        }

        // Only the grid item gets a fixed height; the list item keeps the height set in its own
        // layout.
        if (SettingsUtil.getSavedSettings("layout") == 0){
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);
        }

        view.setTag(new ArtistViewHolder(view));


        return view;
    }

    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }

    public class ArtistViewHolder {
        @BindView(R.id.gridview_item_title)
        public TextView artistTitle;
        @BindView(R.id.gridview_item_subtitle)
        public TextView numberOfSongs;
        @BindView(R.id.gridview_item_image)
        public ImageView artistImage;
        @BindView(R.id.gridview_item_more_button)
        ImageView subMenuButton;
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;

        /**
         * Binding goes through the ArtistViewHolder ViewBinding, which throws if any of the five
         * ids is missing, so both the grid and the list layouts must contain all of them.
         */
        public ArtistViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(final IArtist data, final Context context) {

            // Artists of type ArtistDevice are flagged as local before they are displayed.
            if (data instanceof ArtistDevice)
                ((ArtistDevice) data).setLocal(true);

            if (data != null) {
                RequestCreator coverImg = data.loadImage(context);
                // Picasso loads the cover only when the artist supplies a request and
                // DataSaverController allows image downloads; otherwise the default medium artist
                // image is shown.
                if (coverImg != null && DataSaverController.getInstance().shouldApplicationDownloadImgs())
                    coverImg.fit().centerCrop().into(artistImage);
                else {
                    artistImage.setImageResource(Utilities.getDefaultArtistImageMedium());
                }
            }

            itemLayout.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An artist with zero tracks shows a short toast instead of being opened.
                    if (data.getNumberOfTracks() == 0)
                        Toast.makeText(context, "no data", Toast.LENGTH_SHORT).show();
                    else
                        IDelegate.enterItem(data);
                }
            }));

            artistTitle.setText(data.getName());
            // Counts below two use R.string.song_plural and the rest use R.string.songs_plural;
            // for example, 1 becomes "1 " followed by the song_plural text.
            if (data.getNumberOfTracks() < 2) {
                numberOfSongs.setText(data.getNumberOfTracks() + " " + context.getResources().getString(R.string.song_plural));
            } else {
                numberOfSongs.setText(data.getNumberOfTracks() + " " + context.getResources().getString(R.string.songs_plural));
            }


            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, subMenuButton);

                    //inflate menu
                    popup.getMenuInflater().inflate(R.menu.popup_menu_artist, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // Both popup models are built on every menu click, whichever item was
                            // chosen, and the add-to-playlist model casts the context to Activity,
                            // so any other context throws ClassCastException. handleListOfTracks
                            // then picks the action by this menu item id.
                            int id = item.getItemId();

                            String popUpDeleteMessage = context.getResources().getString(R.string.popup_delete_format_title, data.getName());

                            String deleteSuccesMessage = context.getResources().getString(R.string.string_artist) + data.getName() + " " + context.getResources().getString(R.string.has_been_deleted);


                            // Handed to the delete click listener built below; it passes the
                            // artist on to IDelegate.onDeleteItem.
                            PopUpUtilities.DeleteDelegateTrackList trackListDeleteListener = new PopUpUtilities.DeleteDelegateTrackList() {
                                @Override
                                public void onTrackListDelete() {
                                    IDelegate.onDeleteItem(data);
                                }
                            };

                            //for adding the tracks of the artist to a playlist
                            PopUpModelAddListToPlaylist popUpModelAddListToPlaylist =
                                    new PopUpModelAddListToPlaylist(
                                            (Activity) context,
                                            context.getResources().getString(R.string.playlist_add_to_playlist),
                                            context.getResources().getString(R.string.playlist_add),
                                            context.getResources().getString(R.string.string_cancel),
                                            null,
                                            false,
                                            -1,
                                            data, null
                                    );

                            //for deleting list of tracks related to the artist
                            PopUpModelDeletePlaylist popUpModelDeletePlaylist = new PopUpModelDeletePlaylist(
                                    context,
                                    popUpDeleteMessage,
                                    context.getResources().getString(R.string.positive_answer),
                                    context.getResources().getString(R.string.negative_answer),
                                    PopUpUtilities.getOnTrackListDeleteClickListener(
                                            DBController.getInstance().getTracksByArtist(data), context, trackListDeleteListener, deleteSuccesMessage, data
                                    )
                            );

                            // The artist's tracks are fetched again here, separately from the
                            // query passed to the delete listener above.
                            PopUpUtilities.handleListOfTracks(
                                    DBController.getInstance().getTracksByArtist(data),
                                    id,
                                    data,
                                    popUpModelAddListToPlaylist,
                                    popUpModelDeletePlaylist, null, null
                            );

                            // Returning true marks the menu click as handled.
                            return true;

                        }
                    });

                    popup.show();

                }
            });


        }

    }
}
