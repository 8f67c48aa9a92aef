/*
 * Acts as the single shared access point that loads track lists from DBController, sorts some of
 * them by title, and hands them to a LibraryTrackFragmentAdapter or to PlayerController. The
 * loaders copy the database result into a fresh ArrayList before sorting, so the ordering does not
 * reorder the list DBController returned. When the full or remote loader finds nothing, it raises
 * a Toast. Favourite toggles are written to the database and then passed to the player queue.
 */
package com.cyrero.music5.controllers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.gui.adapters.TrackAdapters.LibraryTrackFragmentAdapter;
import com.cyrero.music5.gui.fragments.TrackTabAllFragment;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class TrackListController {

	private static final String TAG = TrackListController.class.toString();

	/**
	 * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this nested
	 * class.
	 */
	private static class SingletonHelper {
		private static final TrackListController INSTANCE = new TrackListController();
	}

	private TrackListController() {
	}

	public static TrackListController getInstance() {
		return SingletonHelper.INSTANCE;
	}

	public void setAllTrackList(LibraryTrackFragmentAdapter fragmentAdapter, TrackTabAllFragment fragment, boolean shuffle, boolean onCreate) {
	}


	/**
	 * Returns false as soon as any item has a non-zero getIdOrig. A null adapter, zero items, or
	 * items that are all null or all have id 0 give true.
	 */
	public boolean isTrackListEmpty(LibraryTrackFragmentAdapter fragmentAdapter) {
		if (fragmentAdapter != null) {
			for (int i = 0; i < fragmentAdapter.getCount(); i++) {
				if (fragmentAdapter.getItem(i) != null) {
					if (fragmentAdapter.getItem(i).getIdOrig() != 0) {
						Log.d(TAG, "List is empty");
						return false;
					}
				}
			}
		}
		return true;
	}

	public void setLocalTrackList(LibraryTrackFragmentAdapter fragmentAdapter,
								  boolean shuffle, boolean multiSelect) {
		// The multiSelect flag only picks which adapter setter receives the freshly loaded local
		// tracks.
		if (multiSelect) {
			fragmentAdapter.setItemsMultiselect(getLocalTracksAndSort());
		} else {
			fragmentAdapter.setItems(getLocalTracksAndSort());
		}

		// Shuffle hands the adapter's now-populated items to the player as the playing list, so it
		// must come after the setter above.
		if (shuffle) {
			PlayerController.getInstance().setCurrentPlayingList(
					fragmentAdapter.getItems());
			PlayerController.getInstance().setShuffled(true);
		}

	}

	/**
	 * Precondition: listTrack must be non-empty, since nextInt(0) throws IllegalArgumentException.
	 * Each call seeds a new Random.
	 */
	public ITrack getRandomTrack(List<ITrack> listTrack) {
		Random rand = new Random();
		int randomNum = rand.nextInt(listTrack.size());
		ITrack trackToPlay = listTrack.get(randomNum);
		return trackToPlay;
	}

	public void playShuffleAllPlaylist(Context context) {
	}

	public List<ITrack> getAllTracksFromDBAndSort() {
		List<ITrack> libTrackList = new ArrayList<ITrack>();
		libTrackList.addAll(DBController.getInstance().getAllTracks());
		// The Toast is shown through the application context, so this must run on a thread with a
		// Looper, normally the main thread.
		if (libTrackList.isEmpty()) {
			Toast.makeText(Application.getAppContext(), Application.getAppContext().getResources().getString(R.string.no_results), Toast.LENGTH_LONG).show();
		}
		Log.d("currentUserTrackList", "result: " + libTrackList.toString());
		// Orders the copy by title through Utilities.compareStringsWithNullCheck. Collections.sort
		// is stable, so tracks with equal titles keep their database order.
		java.util.Collections.sort(libTrackList, new Comparator<ITrack>() {
			public int compare(ITrack track1, ITrack track2) {
				return Utilities.compareStringsWithNullCheck(track1.getTitle(), track2.getTitle());
			}
		});
		return libTrackList;
	}

	public List<ITrack> getLocalTracksAndSort() {

		long getLocalTracksAndSortStart = System.currentTimeMillis();
		Log.i(TAG, "[performance-improvements] 1.1 getLocalTracksAndSort");
		List<ITrack> libTrackList = new ArrayList<ITrack>();
		// No sort is done here; the order comes from DBController's sorted query. The timestamps
		// around it only feed the log.
		libTrackList.addAll(DBController.getInstance().getAllLocalTracksSorted());

		Log.d(TAG, "getLocalTracksAndSort libraryTrackList size = " + libTrackList.size());

		Log.i(TAG, "[performance-improvements] 1.1 getLocalTracksAndSort <---------- overall duration= [" + String.valueOf(System.currentTimeMillis() - getLocalTracksAndSortStart) + "]ms");
		return libTrackList;
	}

	public List<ITrack> getOnlineTracksFromDB() {
		List<ITrack> libTrackList = new ArrayList<ITrack>();
		libTrackList.addAll(DBController.getInstance().getAllRemoteTracks());
		if (libTrackList.isEmpty()) {
			Toast.makeText(Application.getAppContext(), Application.getAppContext().getResources().getString(R.string.no_results), Toast.LENGTH_LONG).show();
		}
		Log.d("currentUserTrackList", "result: " + libTrackList.toString());
		// Applies the same title ordering as getAllTracksFromDBAndSort, but to the remote tracks
		// only.
		java.util.Collections.sort(libTrackList, new Comparator<ITrack>() {
			public int compare(ITrack track1, ITrack track2) {
				return Utilities.compareStringsWithNullCheck(track1.getTitle(), track2.getTitle());
			}
		});
		return libTrackList;
	}

	public List<ITrack> getTracksByPlaylist(final IPlaylist currentPlaylist) {
		return DBController.getInstance().getTracksByPlaylist(currentPlaylist);

	}

	public List<ITrack> getRecentlyPlayed() {
		return DBController.getInstance().getRecentlyPlayed();
	}

	public List<ITrack> getDrmTracks() {
		return DBController.getInstance().getDrmTracks();
	}

	public List<ITrack> getLastAdded() {
		return DBController.getInstance().getLastAdded();
	}

	public List<ITrack> getFavorites() {
		return DBController.getInstance().getFavorites();
	}

	/**
	 * Makes the same database call as getTracksByPlaylist.
	 */
	public List<ITrack> getMyPlaylistTracks(final IPlaylist currentPlaylist) {
		return DBController.getInstance().getTracksByPlaylist(currentPlaylist);
	}

	public void setInFavorite(ITrack track) {
		// A null track is ignored. Otherwise the flag is flipped on the object first, so
		// DBController.setInFavorite persists the new value.
		if (track != null) {
			if (track.isInFavorites()) {
				track.setInFavorites(false);
				DBController.getInstance().setInFavorite(track);
			} else {
				track.setInFavorites(true);
				DBController.getInstance().setInFavorite(track);
			}

			// Passes the changed track to PlayerController.updateQueue after the database write.
			PlayerController.getInstance().updateQueue(track);
		}
	}

	public List<ITrack> getMostPlayed() {
		return DBController.getInstance().getMostPlayed();
	}

}
