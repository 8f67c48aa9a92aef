/*
 * Holds one search result behind plain getters and setters and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and CREATOR is what the framework calls to rebuild an instance from a parcel.
 */
package com.cyrero.music5.model.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;

import java.util.ArrayList;
import java.util.List;

/**
 * One search result: an artist, album or playlist with its tracks, or a single track.
 */
public class SearchModel extends BaseModel {

    private long id;
    private String title;
    private String subTitle;
    private String image;
    private ITrack track;
    private IPlaylist playlist;
    private List<ITrack> tracksList;

    public SearchModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ITrack getTrack() {
        return track;
    }

    public void setTrack(ITrack track) {
        this.track = track;
    }

    public IPlaylist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(IPlaylist playlist) {
        this.playlist = playlist;
    }

    public List<ITrack> getTracksList() {
        return tracksList;
    }

    public void setTracksList(List<ITrack> tracksList) {
        this.tracksList = tracksList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null track list comes back as null, so "no list" and "empty list" stay apart.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(image);
        // A null track or playlist is written as null and read back as null; a non-null one must
        // itself be Parcelable.
        dest.writeParcelable(track, flags);
        dest.writeParcelable(playlist, flags);
        // Presence flag that the Parcel constructor reads before deciding whether a list follows.
        dest.writeByte(tracksList != null ? (byte) 1 : (byte) 0);
        if (tracksList != null) {
            dest.writeList(tracksList);
        }
    }

    protected SearchModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        subTitle = in.readString();
        image = in.readString();
        // The interface's class loader is used to find the concrete class's CREATOR, so that
        // loader must be able to see the class.
        track = in.readParcelable(ITrack.class.getClassLoader());
        playlist = in.readParcelable(IPlaylist.class.getClassLoader());
        if (in.readByte() != 0) {
            // A new list is created only when the flag was set; readList adds the items in the
            // order they were written.
            tracksList = new ArrayList<ITrack>();
            in.readList(tracksList, ITrack.class.getClassLoader());
        }
    }

    /**
     * Parcelable requires a static field with exactly this name.
     */
    public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>() {
        @Override
        public SearchModel createFromParcel(Parcel source) {
            return new SearchModel(source);
        }

        @Override
        public SearchModel[] newArray(int size) {
            return new SearchModel[size];
        }
    };
}
