/*
 * Wraps an IPlaylist for the playlist list adapter and pairs it with an adapter item type, a
 * playlist type, a title resource id, a drawable id and an auto-playlist flag. Most IPlaylist
 * reads are forwarded to the wrapped playlist. Instances pass through Android Parcels via CREATOR
 * and writeToParcel, and both must keep the same field order. recordTrackListToPlaylist picks
 * tracks from a source container, either from the database or from one of the auto lists, and adds
 * them to a target playlist.
 */
package com.cyrero.music5.gui.adapters.playlist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.TrackListController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class PlaylistViewModel implements IPlaylist {
    /**
     * Left null by the constructors that take no IPlaylist; only getTitle, loadImage and
     * getTracksList check for null before using it.
     */
    IPlaylist iPlaylist;
    PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype;
    PlaylistRecyclerAdapter.PlayListType playListType;
    /**
     * Stays 0 until setTitleId is called.
     */
    int titleId;
    /**
     * Stays -1 until setDrawableId is called, and keeps its value through parceling.
     */
    private int drawableId = -1;
    private boolean isAutoPlaylistIn = false;

    /**
     * The Android Parcel framework uses this to rebuild instances through the protected Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<PlaylistViewModel> CREATOR = new Parcelable.Creator<PlaylistViewModel>() {
        @Override
        public PlaylistViewModel createFromParcel(Parcel source) {
            return new PlaylistViewModel(source);
        }

        @Override
        public PlaylistViewModel[] newArray(int size) {
            return new PlaylistViewModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Enums are restored from their
     * ordinal, with -1 meaning null, so reordering either enum's constants changes what stored
     * ordinals decode to.
     */
    protected PlaylistViewModel(Parcel in) {
        // IPlaylist's class loader is used to resolve the concrete playlist class that was
        // written.
        this.iPlaylist = in.readParcelable(IPlaylist.class.getClassLoader());
        int tmpItemtype = in.readInt();
        this.itemtype = tmpItemtype == -1 ? null : PlaylistRecyclerAdapter.PlayListAdapterItemtype.values()[tmpItemtype];
        int tmpPlayListType = in.readInt();
        this.playListType = tmpPlayListType == -1 ? null : PlaylistRecyclerAdapter.PlayListType.values()[tmpPlayListType];
        this.titleId = in.readInt();
        this.drawableId = in.readInt();
        // The flag was written as 1 or 0, so any non-zero value restores true.
        this.isAutoPlaylistIn = in.readInt() != 0;
    }

    /**
     * Builds a model with no wrapped playlist. getId, getDescription and the other forwarding
     * getters need setiPlaylist to be called before use.
     */
    public PlaylistViewModel(PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype, PlaylistRecyclerAdapter.PlayListType playListType, boolean isAutoPlaylistIn) {
        this.itemtype = itemtype;
        this.playListType = playListType;
        this.isAutoPlaylistIn = isAutoPlaylistIn;
    }

    public PlaylistViewModel(PlaylistRecyclerAdapter.PlayListType playListType, IPlaylist iPlaylist, boolean isAutoPlaylistIn) {
        this.playListType = playListType;
        this.iPlaylist = iPlaylist;
        this.isAutoPlaylistIn = isAutoPlaylistIn;
    }

    public PlaylistViewModel(IPlaylist iPlaylist, PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype, PlaylistRecyclerAdapter.PlayListType playListType, boolean isAutoPlaylistIn) {
        this.iPlaylist = iPlaylist;
        this.itemtype = itemtype;
        this.playListType = playListType;
        this.isAutoPlaylistIn = isAutoPlaylistIn;
    }

    public PlaylistViewModel(IPlaylist iPlaylist, PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype, boolean isAutoPlaylistIn) {
        this.iPlaylist = iPlaylist;
        this.itemtype = itemtype;
        this.isAutoPlaylistIn = isAutoPlaylistIn;
    }


    /**
     * This overload and the three that follow pass false for isAutoPlaylistIn.
     */
    public PlaylistViewModel(PlaylistRecyclerAdapter.PlayListType playListType, IPlaylist iPlaylist) {
        this(playListType, iPlaylist, false);
    }

    public PlaylistViewModel(PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype, PlaylistRecyclerAdapter.PlayListType playListType) {
        this(itemtype, playListType, false);
    }

    public PlaylistViewModel(IPlaylist iPlaylist, PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype) {
        this(iPlaylist, itemtype, false);
    }

    public PlaylistViewModel(IPlaylist iPlaylist, PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype, PlaylistRecyclerAdapter.PlayListType playListType) {
        this(iPlaylist, itemtype, playListType, false);
    }

    public IPlaylist getiPlaylist() {
        return iPlaylist;
    }

    public void setiPlaylist(IPlaylist iPlaylist) {
        this.iPlaylist = iPlaylist;
    }

    public PlaylistRecyclerAdapter.PlayListAdapterItemtype getItemtype() {
        return itemtype;
    }

    public void setItemtype(PlaylistRecyclerAdapter.PlayListAdapterItemtype itemtype) {
        this.itemtype = itemtype;
    }

    public PlaylistRecyclerAdapter.PlayListType getPlayListType() {
        return playListType;
    }

    public void setPlayListType(PlaylistRecyclerAdapter.PlayListType playListType) {
        this.playListType = playListType;
    }

    /**
     * Forwards to the wrapped playlist, so iPlaylist must be non-null.
     */
    @Override
    public long getId() {
        return iPlaylist.getId();
    }

    @Override
    public boolean isCheck() {
        return iPlaylist.isCheck();
    }

    @Override
    public void setCheck(boolean isCheck) {
        iPlaylist.setCheck(isCheck);
    }

    @Override
    public String getTitle() {
        return iPlaylist != null ? iPlaylist.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return iPlaylist.getDescription();
    }

    @Override
    public String getCoverImage() {
        return iPlaylist.getCoverImage();
    }

    @Override
    public int getNumberOfTracks() {
        return iPlaylist.getNumberOfTracks();
    }

    @Override
    public void setNumberOfTracks(int numberOfTracks) {
    }

    @Override
    public void setNumberOfFans(int numberOfFans) {
    }

    @Override
    public int getNumberOfFans() {
        return iPlaylist.getNumberOfFans();
    }

    public boolean isAutoPlaylistIn() {
        return isAutoPlaylistIn;
    }

    /**
     * When no playlist is wrapped, Picasso loads the app's default playlist image instead.
     */
    @Override
    public RequestCreator loadImage(Context context) {
        if (iPlaylist == null) {
            return Picasso.with(context).load(Utilities.getDefaultPlaylistImage());
        }
        return iPlaylist.loadImage(context);
    }

    @Override
    public List<ITrack> getTracksList() {
        return iPlaylist != null ? iPlaylist.getTracksList() : null;
    }

    @Override
    public void setTracksList(List<ITrack> tracksList) {
    }

    @Override
    public String getCreatorName() {
        return iPlaylist.getCreatorName();
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawId) {
        drawableId = drawId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the playlist first, then itemtype and playListType as ordinals, then titleId,
     * drawableId and the flag as 1 or 0. For example, a null itemtype is written as -1 and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.iPlaylist, flags);
        dest.writeInt(this.itemtype == null ? -1 : this.itemtype.ordinal());
        dest.writeInt(this.playListType == null ? -1 : this.playListType.ordinal());
        dest.writeInt(this.titleId);
        dest.writeInt(this.drawableId);
        dest.writeInt(this.isAutoPlaylistIn ? 1 : 0);
    }

    /**
     * Uses none of this instance's fields. trackListContainer must be a PlaylistViewModel or the
     * cast throws; its type decides which tracks are added to playlist.
     */
    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist) {
        // Stays empty when the source is neither MY_PLAYLIST nor AUTO_PLAYLIST, or when an auto
        // playlist's title matches no known name. In those cases addTracksToPlaylist receives an
        // empty list.
        List<ITrack> tracksFromDB = new ArrayList<>();
        PlaylistViewModel playlistDataModel = (PlaylistViewModel) trackListContainer;

        if (playlistDataModel.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.MY_PLAYLIST) {
            tracksFromDB = DBController.getInstance().getTracksByPlaylist(playlistDataModel);
        } else if (playlistDataModel.getPlayListType() == PlaylistRecyclerAdapter.PlayListType.AUTO_PLAYLIST) {
            // Auto playlists are recognized by comparing their title, ignoring case, with the
            // localized names in the app's string resources, so a title that differs only in
            // letter case still matches.
            String playlistName = playlistDataModel.getiPlaylist().getTitle();
            String lastAddedPlaylist = Application.getAppContext().getResources().getString(R.string.playlist_last_added);
            String recentlyPlayedPlaylist = Application.getAppContext().getResources().getString(R.string.playlist_recently);
            String favoritesPlaylist = Application.getAppContext().getResources().getString(R.string.playlist_favorites);
            String mostPlayedPlaylist = Application.getAppContext().getResources().getString(R.string.playlist_most_played);

            if (playlistName.equalsIgnoreCase(lastAddedPlaylist)) {
                tracksFromDB = TrackListController.getInstance().getLastAdded();
            } else if (playlistName.equalsIgnoreCase(recentlyPlayedPlaylist)) {
                tracksFromDB = TrackListController.getInstance().getRecentlyPlayed();
            } else if (playlistName.equalsIgnoreCase(favoritesPlaylist)) {
                tracksFromDB = TrackListController.getInstance().getFavorites();
            } else if (playlistName.equalsIgnoreCase(mostPlayedPlaylist)) {
                tracksFromDB = TrackListController.getInstance().getMostPlayed();
            }
        }
        DBController.getInstance().addTracksToPlaylist(tracksFromDB, playlist);
    }
}
