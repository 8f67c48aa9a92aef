/*
 * Album read from the device. It holds its fields directly, loads its cover from a File when local
 * and from the string as a Picasso path or URI otherwise, and parcels every field in a fixed order
 * that the Parcel constructor reads back. recordTrackListToPlaylist fetches the album's tracks
 * from DBController, sorts them by title and hands them back to DBController to add to the
 * playlist.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IAlbum;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumDevice extends BaseModel implements IAlbum {

    String artistName;
    long id;
    /**
     * img is parceled, but no constructor or setter here assigns it, so it stays 0 unless read
     * from a Parcel.
     */
    int img;
    String title;
    int numberOfTracks;
    List<ITrack> tracks;
    int imageResource;
    String coverImg;
    boolean isLocal;

    /**
     * isLocal starts true; tracks stays null unless the object is built by one of the other
     * constructors.
     */
    public AlbumDevice() {
        this.isLocal = true;
    }

    /**
     * The given track list is stored as is, not copied, so addTrack writes into the caller's list
     * and numberOfTracks is not kept in step with it.
     */
    public AlbumDevice(String artistName, long id,
                       int imageResource,
                       int numberOfTracks, String title,
                       List<ITrack> tracks,
                       String cover) {
        this.artistName = artistName;
        this.id = id;
        this.imageResource = imageResource;
        this.numberOfTracks = numberOfTracks;
        this.title = title;
        this.tracks = tracks;
        this.coverImg = cover;
        this.isLocal = true;
    }

    @Override
    public String getArtistName(){
        return this.artistName;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public int getNumberOfTracks() {
        return this.numberOfTracks;
    }

    @Override
    public List<ITrack> getTracks() {
        return this.tracks;
    }

    @Override
    public RequestCreator loadImage(Context cxt) {
        // A null or empty cover gives null, so callers must check for null or call hasCoverImage
        // first.
        if(coverImg == null || coverImg.isEmpty()) return null;
        if(isLocal())
        {
            // Local covers are file paths, so they are wrapped in a File for Picasso.
            return Picasso.with(cxt).load(new File(coverImg));
        }
        return Picasso.with(cxt).load(coverImg);
    }

    @Override
    public boolean hasCoverImage() {
        return coverImg != null && !coverImg.isEmpty();
    }

    @Override
    public boolean isLocal() {
        return this.isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void addTrack(ITrack track) {
        this.tracks.add(track);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: artistName, img, id, title,
        // numberOfTracks, imageResource, tracks, isLocal, coverImg.
        dest.writeString(this.artistName);
        dest.writeInt(this.img);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.numberOfTracks);
        dest.writeInt(this.imageResource);
        dest.writeList(this.tracks);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverImg);
    }

    protected AlbumDevice(Parcel in) {
        this.artistName = in.readString();
        this.img = in.readInt();
        this.id = in.readLong();
        this.title = in.readString();
        this.numberOfTracks = in.readInt();
        this.imageResource = in.readInt();
        this.tracks = new ArrayList<ITrack>();
        // Tracks are read into a fresh ArrayList using the ITrack class loader, so the Parcelable
        // track classes can be found.
        in.readList(this.tracks, ITrack.class.getClassLoader());
        this.isLocal = in.readByte() != 0;
        this.coverImg = in.readString();
    }

    public static final Parcelable.Creator<AlbumDevice> CREATOR = new Parcelable.Creator<AlbumDevice>() {
        @Override
        public AlbumDevice createFromParcel(Parcel source) {
            return new AlbumDevice(source);
        }

        @Override
        public AlbumDevice[] newArray(int size) {
            return new AlbumDevice[size];
        }
    };

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist) {
        // Reads from the argument, not this; it must be an AlbumDevice or the cast throws
        // ClassCastException.
        AlbumDevice album = ((AlbumDevice)trackListContainer);
        List<ITrack> tracks = DBController.getInstance().getTracksByAlbum(album);
        // Sorts in place, so the list DBController returns must be modifiable; e.g. titles B, A, C
        // are added as A, B, C.
        Collections.sort(tracks, new Comparator<ITrack>() {
            @Override
            public int compare(ITrack t1, ITrack t2) {
                return Utilities.compareStringsWithNullCheck(t1.getTitle(), t2.getTitle());
            }
        });

        DBController.getInstance().addTracksToPlaylist(tracks, playlist);
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    @Override
    public String getCoverImage() {
        return this.coverImg;
    }

    public void setCoverImg(String cover) {
        this.coverImg = cover;
    }
}
