/*
 * Artist read from the device, holding name, id, track count and cover path. loadImage reads a
 * local cover from a file and any other cover string directly, while hasCoverImage reports a cover
 * only for local artists. Fields are parceled in a fixed order, and recordTrackListToPlaylist adds
 * the artist's tracks, sorted by title, to a playlist through DBController.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArtistDevice extends BaseModel implements IArtist {

    private int img;
    private String name;
    private String coverImg;
    private int numberOfTracks;
    /**
     * imageResource is parceled, but nothing here sets it, so it stays 0 unless read from a
     * Parcel.
     */
    private int imageResource;
    private long id;
    private boolean local;

    /**
     * Leaves local false and every other field at its default, unlike the four-argument
     * constructor.
     */
    public ArtistDevice() {
    }

    /**
     * id is not set here and stays 0 until setId is called.
     */
    public ArtistDevice(int img, String name, int numberOfTracks, String cover) {
        this.img = img;
        this.name = name;
        this.numberOfTracks = numberOfTracks;
        this.coverImg = cover;
        this.local = true;
    }

    @Override
    public RequestCreator loadImage(Context cxt) {
        if(coverImg == null || coverImg.isEmpty()) return null;
        if(isLocal()){
            return Picasso.with(cxt).load(new File(coverImg));
        }
        return Picasso.with(cxt).load(coverImg);
    }

    @Override
    public boolean hasCoverImage() {
        // Unlike loadImage, this also requires local, so a non-local artist with a cover string
        // reports false while loadImage still returns a request.
        return coverImg != null && !coverImg.isEmpty() && isLocal();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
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
    public boolean isLocal() {
        return this.local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public void setNumberOfTracks(int numberOftracks){
        this.numberOfTracks = numberOftracks;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: img, name, coverImg, numberOfTracks,
        // imageResource, local, id.
        dest.writeInt(this.img);
        dest.writeString(this.name);
        dest.writeString(this.coverImg);
        dest.writeInt(this.numberOfTracks);
        dest.writeInt(this.imageResource);
        dest.writeByte(this.local ? (byte) 1 : (byte) 0);
        dest.writeLong(this.id);
    }

    protected ArtistDevice(Parcel in) {
        this.img = in.readInt();
        this.name = in.readString();
        this.coverImg = in.readString();
        this.numberOfTracks = in.readInt();
        this.imageResource = in.readInt();
        this.local = in.readByte() != 0;
        this.id = in.readLong();
    }

    public static final Parcelable.Creator<ArtistDevice> CREATOR = new Parcelable.Creator<ArtistDevice>() {
        @Override
        public ArtistDevice createFromParcel(Parcel source) {
            return new ArtistDevice(source);
        }

        @Override
        public ArtistDevice[] newArray(int size) {
            return new ArtistDevice[size];
        }
    };

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist) {
        // Uses the argument, not this; passing anything but an ArtistDevice throws
        // ClassCastException.
        ArtistDevice album = ((ArtistDevice)trackListContainer);
        List<ITrack> tracks = DBController.getInstance().getTracksByArtist(album);
        // Sorted in place by title before adding, so the playlist gets the tracks in title order
        // and DBController's list must be modifiable.
        Collections.sort(tracks, new Comparator<ITrack>() {
            @Override
            public int compare(ITrack t1, ITrack t2) {
                return Utilities.compareStringsWithNullCheck(t1.getTitle(), t2.getTitle());
            }
        });

        DBController.getInstance().addTracksToPlaylist(tracks, playlist);
    }

    @Override
    public String getCoverImg() {
        return this.coverImg;
    }

    public void setCoverImg(String cover) {this.coverImg = cover;}

}
