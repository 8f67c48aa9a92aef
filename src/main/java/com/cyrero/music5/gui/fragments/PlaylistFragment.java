/*
 * Shows the user's playlists in a RecyclerView and keeps the list current. A refresh first asks
 * PlaylistController for the auto playlists. In that callback it hands them to
 * PlaylistRecyclerAdapter, then starts a background task that loads the local playlists with their
 * tracks and adds them under their own type. Refreshes are triggered by becoming visible, the back
 * stack emptying, a mini player callback, a song-list broadcast received while resumed, and dialog
 * dismissal. Item clicks open a detail fragment or a popup of playback, edit and delete actions
 * whose availability depends on the playlist type.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.PlayListShow;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.InternetConnController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.controllers.endpoints.IPlayListObtained;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.model.IDelegatePlaylist;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.impl.PlaylistDevice;
import com.cyrero.music5.util.AlertDialogUtilities;
import com.cyrero.music5.util.AlertDialogUtilities.DialogDismissListener;
import com.cyrero.music5.util.SettingsUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;

/**
 * View fragment of playlist
 */
public class PlaylistFragment extends Fragment implements IDelegatePlaylist, AlertDialogUtilities.DialogDismissListener {

	public static final String TAG = PlaylistFragment.class.getName();

	/**
	 * Reuses the fragment already registered under TAG in the activity's support fragment manager,
	 * or creates a new one otherwise; because TAG is the class name, Fragment.instantiate can
	 * build the class from it.
	 */
	public static PlaylistFragment getInstance(AppCompatActivity activity) {
		PlaylistFragment profileFragment = (PlaylistFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
		if (profileFragment == null) {
			profileFragment = (PlaylistFragment) instantiate(activity, TAG);
		}
		return profileFragment;
	}

	/**
	 * Loads the local playlists and attaches each one's tracks off the main thread; onPostExecute
	 * then runs on the main thread, where touching the adapter is allowed.
	 */
	private class GetLocalPlayListTask extends AsyncTask<Void, Void, ArrayList<IPlaylist>> {

		@Override
		protected ArrayList<IPlaylist> doInBackground(Void... params) {
			ArrayList<IPlaylist> iPlaylistlist;
			// The cast assumes the controller returns an ArrayList; each playlist's track list is
			// filled in before the list is shown, so track counts are available to the views.
			iPlaylistlist = (ArrayList<IPlaylist>) PlaylistController.getInstance().getAllLocalPlaylists();
			for (int i = 0; i < iPlaylistlist.size(); i++) {
				iPlaylistlist.get(i).setTracksList(TrackListController.getInstance().getTracksByPlaylist(iPlaylistlist.get(i)));
			}
			return iPlaylistlist;
		}

		@Override
		protected void onPostExecute(ArrayList<IPlaylist> iPlaylists) {
			setupRecyclerView(PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST, iPlaylists);
			// The task is only started from the auto-playlist callback, which has already set
			// isAutoPlaylistObtained, so this normally stores true unless a newer refresh has
			// reset the flag in between.
			isRefreshRunning = isAutoPlaylistObtained;
		}
	}
	
	@BindView(R.id.playlists_recycler_view)
	RecyclerView playlistsRecyclerView;
	private PlaylistRecyclerAdapter mRecyclerDrawerAdapter;
	/**
	 * Set to true when a refresh starts and recomputed from the obtained flags once the local
	 * playlists arrive.
	 */
	private boolean isRefreshRunning;
	public PlaylistFragment fragment;
	public GetLocalPlayListTask mGetLocalPlayListTask;
	private boolean isFragmentVisible;
	/**
	 * Reset to false at the start of every refresh; set to true when the auto playlists arrive.
	 */
	private boolean isAutoPlaylistObtained = false;
	/**
	 * Reset on each refresh and set to true only for a user who was not logged in.
	 */
	private boolean isDeezerPlaylistObtained = false;
	public DialogDismissListener dialogDismissListener;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_playlist, container, false);
		fragment = this;
		ButterKnife.bind(this, root);
		dialogDismissListener = this;

		// Saved setting 1 gives a single-column list; any other value gives a two-column staggered
		// grid.
		int listOrGrid = (SettingsUtil.getSavedSettings("layout") == 1) ? 1 : 2;
		StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(listOrGrid, StaggeredGridLayoutManager.VERTICAL);
		playlistsRecyclerView.setLayoutManager(lm);

