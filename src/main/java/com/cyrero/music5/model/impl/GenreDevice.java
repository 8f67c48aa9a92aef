/*
 * Genre read from the device, holding id, name, track count and an image resource id. Its image is
 * a drawable resource rather than a path, so 0 means no image, and it always reports itself as
 * local. Fields are parceled in a fixed order, and recordTrackListToPlaylist adds the genre's
 * tracks, sorted by title, to a playlist through DBController.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IGenre;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GenreDevice extends BaseModel implements IGenre {

    private long id;
    private String name;
    private int numberOfTracks;
    /**
     * Android resource id for the genre image; 0 means none, as loadImage and hasGenreImage both
     * treat it.
     */
    int imageResource;
    
    /**
     * Leaves id 0, name null and imageResource 0, so such a genre has no image.
     */
    public GenreDevice() {}
    public GenreDevice(long id, int imageResource, String name, int numberOfTracks) {
        this.id = id;
        this.imageResource = imageResource;
        this.name = name;
        this.numberOfTracks = numberOfTracks;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    @Override
    public RequestCreator loadImage(Context cxt) {
        // 0 is never a valid resource id, so it stands for no image and loadImage returns null;
        // callers must handle null.
        if(imageResource == 0) return null;
        return Picasso.with(cxt).load(imageResource);
    }

    @Override
    public boolean hasGenreImage() {
        return imageResource != 0;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    @Override
    public boolean isLocal() {
        // Hard-coded true; unlike the album and artist models there is no local field or setter.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: imageResource, id, name, numberOfTracks.
        dest.writeInt(this.imageResource);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.numberOfTracks);
    }

    protected GenreDevice(Parcel in) {
        this.imageResource = in.readInt();
        this.id = in.readLong();
        this.name = in.readString();
        this.numberOfTracks = in.readInt();
    }

    public static final Parcelable.Creator<GenreDevice> CREATOR = new Parcelable.Creator<GenreDevice>() {
        @Override
        public GenreDevice createFromParcel(Parcel source) {
            return new GenreDevice(source);
        }

        @Override
        public GenreDevice[] newArray(int size) {
            return new GenreDevice[size];
        }
    };

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist) {
        // Reads the argument, not this; anything but a GenreDevice throws ClassCastException.
        GenreDevice album = ((GenreDevice)trackListContainer);
        List<ITrack> tracks = DBController.getInstance().getTracksByGenre(album);
        Collections.sort(tracks, new Comparator<ITrack>() {
            @Override
            public int compare(ITrack t1, ITrack t2) {
                return Utilities.compareStringsWithNullCheck(t1.getTitle(), t2.getTitle());
            }
        });

        DBController.getInstance().addTracksToPlaylist(tracks, playlist);
    }
}
