/*
 * Feeds an AbsListView of genres and inflates a new grid or list item per row, chosen by the saved
 * "layout" setting. GenreViewHolder.setData fills in the title and track count and shows the
 * default album image. It then starts a SetDataTask, which looks for a cover among the genre's
 * tracks off the main thread and swaps it in afterwards. Row taps go to IDelegate.enterItem, and
 * the overflow menu passes the genre's tracks to PopUpUtilities to add them to a playlist.
 */
package com.cyrero.music5.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.PopUpConditionsListModel.PopUpModelAddListToPlaylist;
import com.cyrero.music5.util.PopUpUtilities;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class GridViewGenresAdapter extends BaseAdapter {

    /**
     * setItems replaces this by reference, so the adapter then shows the caller's own list object,
     * and later changes to it appear on the next notifyDataSetChanged.
     */
    public List<IGenre> items;
    private IDelegate IDelegate;


    private Context context;
    private LayoutInflater inflater;
    private int width, height;

    public GridViewGenresAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IGenre getItem(int id) {
        return items.get(id);
    }

    public List<IGenre> getItems() {
        return items;
    }

    /**
     * Unlike the artists adapter, this swaps the list instead of appending to it.
     */
    public void setItems(List<IGenre> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so no stable ids are offered.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is ignored and a new item is inflated each time, so a SetDataTask
        // started for one row only ever writes into that row's own ImageView.
        convertView = inflateView(parent, position);
        convertView.setTag(new GenreViewHolder(convertView));
        GenreViewHolder mViewHolder = (GenreViewHolder) convertView.getTag();
        mViewHolder.setData(getItem(position), context);
        return convertView;
    }

    public void setIDelegate(IDelegate IDelegate) {
        this.IDelegate = IDelegate;
    }


    public interface IDelegate {
        void enterItem(IGenre genre);
    }


    /**
     * Finds a cover for one genre by scanning its tracks on a background thread, then applies it
     * to the given ImageView on the main thread.
     */
    private class SetDataTask extends AsyncTask<Void, Void, RequestCreator> {

        private ImageView mImageView;
        private IGenre mIGenre;

        public SetDataTask(final IGenre genre, final ImageView imageView) {
            mIGenre = genre;
            mImageView = imageView;
        }

        @Override
        protected RequestCreator doInBackground(Void... voids) {

            RequestCreator coverImg = null;

            // The first track whose loadImage returns a request wins, and loadImage is called a
            // second time to keep that request. If no track matches, null is returned.
            for (ITrack track : DBController.getInstance().getTracksByGenre(mIGenre)) {
                if (track.loadImage(context) != null) {
                    coverImg = track.loadImage(context);
                    break;
                }
            }
            return coverImg;
        }

        @Override
        protected void onPostExecute(RequestCreator result) {
            if (result != null) {
                // The cover is drawn with 5 px rounded corners and no placeholder, and the default
                // playlist image is shown if loading fails.
                result.fit().centerCrop().transform(new RoundedCornersTransformation(5, 0)).error(Utilities.getDefaultPlaylistImage()).placeholder(null).into(mImageView);
            } else {
                // No track had an image, so the default album image is used.
                mImageView.setImageResource(Utilities.getDefaultAlbumImage());
            }
        }
    }

    public class GenreViewHolder {
        @BindView(R.id.gridview_item_title)
        TextView textTitle;
        @BindView(R.id.gridview_item_subtitle)
        TextView textSubTitle;
        @BindView(R.id.gridview_item_image)
        ImageView image;
        @BindView(R.id.gridview_item_more_button)
        ImageView moreButton;
        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;

        public GenreViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setData(final IGenre data, final Context context) {

            // Shown right away so the item has an image while SetDataTask is still running.
            image.setImageResource(Utilities.getDefaultAlbumImage());

            // One task per bind, so each getView starts a database scan for that genre.
            new SetDataTask(data, image).execute();


            itemLayout.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no track-count check here, so genres with no tracks are opened too.
                    IDelegate.enterItem(data);
                }
            }));
            textTitle.setText(data.getName());
            // Below two tracks the label uses R.string.song_plural, otherwise
            // R.string.songs_plural; for example, 3 gives "3 " followed by the songs_plural text.
            if (data.getNumberOfTracks() < 2) {
                textSubTitle.setText(data.getNumberOfTracks() + " " + context.getResources().getString(R.string.song_plural));
            } else {
                textSubTitle.setText(data.getNumberOfTracks() + " " + context.getResources().getString(R.string.songs_plural));
            }

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(context, moreButton);

                    //inflate menu
                    popup.getMenuInflater().inflate(R.menu.popup_menu_genre, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            // handleListOfTracks picks the action from this id; only the
                            // add-to-playlist model is given, and the remaining model slots are
                            // null.
                            int id = item.getItemId();

                            // The cast requires an Activity context; any other context throws
                            // ClassCastException on a menu click.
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

                            // The genre's tracks are queried again on the main thread each time a
                            // menu item is chosen.
                            PopUpUtilities.handleListOfTracks(
                                    DBController.getInstance().getTracksByGenre(data),
                                    id,
                                    data,
                                    popUpModelAddListToPlaylist, null, null, null
                            );

                            return true;

                        }
                    });

                    popup.show();

                }
            });
        }

    }

    private View inflateView(ViewGroup parent, int position) {
        View view;
        width = ((Application) context.getApplicationContext()).width;
        // Example: with a grid item height of 300 px from getWidthForGridItem, positions 0 and 1
        // get 300 plus dpToPx(65) in grid mode, while list items keep their layout height.
        height = Utilities.getWidthForGridItem((int) width);


        // layout setting 1 is the list layout, 0 the grid layout
        if (SettingsUtil.getSavedSettings("layout") == 1) {

            // List mode pushes only position 0 down, by 55 dp rather than the 65 dp used in grid
            // mode.
            view = inflater.inflate(R.layout.list_item, parent, false);
            if (position == 0) {
                View v = view.findViewById(R.id.search_item_relative_layout);
                RelativeLayout.LayoutParams ll =  (RelativeLayout.LayoutParams)  v.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(55);
                v.setLayoutParams(ll);
            }
        }else{
            view = inflater.inflate(R.layout.library_gridview_item, parent, false);
            if (position == 0 || position == 1) {
                height += Utilities.dpToPx(65);
                View v = view.findViewById(R.id.item_container);
                RelativeLayout.LayoutParams ll =  (RelativeLayout.LayoutParams)  v.getLayoutParams();
                ll.topMargin = Utilities.dpToPx(65);
                v.setLayoutParams(ll);
        }
        }


        // This checks for 0 while the branch above checks for 1, so any other setting value gets
        // the grid item without a fixed height.
        if (SettingsUtil.getSavedSettings("layout") == 0){
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);
        }

        // getView replaces this holder with a new one right after inflation.
        view.setTag(new GenreViewHolder(view));

        return view;
    }

}