		return root;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Remembered so onResume only refreshes when this fragment is the one being shown.
		isFragmentVisible = menuVisible;
		if (menuVisible) refreshData();

	}

	private final FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// The back stack can change after the fragment is removed, so the refresh is skipped
			// unless it is still added. A count of zero means any pushed detail fragment has been
			// popped.
			if (PlaylistFragment.this.isAdded()) {
				int backCount = getFragmentManager().getBackStackEntryCount();
				if (backCount == 0) {
					refreshData();
				}
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The listener is registered here and removed in onDetach, so it fires only while
		// attached.
		getFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
		if (getActivity() != null) {
			// The mini player calls back when playlists change; the isAdded check stops a refresh
			// after detachment.
			MiniPlayerFragment.getInstance((AppCompatActivity) getActivity()).setUpdatePlaylistViews(new MiniPlayerFragment.UpdatePlaylistViews() {
				@Override
				public void onUpdatePlaylistViews() {
					if (PlaylistFragment.this.isAdded()) refreshData();
				}
			});
		}
	}

	@Override
	public void onDetach() {
		getFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Sends an analytics event each time the fragment becomes visible to the user.
			AnaltyticsImpl.sendEvent(PlayListShow.class);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshDataIfFragmentIsVisible();
		// The receiver is registered here and unregistered in onPause, so broadcasts only trigger
		// refreshes while resumed and the two calls stay balanced.
		getActivity().registerReceiver(trackListUpdateReceiver, new IntentFilter("com.cyrero.music41.UPDATE_SONG_LIST"));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(trackListUpdateReceiver);
		// cancel(true) stops a pending local load, so its onPostExecute does not run and touch the
		// views while paused.
		if(mGetLocalPlayListTask != null)mGetLocalPlayListTask.cancel(true);
	}

	public void refreshDataIfFragmentIsVisible() {
		if (isFragmentVisible) refreshData();
	}

	/**
	 * Starts a full reload. Auto playlists come through the callback, and local playlists load in
	 * the callback afterwards, so auto playlists are always added first.
	 */
	public void refreshData() {
		long refreshDataStart = System.currentTimeMillis();
		Log.i(TAG, "[performance-improvements] 2. refreshData");
		isRefreshRunning = true;
		//Get AUTO_PLAYLIST and MY_PLAYLIST
		isAutoPlaylistObtained = false;
		isDeezerPlaylistObtained = false;
		PlaylistController.getInstance().createAutoPlaylists(new IPlayListObtained() {
			@Override
			public void onPlaylistListObtained(ArrayList<IPlaylist> playlistDeezerRests) {
				Log.i(TAG, "obatinPlaylist AUTO_PLAYLIST " + playlistDeezerRests.toString());
				setupRecyclerView(PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST, playlistDeezerRests);
				isAutoPlaylistObtained = true;

				// An empty MY_PLAYLIST list goes to the adapter before the background load
				// delivers the real one.
				setupRecyclerView(PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST, new ArrayList<>());
				// Any earlier task is cancelled before a new one starts, so only the latest load
				// reaches the adapter.
				if (mGetLocalPlayListTask != null) mGetLocalPlayListTask.cancel(true);
				mGetLocalPlayListTask = new GetLocalPlayListTask();
				mGetLocalPlayListTask.execute();
			}
		});
		// The condition reduces to "user was not logged in" whatever the network state. For
		// example, when logged in, online gives false && true and offline gives true && false, so
		// the flag stays false.
		if ((!InternetConnController.getInstance().isNetworkAvailable() || !SettingsUtil.getWasUserLogedIn()) &&
				(InternetConnController.getInstance().isNetworkAvailable() || !SettingsUtil.getWasUserLogedIn())) {
			isDeezerPlaylistObtained = true;
		}

		Log.i(TAG, "[performance-improvements] 2. refreshData <---------- overall duration= ["
				+ String.valueOf(System.currentTimeMillis() - refreshDataStart) + "]ms");
	}

	BroadcastReceiver trackListUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshData();
		}
	};


	/**
	 * Synchronous form of GetLocalPlayListTask that runs on the calling thread. It also requires
	 * the other source flag before storing isRefreshRunning as true.
	 */
	private void getLocalPlayList() {
		ArrayList<IPlaylist> iPlaylistlist;
		iPlaylistlist = (ArrayList<IPlaylist>) PlaylistController.getInstance().getAllLocalPlaylists();
		for (int i = 0; i < iPlaylistlist.size(); i++) {
			iPlaylistlist.get(i).setTracksList(TrackListController.getInstance().getTracksByPlaylist(iPlaylistlist.get(i)));
		}

		setupRecyclerView(PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST, iPlaylistlist);
		isRefreshRunning = (isAutoPlaylistObtained && isDeezerPlaylistObtained);
	}

	/**
	 * Callbacks can arrive after the view is gone or before it is bound, so a null RecyclerView
	 * makes this a no-op. The adapter is created once on first use and kept in
	 * mRecyclerDrawerAdapter, which the delete listener relies on.
	 */
	private void setupRecyclerView(final PlaylistRecyclerAdapter.PlayListType playListType, ArrayList<IPlaylist> playlist) {
		Log.i(TAG, "setupRecyclerView playlistDeezerRests " + playlist.size() + " playListType " + playListType.getPlaylistTitle());
		if (playlistsRecyclerView == null) {
			Log.i(TAG, "playlistsRecyclerView == null ");
			return;
		}
		if (playlistsRecyclerView.getAdapter() == null) {
			Log.i(TAG, "playlistsRecyclerView.getAdapter() == null ");
			mRecyclerDrawerAdapter = new PlaylistRecyclerAdapter(getActivity(), this);
			mRecyclerDrawerAdapter.notifyDataSetChanged();
			playlistsRecyclerView.setAdapter(mRecyclerDrawerAdapter);
		}
		((PlaylistRecyclerAdapter) playlistsRecyclerView.getAdapter()).addPlaylists(playListType, playlist);
	}

	/**
	 * Picks the menu by type. MY_PLAYLIST with zero tracks gets the empty-playlist menu, and
	 * MY_PLAYLIST with tracks gets the full one. DEEZER_PLAYLIST gets the auto menu with delete
	 * made visible, and every other type gets the plain auto menu.
	 */
	private void onPopupSubmenuClickListener(View view, final IPlaylist playlist) {
		PopupMenu popup = new PopupMenu(getContext(), view);
		final PlaylistViewModel model = (PlaylistViewModel) playlist;
		// Any exception while inflating is swallowed, and the popup still shows with whatever
		// items were inflated.
		try {
			if (model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST ||
					model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) {
				if (model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) {
					if (playlist.getNumberOfTracks() < 1) {
						popup.getMenuInflater().inflate(R.menu.popup_menu_empty_my_playlist, popup.getMenu());
					} else {
						popup.getMenuInflater().inflate(R.menu.popup_menu_my_playlist, popup.getMenu());
					}
				} else {
					popup.getMenuInflater().inflate(R.menu.popup_menu_auto_playlist, popup.getMenu());
					if (model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) {
						popup.getMenu().findItem(R.id.delete).setVisible(true);
					}
				}
			}
			else {
				popup.getMenuInflater().inflate(R.menu.popup_menu_auto_playlist, popup.getMenu());
			}
		} catch (Exception e) {
			//Ignore
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			// DEEZER_PLAYLIST is excluded from add-to-playlist, queue and play-next. MY_PLAYLIST
			// and all other types run the same action, and for add-to-playlist they differ only in
			// the dialog's positive button label. Returning true marks every click as handled.
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.add_to_playlist:
						if (model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) {
							// The dismiss listener is this fragment, so closing the dialog
							// triggers a refresh through onDialogDismiss.
							AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist),
									getContext().getResources().getString(R.string.playlist_add),
									getContext().getResources().getString(R.string.string_cancel),
									null,
									false,
									-1,
									playlist,
									dialogDismissListener);

						}
						else if ((model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) ||
								(model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) ||
								(model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST)) {
							// Not available for this playlist type
						}
						else {
							AlertDialogUtilities.showDialogAddToPlaylist(getActivity(), getContext().getResources().getString(R.string.playlist_add_to_playlist),
									getContext().getResources().getString(R.string.string_ok),
									getContext().getResources().getString(R.string.string_cancel),
									null,
									false,
									-1,
									playlist,
									dialogDismissListener);
						}
						break;

					case R.id.add_to_end_of_queue:
						if (model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) {
							PlayerController.getInstance().addListToEndOfCurrentPlayingList(playlist.getTracksList());
						}
						else if ((model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) ||
								(model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) ||
								(model.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST)) {
							// Not available for this playlist type

						}
						else {
							PlayerController.getInstance().addListToEndOfCurrentPlayingList(playlist.getTracksList());
						}
						break;

					case R.id.edit:
						// Opens the two-field dialog in "update" mode for this playlist's id,
						// prefilled with its current title and description, and reloads the list
						// once the dialog reports the entered values.
						AlertDialogUtilities.showDialogWhitTwoEditText(getContext(), getContext().getResources().getString(R.string.playlist_dialog_edit),
								getContext().getResources().getString(R.string.playlist_dialog_name),
								getContext().getResources().getString(R.string.playlist_dialog_description),
								"update",
								playlist.getId(),
								new AlertDialogUtilities.IDialogCallback() {
									@Override
									public void onFinishedInfo(String title, String desc) {
										refreshData();
									}
								},
								playlist.getTitle(),
								playlist.getDescription(), null);
						break;

					case R.id.shuffle:
						// Shuffle is allowed for every type except DEEZER_PLAYLIST.
						if (((PlaylistViewModel)playlist).getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) {
							// Not available for this playlist type

						}
						else {
							PlayerController.getInstance().setListAndPlayItShuffled(playlist.getTracksList());
						}
						break;


					case R.id.play_next:
						if (((PlaylistViewModel)playlist).getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) {
							PlayerController.getInstance().addListAfterCurrentPlayingTrack(playlist.getTracksList());

						}
						else if ((((PlaylistViewModel)playlist).getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) ||
								(((PlaylistViewModel)playlist).getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) ||
								(((PlaylistViewModel)playlist).getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST)) {
							// Not available for this playlist type

						}
						else {
							PlayerController.getInstance().addListAfterCurrentPlayingTrack(playlist.getTracksList());
						}
						break;

					case R.id.delete:
						// Deletion only happens through the confirmation dialog's positive button,
						// handled by getOnDeleteClickListener.
						AlertDialogUtilities.showDeleteDialog(getContext(), getResources().getString(R.string.delete_playlist_from_storage)
										+ ":" + "\" " + playlist.getTitle() + "\" ?",
								getResources().getString(R.string.positive_answer),
								getResources().getString(R.string.negative_answer),
								getOnDeleteClickListener(playlist));
						break;

					default:
						break;
				}

				return true;
			}
		});
		popup.show();
	}

	/**
	 * For DEEZER_PLAYLIST the click only logs the id. For other types the item is removed from the
	 * adapter's list, the view is redrawn, and the playlist is then deleted from the database.
	 */
	public DialogInterface.OnClickListener getOnDeleteClickListener(final IPlaylist playlist) {
		DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PlaylistViewModel  viewModel =  (PlaylistViewModel) playlist;
				viewModel.getiPlaylist();
				if (viewModel.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.DEEZER_PLAYLIST) {
					Log.d(TAG, "onClick: id== " + playlist.getId());
				} else {
					// Removal uses the same object the popup was opened for, so it matches the
					// adapter's entry by equality.
					mRecyclerDrawerAdapter.getItems().remove(playlist);
					mRecyclerDrawerAdapter.notifyDataSetChanged();
					DBController.getInstance().deletePlaylist(playlist);

				}
			}
		};
		return onDeleteClickListener;
	}

	public void editPlaylist(IPlaylist playlist) {
		Toast.makeText(Application.getAppContext(), Utilities.METHOD_IS_EMPTY, Toast.LENGTH_SHORT).show();
	}

	/**
	 * ITEM_CLICK opens a detail view only for playlists with at least one track; empty ones just
	 * show a toast. SUBMENU_CLICK opens the action popup anchored on the clicked view.
	 */
	@Override
	public void onPlaylistItemClick(View view, PlaylistRecyclerAdapter.PlayListItemClickAction playListItemClickAction, final PlaylistViewModel playlist) {
		switch (playListItemClickAction) {
			case ITEM_CLICK:
				if (playlist.getNumberOfTracks() > 0) {
					// The cast requires the host activity to be LibraryActivity.
					LibraryActivity activity = (LibraryActivity) getActivity();
					FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
					// A playlist whose wrapped playlist is a PlaylistDevice opens in
					// AutoPlaylistFragment; any other opens in CoverPlaylistFragment. Both receive
					// this fragment.
					Fragment autoPlaylistFragment = (playlist.getiPlaylist() instanceof PlaylistDevice) ?
							AutoPlaylistFragment.create(activity, playlist, fragment) : CoverPlaylistFragment.create(playlist.getiPlaylist(),
							activity.getSupportFragmentManager(), fragment, false);
					ft.replace(R.id.library_activity_container, autoPlaylistFragment);
					// Adding to the back stack means pressing back pops the detail view, and the
					// count returning to zero fires the back stack listener's refresh.
					ft.addToBackStack(null);
					ft.commit();
				} else {
					Toast.makeText(getContext(), getString(R.string.selected_playlist_is_empty),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SUBMENU_CLICK:
				onPopupSubmenuClickListener(view, playlist);
				break;
		}
	}

	@Override
	public void onDialogDismiss(boolean isDismissed) {
		refreshData();
	}
}
