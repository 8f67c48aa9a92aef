/*
 * Feeds a grid of playlists for choosing where tracks go, with a special create-new-playlist cell
 * built from the playlistDevice entry. The items list holds that entry plus the real playlists;
 * getItemViewType picks the create layout only for it. getView hands each cell to an
 * ActionViewHolder, which fills it either as the create cell (setDataFirst) or as a checkable
 * playlist (setData). Tapping a playlist flips its check flag and reports it through
 * IGridItemCLick, and getCheckedCount reads those flags back. The drag flag decides whether the
 * create entry sits fixed at the front or appears only when setItems gets an empty list.
 */
package com.cyrero.music5.gui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class GridViewAddToPlaylistAdapter extends BaseAdapter {

	private final static String TAG = GridViewAddToPlaylistAdapter.class.getSimpleName();

	////////////////////////////////////////////////////////////////////////////////////////////////
	//
    //    FIELDS
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String PLAYLIST_STRING = "playlist";
	private static final String PLAYLIST_DEVICE_DES = "opis";
	private static final int PLAYLIST_DEVICE_ID = 120121012;
	private static final int NUM_TYPES = 2;

	private static final int TYPE_ADD_PLAYLIST = 0;
	private static final int TYPE_PLAYLIST_ITEM = 1;

	private LayoutInflater inflater;
	private Context context;
	private List<IPlaylist> items = new ArrayList<>();
	/**
	 * Shared entry for the create cell. View types and setItems find it by reference, so only this
	 * exact instance counts as the create entry.
	 */
	PlaylistDevice playlistDevice = new PlaylistDevice(PLAYLIST_DEVICE_ID, Application.getAppContext().getResources().getString(R.string.create_new_playlist), PLAYLIST_DEVICE_DES, null);

	private IGridItemCLick itemClickEvent;

	boolean drag;

	/**
	 * Outside drag mode the create entry is added at once, so it sits at position 0 before any
	 * playlists arrive.
	 */
	public GridViewAddToPlaylistAdapter(Context context, boolean drag) {
		this.context = context;
		this.drag = drag;
		inflater = LayoutInflater.from(context);
		if (!drag) {
			items.add(playlistDevice);
		}
	}

	public void setOnItemClick(IGridItemCLick itemClickEvent) {
		this.itemClickEvent = itemClickEvent;
	}

	/**
	 * Appends rather than replaces. In drag mode an empty list adds the create entry and a
	 * non-empty one removes it first; e.g. items [] with data [A, B] ends as [A, B], while data []
	 * ends as [create].
	 */
	public void setItems(List<IPlaylist> data) {
		if (drag) {
			if (data.size() == 0) this.items.add(playlistDevice);
			else if (this.items.contains(playlistDevice)) this.items.remove(playlistDevice);
		}
		this.items.addAll(data);
		notifyDataSetChanged();
	}
	public void addItem(IPlaylist playlist){
		items.add(playlist);
		notifyDataSetChanged();
	}

	/**
	 * Goes back to only the create entry without calling notifyDataSetChanged, so the grid redraws
	 * only when a later change notifies.
	 */
	public void resetItems() {
		items.clear();
		items.add(playlistDevice);
	}

	/**
	 * Counts every entry whose check flag is set, including the create entry if it was checked.
	 */
	public int getCheckedCount() {
		int i = 0;
		for (IPlaylist playlist : items) {
			if (playlist.isCheck()) i++;
		}
		return i;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the live list, so changes made through it bypass notifyDataSetChanged.
	 */
	public List<IPlaylist> getItems(){
		return items;
	}

	@Override
	public int getViewTypeCount() {
		return NUM_TYPES;
	}

	@Override
	public int getItemViewType(int position) {
		// Outside drag mode only position 0 is the create cell. In drag mode only the position
		// holding the create entry reports TYPE_ADD_PLAYLIST.
		return position == 0 && !drag ? TYPE_ADD_PLAYLIST : (drag && items.get(position) == playlistDevice) ? TYPE_ADD_PLAYLIST : TYPE_PLAYLIST_ITEM;
	}

	@Override
	public IPlaylist getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is simply the position, so it changes whenever entries shift.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * A view is inflated only when there is nothing to recycle. A recycled view keeps the holder
	 * stored in its tag, and the type decides whether the create binder or the playlist binder
	 * fills it.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		int type = getItemViewType(i);
		if (view == null) {
			view = inflateView(type, viewGroup);
			view.setTag(new ActionViewHolder(view));
		}
		switch (type) {
			case TYPE_ADD_PLAYLIST: {
				ActionViewHolder actionViewHolder = (ActionViewHolder) view.getTag();
				actionViewHolder.setDataFirst(getItem(i));
				break;
			}
			case TYPE_PLAYLIST_ITEM: {
				ActionViewHolder actionViewHolder = (ActionViewHolder) view.getTag();
				actionViewHolder.setData(getItem(i));
				break;
			}
		}

		return view;
	}

	/**
	 * Both types use the same holder class, so both layouts must contain all four ids the holder
	 * binds or binding fails.
	 */
	private View inflateView(int type, ViewGroup parent) {
		View view = null;

		switch (type) {
			case TYPE_ADD_PLAYLIST:
				view = inflater.inflate(R.layout.add_to_playlist_first_item, parent, false);
				view.setTag(new ActionViewHolder(view));
				break;

			case TYPE_PLAYLIST_ITEM:
				view = inflater.inflate(R.layout.add_to_playlist_item, parent, false);
				view.setTag(new ActionViewHolder(view));
				break;

		}
		return view;
	}

	/**
	 * Holds the views of one cell and rebinds them to whichever playlist the cell shows now. Click
	 * listeners are replaced on each bind so that they act on the current item.
	 */
	public class ActionViewHolder {

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		//    FIELDS
		//
		////////////////////////////////////////////////////////////////////////////////////////////
		@BindView(R.id.add_to_playlist_title) public TextView playlistTitle;
		@BindView(R.id.add_to_playlist_item_image) public ImageView playlistImage;
		@BindView(R.id.badge_on_add_to_playlist) ImageView badge;
		@BindView(R.id.add_to_playlist_item) View rootLayout;

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		//    CONSTRUCTOR
		//
		////////////////////////////////////////////////////////////////////////////////////////////
		public ActionViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		////////////////////////////////////////////////////////////////////////////////////////////
		//
		//    PUBLIC METHODS
		//
		////////////////////////////////////////////////////////////////////////////////////////////

		public void setData(final IPlaylist data) {
			badge.setVisibility(data.isCheck() ? View.VISIBLE : View.GONE);

			playlistTitle.setText(data.getTitle());
			// Covers are chosen in this order: the playlist's own cover, else the first of its
			// tracks with a non-empty cover, else the default image. The loop stops at the first
			// such track.
			RequestCreator coverImg = null;
			for (ITrack track : TrackListController.getInstance().getMyPlaylistTracks(data)) {
				if (track.getCoverImage() != null && !track.getCoverImage().isEmpty()) {
					coverImg = track.loadImage(context);
					Log.d(TAG, "track.getCoverImage=" + track.getCoverImage());
					break;
				}
			}
			badge.setImageResource(Utilities.getDefaultBadgeImage());
			if (data.getCoverImage() != null) {
				Picasso.with(context).load(data.getCoverImage()).fit().centerCrop().error(Utilities.getDefaultPlaylistImage()).placeholder(Utilities.getDefaultPlaylistImage()).into(playlistImage);
				Log.d(TAG, "data.getCoverImage=" + data.getCoverImage());
			} else if (coverImg != null) {
				coverImg.fit().centerCrop().error(Utilities.getDefaultPlaylistImage()).placeholder(Utilities.getDefaultPlaylistImage()).into(playlistImage);
				Log.d(TAG, "coverImg.fit().centerCrop()");
			} else {
				// Cancelling any pending Picasso load into this view stops an earlier request,
				// started when the cell showed another playlist, from replacing the default image
				// later.
				Picasso.with(context).cancelRequest(playlistImage);
				playlistImage.setImageResource(Utilities.getDefaultPlaylistImage());
				Log.d(TAG, "playlistImage.setImageResource getDefaultPlaylistImage");
			}

			if (data.isCheck())
				badge.setVisibility(View.VISIBLE);
			else
				badge.setVisibility(View.GONE);
			// The image and the whole row share the same toggle. The badge is flipped first, then
			// the flag, then the listener is told, so itemClicked sees the new check state.
			playlistImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.isCheck())
						badge.setVisibility(View.GONE);
					else
						badge.setVisibility(View.VISIBLE);
					data.setCheck(!data.isCheck());
					if (itemClickEvent != null) itemClickEvent.itemClicked(data);
				}
			});
			rootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (data.isCheck())
						badge.setVisibility(View.GONE);
					else
						badge.setVisibility(View.VISIBLE);
					data.setCheck(!data.isCheck());
					if (itemClickEvent != null) itemClickEvent.itemClicked(data);
				}
			});

		}

		/**
		 * Fills the create cell: the title comes from the entry, the add icon matches the current
		 * theme, and taps on the icon or title open the two-field new-playlist dialog instead of
		 * toggling a check.
		 */
		public void setDataFirst(IPlaylist data) {
			badge.setVisibility(data.isCheck() ? View.VISIBLE : View.GONE);

			playlistTitle.setText(data.getTitle());


			if (data.isCheck())
				badge.setVisibility(View.VISIBLE);
			else
				badge.setVisibility(View.GONE);

			// Only themes 0, 1 and 2 have an icon; any other value leaves whatever image the
			// layout or a previous bind set.
			if (ThemesUtil.getTheme() == 0)
				playlistImage.setImageResource(R.drawable.ic_add_new_playlist_default);
			else if (ThemesUtil.getTheme() == 1)
				playlistImage.setImageResource(R.drawable.ic_add_new_playlist_red);
			else if ( ThemesUtil.getTheme() == 2)
				playlistImage.setImageResource(R.drawable.ic_add_new_playlist_golden);

			playlistImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogUtilities.showDialogWhitTwoEditText(context,context.getResources().getString(R.string.playlist_dialog_new),
							context.getResources().getString(R.string.playlist_dialog_name),
							context.getResources().getString(R.string.playlist_dialog_description),
							PLAYLIST_STRING, -1L,null);
				}
			});
			playlistTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogUtilities.showDialogWhitTwoEditText(context,context.getResources().getString(R.string.playlist_dialog_new),
							context.getResources().getString(R.string.playlist_dialog_name),
							context.getResources().getString(R.string.playlist_dialog_description),
							PLAYLIST_STRING, -1L,null);
				}
			});
		}
	}

	/**
	 * Called after a playlist cell's check flag has been flipped, with that playlist.
	 */
	public interface IGridItemCLick {
		void itemClicked(IPlaylist item);
	}

}
