/*
 * Central entry point for playlist objects shown in the UI, and for storage work that it forwards
 * to DBController. Four auto playlists have fixed negative ids. Each one is built as a
 * PlaylistDevice whose tracks come from TrackListController, and createAutoPlaylists builds all
 * four off the main thread and hands them to a callback on the main thread. User playlists are
 * created, edited, deleted and queried through DBController, and creation rejects blank or
 * duplicate names with a Toast. A static map of track and fan counts keyed by playlist id can be
 * copied onto playlists.
 */
package com.cyrero.music5.controllers;

import android.content.Context;
import android.util.Log;
import android.util.LongSparseArray;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.endpoints.IPlayListObtained;
import com.cyrero.music5.gui.adapters.playlist.PlaylistRecyclerAdapter;
import com.cyrero.music5.gui.adapters.playlist.PlaylistViewModel;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.PlaylistDevice;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class PlaylistController {
    private static final String TAG = PlaylistController.class.getSimpleName();

    /**
     * Auto playlist ids are all negative so that isItAutoPlaylist can tell them apart from stored
     * playlists with a single sign test; a new auto id must also be negative and distinct from
     * these four.
     */
    public final static int AUTO_PLAYLIST_MOST_PLAY_ID = -1;
    public final static int AUTO_PLAYLIST_FAVORITES_ID = -2;
    public final static int AUTO_PLAYLIST_LAST_ADDED_ID = -3;
    public final static int AUTO_PLAYLIST_RECENTLY_PLAYED_ID = -4;

    public static final int MAXIMUM_RECOMMENDATIONS_LIST_SIZE = 10;

    private ArrayList<IPlaylist> playlistsDeezerRecommendations;
    private LongSparseArray<IPlaylist> playlistsDeezerUsers;

    private ArrayList<IPlaylist> playlistDeezerRestsPopular;
    private ArrayList<IPlaylist> playlistDeezerRestsLatests;

    /**
     * Static, so it is shared by every caller of the singleton; it is keyed by playlist id and
     * read by tryToUpdateNumberOfTracksAndFans, where a missing key leaves the playlist unchanged.
     */
    private static HashMap<Long, PlaylistAdditionalData> playlistAdditionalDataHashMap = new HashMap<Long, PlaylistAdditionalData>();

    private boolean obtainPlaylistsAlreadyRunning;

    private IPlayListObtained recommendationsPlaylistsObtained;
    private IPlayListObtained popularPlaylistsObtained;

    private boolean isRecommendationLoaded;
    private boolean isPopularLoaded;

    private int counterOfLoadedPlaylistsRecommendations;
    private int counterOfLoadedPlaylistsPopular;

    /**
     * Lazy holder idiom: INSTANCE is created when SingletonHelper is first loaded, which happens
     * on the first getInstance call, and JVM class initialisation guarantees exactly one instance
     * without explicit locking.
     */
    public static PlaylistController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    private static class SingletonHelper {
        private static final PlaylistController INSTANCE = new PlaylistController();
    }

    /************************************************************************************************************************************************
     ** It helps to define is it autoplaylist or user created playlist
     */
    public boolean isItAutoPlaylist(long playlistID) {
        // Any negative id counts as an auto playlist, not only the four constants; for example -5
        // returns true here, yet getAutoPlaylistIcon gives 0 for it. Zero and positive ids are
        // treated as user playlists.
        return (playlistID < 0);
    }

    public int getAutoPlaylistIcon(long playlistID) {
        if (playlistID == AUTO_PLAYLIST_MOST_PLAY_ID) {
            return R.drawable.ic_most_played_svg;
        } else if (playlistID == AUTO_PLAYLIST_FAVORITES_ID) {
            return R.drawable.ic_favorite_border_white;
        } else if (playlistID == AUTO_PLAYLIST_LAST_ADDED_ID) {
            return R.drawable.ic_last_added_svg;
        } else if (playlistID == AUTO_PLAYLIST_RECENTLY_PLAYED_ID) {
            return R.drawable.ic_recently_played_autoplaylist_svg;
        }
        // Any other id, including every user playlist id, falls through to 0. Android never
        // assigns 0 as a resource id, so a caller can test the result against 0.
        return 0;
    }

    /**
     * Builds a fresh PlaylistDevice instead of returning the argument, so the track list is
     * re-read from TrackListController on each call.
     */
    public IPlaylist getMyPlaylist(IPlaylist playlist) {
        PlaylistDevice playlistRest = new PlaylistDevice();
        // The copy keeps the playlist's id, title and description, which the detail screen's
        // menu (edit, delete, add) acts on after a reload.
        playlistRest.setId(playlist.getId());
        playlistRest.setTitle(playlist.getTitle());
        playlistRest.setDescription(playlist.getDescription());
        // Unlike createAutoPlaylists, these builders leave the track count unset.
        playlistRest.setTracksList(TrackListController.getInstance().getMyPlaylistTracks(playlist));

        return playlistRest;
    }

    /**
     * The auto playlist getters set only a title and a track list; no id is assigned here. The
     * title is read from the application context on each call, so it follows the current language
     * resources.
     */
    public IPlaylist getMostPlayedPlaylist() {
        PlaylistDevice playlistRest = new PlaylistDevice();
        playlistRest.setTitle(Application.getAppContext().getString(R.string.playlist_most_played));
        playlistRest.setTracksList(TrackListController.getInstance().getMostPlayed());

        return playlistRest;
    }

    public IPlaylist getFavoritesPlaylist() {
        PlaylistDevice playlistRest = new PlaylistDevice();
        playlistRest.setTitle(Application.getAppContext().getString(R.string.playlist_favorites));
        playlistRest.setTracksList(TrackListController.getInstance().getFavorites());

        return playlistRest;
    }

    public IPlaylist getLastAddedPlaylists() {
        PlaylistDevice playlistRest = new PlaylistDevice();
        playlistRest.setTitle(Application.getAppContext().getString(R.string.playlist_last_added));
        playlistRest.setTracksList(TrackListController.getInstance().getLastAdded());

        return playlistRest;
    }

    public IPlaylist getRecentlyPlayedPlaylists() {
        PlaylistDevice playlistRest = new PlaylistDevice();
        playlistRest.setTitle(Application.getAppContext().getString(R.string.playlist_recently));
        playlistRest.setTracksList(TrackListController.getInstance().getRecentlyPlayed());

        return playlistRest;
    }

    /************************************************************************************************************************************************
     ** Auto playlist view model generation.
     */
    public void createAutoPlaylists(final IPlayListObtained playListObtained) {
        Log.i(TAG, "obatinPlaylist createAutoPlaylists");

        // fromCallable defers the track queries until subscription. subscribeOn runs them on the
        // computation scheduler, and observeOn delivers the finished list on the main thread,
        // where the callback may touch views. No error consumer is passed, so an exception in the
        // callable never reaches playListObtained.
        Single.fromCallable(new Callable<ArrayList<IPlaylist>>() {
            @Override
            public ArrayList<IPlaylist> call() throws Exception {
                // The order of the four adds sets the display order: recently played, last added,
                // favorites, most played.
                ArrayList<IPlaylist> playlists = new ArrayList<>();

                PlaylistDevice playlistRest = new PlaylistDevice();
                playlistRest.setTitle(Application.getAppContext().getString(R.string.playlist_recently));
                playlistRest.setTracksList(TrackListController.getInstance().getRecentlyPlayed());
                // The count is stored from the list size so that a list row can show it without
                // holding the tracks; for example, 12 favorite tracks give 12.
                playlistRest.setNumberOfTracks(playlistRest.getTracksList().size());
                // PlaylistViewModel is added to an ArrayList of IPlaylist, so it is itself an
                // IPlaylist wrapping playlistRest. The drawable set next matches what
                // getAutoPlaylistIcon returns for AUTO_PLAYLIST_RECENTLY_PLAYED_ID.
                PlaylistViewModel playlistRecentlyAutoPlaylist = new PlaylistViewModel(playlistRest, PlaylistRecyclerAdapter.PlayListAdapterItemtype.TYPE_ITEM, PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST);
                playlistRecentlyAutoPlaylist.setDrawableId(R.drawable.ic_recently_played_autoplaylist_svg);
                playlistRecentlyAutoPlaylist.setTitleId(R.string.playlist_recently);
                playlists.add(playlistRecentlyAutoPlaylist);

                PlaylistDevice playlistRest1 = new PlaylistDevice();
                playlistRest1.setTitle(Application.getAppContext().getString(R.string.playlist_last_added));
                playlistRest1.setTracksList(TrackListController.getInstance().getLastAdded());
                playlistRest1.setNumberOfTracks(playlistRest1.getTracksList().size());
                PlaylistViewModel playlistViewModelLastAdded = new PlaylistViewModel(playlistRest1, PlaylistRecyclerAdapter.PlayListAdapterItemtype.TYPE_ITEM, PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST);
                playlistViewModelLastAdded.setDrawableId(R.drawable.ic_last_added_svg);
                playlistViewModelLastAdded.setTitleId(R.string.playlist_last_added);
                playlists.add(playlistViewModelLastAdded);

                PlaylistDevice playlistRest3 = new PlaylistDevice();
                playlistRest3.setTitle(Application.getAppContext().getString(R.string.playlist_favorites));
                playlistRest3.setTracksList(TrackListController.getInstance().getFavorites());
                playlistRest3.setNumberOfTracks(playlistRest3.getTracksList().size());
                PlaylistViewModel playlistViewModelFavorites = new PlaylistViewModel(playlistRest3, PlaylistRecyclerAdapter.PlayListAdapterItemtype.TYPE_ITEM, PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST);
                playlistViewModelFavorites.setDrawableId(R.drawable.ic_favorite_border_white);
                playlistViewModelFavorites.setTitleId(R.string.playlist_favorites);
                playlists.add(playlistViewModelFavorites);

                PlaylistDevice playlistRest2 = new PlaylistDevice();
                playlistRest2.setTitle(Application.getAppContext().getString(R.string.playlist_most_played));
                playlistRest2.setTracksList(TrackListController.getInstance().getMostPlayed());
                playlistRest2.setNumberOfTracks(playlistRest2.getTracksList().size());
                PlaylistViewModel playlistViewModelMostPlayed = new PlaylistViewModel(playlistRest2, PlaylistRecyclerAdapter.PlayListAdapterItemtype.TYPE_ITEM, PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST);
                playlistViewModelMostPlayed.setDrawableId(R.drawable.ic_most_played_svg);
                playlistViewModelMostPlayed.setTitleId(R.string.playlist_most_played);
                playlists.add(playlistViewModelMostPlayed);

                return playlists;
            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<IPlaylist>>() {
                    @Override
                    public void accept(@NonNull ArrayList<IPlaylist> iPlaylists) throws Exception {
                        playListObtained.onPlaylistListObtained(iPlaylists);
                    }
                });
    }

    /************************************************************************************************************************************************
     ** Stores the obtained popular playlists.
     */
    private void onPlaylistPopularObtained(ArrayList<IPlaylist> playlistDeezerRests) {
        // The existing list object is cleared and refilled rather than replaced, so any holder of
        // the same reference sees the new content. The first call creates the list instead. addAll
        // copies the elements, so the argument list is not kept.
        if (playlistDeezerRestsPopular != null) {
            playlistDeezerRestsPopular.clear();
        } else {
            playlistDeezerRestsPopular = new ArrayList<>();
        }
        playlistDeezerRestsPopular.addAll(playlistDeezerRests);
    }

    public IPlaylist getPlaylist(IPlaylist playetPlaylist) {
        return DBController.getInstance().getPlaylist(playetPlaylist);
    }

    public void createPlaylist(IPlaylist playList, Context context) {

        for (IPlaylist item : getAllLocalPlaylists()) {
            if (item.getTitle().equals(playList.getTitle())) {
            }
        }
        // StringUtils.isWhitespace is true for an empty title and for one made only of spaces. In
        // that case a Toast is shown and nothing is stored.
        if (StringUtils.isWhitespace(playList.getTitle())) {
            Toast.makeText(context, "Playlist name is empty", Toast.LENGTH_LONG).show();
        } else {
            // isDuplicatePlaylistName shows its own Toast on a match. DBController creates the
            // playlist only when the name is neither blank nor a duplicate.
            if (!(isDuplicatePlaylistName(playList.getTitle(), context))) {
                DBController.getInstance().createPlaylist(playList);
            }
        }
    }

    private boolean isDuplicatePlaylistName(String title, Context context) {
        boolean isDuplicate = false;
        // Reads the stored playlists again through the singleton on each check, so a playlist
        // created just before is taken into account.
        List<IPlaylist> playlistList = PlaylistController.getInstance().getAllLocalPlaylists();
        for (IPlaylist playlist : playlistList) {
            // Both sides are lowercased and trimmed before comparing; for example " Rock " matches
            // an existing "rock". The loop does not stop at the first match, but the result is the
            // same.
            if (playlist.getTitle().toLowerCase().trim().equals(title.toLowerCase().trim())) {
                isDuplicate = true;
            }
        }
        if (isDuplicate) {
            // MessageFormat inserts the rejected title into the placeholder of the string resource
            // before it is shown.
            Toast.makeText(context, MessageFormat.format(context.getResources().getString(R.string.playlist_dialog_existing_name), title), Toast.LENGTH_SHORT).show();
        }
        return isDuplicate;
    }

    public void deletePlaylist(IPlaylist playList) {

        DBController.getInstance().deletePlaylist(playList);

    }

    public List<IPlaylist> getAllLocalPlaylists() {
        return DBController.getInstance().getAllLocalPlaylists();
    }

    public List<IPlaylist> getAllLocalPlaylists(ITrack track) {
        return DBController.getInstance().getAllLocalPlaylists(track);
    }

    public void addTrackToPlaylist(ITrack track, IPlaylist playlist) {
        DBController.getInstance().addTrackToPlaylist(track, playlist);
    }

    public boolean isTrackInPlaylist(ITrack track, IPlaylist playlist) {
        return DBController.getInstance().isTrackInPlaylist(track, playlist);
    }

    public void deleteTrackFromPlaylist(ITrack track, IPlaylist playlist) {
        DBController.getInstance().deleteTrackFromPlaylist(track, playlist);
    }

    /**
     * The update is done by id alone; unlike createPlaylist, no blank or duplicate name check is
     * made here.
     */
    public void editPlaylist(long id, String title, String description) {
        DBController.getInstance().updatePlaylist(id, title, description);
    }

    /**
     * Mutates the given playlists in place. Each one whose id has an entry in the static map gets
     * that entry's track and fan counts; playlists without an entry keep their current values.
     */
    private void tryToUpdateNumberOfTracksAndFans(ArrayList<IPlaylist> list) {
        for (int i = 0; i < list.size(); i++) {
            IPlaylist iPlaylist = list.get(i);
            PlaylistAdditionalData additionalData = playlistAdditionalDataHashMap.get(iPlaylist.getId());
            if (additionalData != null) {
                iPlaylist.setNumberOfTracks(additionalData.getNumberOfTracks());
                iPlaylist.setNumberOfFans(additionalData.getNumberOfFans());
            }
        }
    }

    /**
     * Plain holder of the two counts that are stored in playlistAdditionalDataHashMap. As a
     * non-static inner class, each instance also holds a reference to the controller.
     */
    private class PlaylistAdditionalData {
        private int numberOfTracks;
        private int numberOfFans;

        public PlaylistAdditionalData(int numberOfTracks, int numberOfFans) {
            this.numberOfTracks = numberOfTracks;
            this.numberOfFans = numberOfFans;
        }

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public int getNumberOfFans() {
            return numberOfFans;
        }

        public void setNumberOfFans(int numberOfFans) {
            this.numberOfFans = numberOfFans;
        }
    }

    /**
     * Returns a new list holding only the tracks whose isLocal is true, in their original order,
     * and leaves the input untouched; for example [a local, b not local, c local] gives [a, c]. An
     * empty input gives an empty list.
     */
    public List<ITrack> getOnlyLocalTracks(List<ITrack> tracks) {
        List<ITrack> list = new ArrayList<>();

        for (int i = 0 ; i < tracks.size(); i++) {
            if (tracks.get(i).isLocal()) {
                list.add(tracks.get(i));
            }
        }

        return list;
    }
}
