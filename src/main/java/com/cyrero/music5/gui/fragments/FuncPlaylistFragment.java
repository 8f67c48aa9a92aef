/*
 * Lists built-in smart playlists followed by the user's local playlists in a vertical
 * RecyclerView. onCreateView reads an optional function type from the arguments, builds a mixed
 * list with prepareList, and gives it to FuncPlaylistAdapter along with lastPlaylist. While the
 * fragment is started, a receiver on the application context rebuilds the list each time local
 * track retrieval completes and pushes the result into the adapter. onStart registers that
 * receiver and onStop unregisters it, so the two must stay paired.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.gui.adapters.FuncLibraryTabsAdapter;
import com.cyrero.music5.gui.adapters.FuncPlaylistAdapter;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;

import java.util.ArrayList;
import java.util.List;

public class FuncPlaylistFragment extends Fragment {

  public static final String TAG = FuncPlaylistFragment.class.getName();

  private FuncPlaylistAdapter funcPlaylistAdapter;

  @BindView(R.id.func_playlists_recycler_view)
  RecyclerView playlistsRecyclerView;

  /**
   * Holds playlist objects plus one String header, so the adapter must handle both kinds of entry.
   */
  private List<Object> playlistsList = new ArrayList<>();

  /**
   * Id of the last non-empty smart playlist added (-1 to -4); it stays 0 until one is found.
   */
  private int lastPlaylist;

  FuncLibraryTabsAdapter.FuncType funcType = FuncLibraryTabsAdapter.FuncType.PLAYLIST;

  public int getLastPlaylist() {
    return lastPlaylist;
  }

  public void setLastPlaylist(int lastPlaylist) {
    this.lastPlaylist = lastPlaylist;
  }

  /**
   * Valid only after onCreateView has created the adapter.
   */
  public IPlaylist getCheckedPlaylist() {
    return funcPlaylistAdapter.getCheckedPlaylist();
  }

  @SuppressWarnings("unused") @Override
  public void onStart() {
    super.onStart();
    Log.d(TAG, "[music retriever]  ---------> onStart");
    prepareTracksRetrievedBroadcastReceiver();
  }

  @SuppressWarnings("unused") @Override
  public void onStop() {
    super.onStop();
    unregisterTracksRetrievedBroadcastReceiver();
    Log.d(TAG, "[music retriever] <--------- onStop");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_func_playlists, container, false);
    ButterKnife.bind(this, rootView);

    if (getArguments() != null) {
      // Without arguments, the default PLAYLIST type is kept.
      funcType = (FuncLibraryTabsAdapter.FuncType) getArguments().getSerializable("func_type");
    }

    prepareList();

    // lastPlaylist here is the value prepareList has just set.
    funcPlaylistAdapter = new FuncPlaylistAdapter(playlistsList, funcType, lastPlaylist);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
    playlistsRecyclerView.setLayoutManager(mLayoutManager);
    playlistsRecyclerView.setItemAnimator(new DefaultItemAnimator());
    playlistsRecyclerView.setAdapter(funcPlaylistAdapter);
    funcPlaylistAdapter.notifyDataSetChanged();
    return rootView;
  }

  void prepareList() {
    // The list is cleared in place because the adapter keeps a reference to the same object.
    if (playlistsList != null) {
      playlistsList.clear();
    }
    PlaylistDevice rvPlaylist;
    List<ITrack> tracks;
    tracks = DBController.getInstance().getMostPlayed();
    // Smart playlists use fixed negative ids, -1 to -4, to keep them apart from stored playlists.
    rvPlaylist = new PlaylistDevice(-1L,
        getResources().getString(R.string.playlist_most_played), "", null);

    rvPlaylist.setTracksList(PlaylistController.getInstance().getOnlyLocalTracks(tracks));

    // A smart playlist is added only when its query returned tracks, and each addition overwrites
    // lastPlaylist. If only most played and last added have tracks, it ends at -3; if none do, it
    // keeps its previous value.
    if (tracks.size() > 0) {
      playlistsList.add(rvPlaylist);
      setLastPlaylist(-1);
    }

    tracks = DBController.getInstance().getFavorites();
    rvPlaylist = new PlaylistDevice(-2L,
        getResources().getString(R.string.playlist_favorites), "", null);
    rvPlaylist.setTracksList(PlaylistController.getInstance().getOnlyLocalTracks(tracks));
    if (tracks.size() > 0) {
      playlistsList.add(rvPlaylist);
      setLastPlaylist(-2);
    }

    tracks = DBController.getInstance().getLastAdded();
    rvPlaylist = new PlaylistDevice(-3L,
        getResources().getString(R.string.playlist_last_added), "", null);

    rvPlaylist.setTracksList(PlaylistController.getInstance().getOnlyLocalTracks(tracks));
    if (tracks.size() > 0) {
      playlistsList.add(rvPlaylist);
      setLastPlaylist(-3);
    }

    tracks = DBController.getInstance().getRecentlyPlayed();
    rvPlaylist = new PlaylistDevice(-4L,
        getResources().getString(R.string.playlist_recently), "",null);

    rvPlaylist.setTracksList(PlaylistController.getInstance().getOnlyLocalTracks(tracks));
    if (tracks.size() > 0) {
      playlistsList.add(rvPlaylist);
      setLastPlaylist(-4);
    }

    // The header always goes between the smart playlists and the user's playlists, even when no
    // user playlists follow.
    playlistsList.add(getResources().getString(R.string.func_my_playlist));

    List<IPlaylist> playlists = DBController.getInstance().getAllLocalPlaylists();
    // User playlists with no tracks are left out, and they never change lastPlaylist.
    for (IPlaylist playlist : playlists) {
      tracks = DBController.getInstance().getTracksByPlaylist(playlist);
      playlist.setTracksList(PlaylistController.getInstance().getOnlyLocalTracks(tracks));
      if (tracks.size() > 0) {
        playlistsList.add(playlist);
      }
    }
  }

  ///////////////////////////////////////////////////////////////////
  // PRIVATES: RECEIVERS
  ///////////////////////////////////////////////////////////////////

  // broadcast receiver. Refreshes the playlists when the
  // local tracks retrieval completed event has been received
  BroadcastReceiver tracksRetrievedBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"[music retriever]  EVENT RECEIVED - refresh");
        prepareList();
        Log.d(TAG,"[music retriever]  data  size= [" + playlistsList.size() + "]");
        // The adapter receives the same list instance, now rebuilt, with the updated lastPlaylist.
        funcPlaylistAdapter.refreshData(playlistsList, lastPlaylist);

    }
  };

  // registering tracksRetrievedBroadcastReceiver for the retrieval completed event
  private void prepareTracksRetrievedBroadcastReceiver () {
    Log.d(TAG,"[music retriever] registerTrackReceiver");
    IntentFilter intentFilter = new IntentFilter("retrieve_local_tracks_completed");
    // The receiver is registered on the application context and must be unregistered on that same
    // context, as onStop does.
    getActivity().getApplicationContext().registerReceiver(tracksRetrievedBroadcastReceiver, intentFilter);
  }

  private void unregisterTracksRetrievedBroadcastReceiver() {
    getActivity().getApplicationContext().unregisterReceiver(tracksRetrievedBroadcastReceiver);
  }
}
