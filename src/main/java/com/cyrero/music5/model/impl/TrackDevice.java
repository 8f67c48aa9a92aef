/*
 * Keeps one on-device track's metadata, play statistics and DRM status and implements ITrack over
 * them. getURI turns the path into a file Uri, loadImage builds a Picasso request from coverImage,
 * choosing file or URL by local, and isCheckedFromDrm decides DRM from the stored status or,
 * without one, by asking DRMUtils about the file. clone gives an independent copy, and
 * writeToParcel with the Parcel constructor carries every field in one fixed order.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.Application;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.sql.TrackDS;
import com.cyrero.music5.util.drm.DRMUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Track from on-device media, as the media store scan and the track table give it. The cover
 * image and the image URL are one value: the path of the cover file saved for this track.
 */
public class TrackDevice extends BaseModel implements ITrack, Cloneable {

    private long id;
    /**
     * Kept apart from id, which stays 0 after the long constructor until setId is called.
     */
    private long idOrig;
    private String title;
    private String artistName;
    private String albumTitle;
    private long albumId;
    private int duration;
    /**
     * Also served and replaced as the image URL by getImageUrl and setImageUrl.
     */
    private String coverImage;
    private int imageResource;
    private String path;
    private String link;
    private boolean nowPlaying;
    private String playedLastTime;
    private int playedCount;
    private String addedTime;
    private boolean inFavorites;
    private boolean local;
    private String genre;
    /**
     * Null or empty means no stored status; isCheckedFromDrm then inspects the file itself.
     */
    private String drmStatus;
    private int position;
    private boolean trackInfoObtainedFromACR;

    public TrackDevice() {
    }

    /**
     * idOrig is the media store id of the file; the track table id is set later by TrackDS.
     */
    public TrackDevice(long idOrig, String title, String artistName, String albumTitle, int duration,
                       String coverImage, int imageResource, String path, String link, boolean nowPlaying,
                       String playedLastTime, int playedCount, String addedTime, boolean inFavorites,
                       boolean local, String genre, String drmStatus) {
        // albumId, position and trackInfoObtainedFromACR are not parameters, so they start at 0, 0
        // and false.
        this.idOrig = idOrig;
        this.title = title;
        this.artistName = artistName;
        this.albumTitle = albumTitle;
        this.duration = duration;
        this.coverImage = coverImage;
        this.imageResource = imageResource;
        this.path = path;
        this.link = link;
        this.nowPlaying = nowPlaying;
        this.playedLastTime = playedLastTime;
        this.playedCount = playedCount;
        this.addedTime = addedTime;
        this.inFavorites = inFavorites;
        this.local = local;
        this.genre = genre;
        this.drmStatus = drmStatus;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getIdOrig() {
        return idOrig;
    }

    public void setIdOrig(long idOrig) {
        this.idOrig = idOrig;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    @Override
    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    @Override
    public String getAlbumTitle() {
        return albumTitle;
    }

    @Override
    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    @Override
    public String getImageUrl() {
        // Same value as getCoverImage.
        return coverImage;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        // Writing an image URL overwrites the cover path, since both live in coverImage.
        this.coverImage = imageUrl;
    }

    @Override
    public int getImageResource() {
        return imageResource;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public Uri getURI() {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    @Override
    public boolean isNowPlaying() {
        return nowPlaying;
    }

    @Override
    public void setNowPlaying(boolean nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    @Override
    public String getPlayedLastTime() {
        return playedLastTime;
    }

    public void setPlayedLastTime(String playedLastTime) {
        this.playedLastTime = playedLastTime;
    }

    @Override
    public int getPlayedCount() {
        return playedCount;
    }

    public void setPlayedCount(int playedCount) {
        this.playedCount = playedCount;
    }

    @Override
    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }

    @Override
    public boolean isInFavorites() {
        return inFavorites;
    }

    @Override
    public void setInFavorites(boolean inFavorites) {
        this.inFavorites = inFavorites;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public String getDrmStatus() {
        return drmStatus;
    }

    @Override
    public void setDrmStatus(String drmStatus) {
        this.drmStatus = drmStatus;
    }

    /**
     * True when the stored status is one of the DRM ones (is_drm, status_valid, status_invalid).
     * A track with no stored status (a file opened from outside the library) is checked with the
     * device's DRM manager when it is a file.
     */
    @Override
    public boolean isCheckedFromDrm() {
        // An empty status is treated the same as a missing one.
        if (drmStatus == null || drmStatus.isEmpty()) {
            // isFile is checked first, so a null path, a missing file or a directory gives false
            // without calling DRMUtils.
            return path != null && new File(path).isFile()
                    && DRMUtils.isDRMFile(Application.getAppContext(), path);
        }
        // Any stored value other than the not-DRM one counts as DRM, including values outside the
        // three listed.
        return !TrackDS.TRACK_DRM_STATUS_NOT_DRM.equals(drmStatus);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTrackInfoObtainedFromACR() {
        return trackInfoObtainedFromACR;
    }

    public void setTrackInfoObtainedFromACR(boolean trackInfoObtainedFromACR) {
        this.trackInfoObtainedFromACR = trackInfoObtainedFromACR;
    }

    /**
     * Null without a cover, so callers fall back to their default image.
     */
    @Override
    public RequestCreator loadImage(Context cxt) {
        // An empty path is treated like no cover.
        if (coverImage == null || coverImage.isEmpty()) return null;
        // local selects a file request; otherwise the string is handed to Picasso as a URI or URL.
        if (local) {
            return Picasso.with(cxt).load(new File(coverImage));
        }
        return Picasso.with(cxt).load(coverImage);
    }

    /**
     * All fields are primitives or strings, so a field-by-field copy is a full copy.
     */
    @Override
    public TrackDevice clone() {
        try {
            // The class implements Cloneable, so Object.clone copies every field instead of
            // throwing.
            return (TrackDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            // Reached only if the class stops implementing Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false; the reader takes any
        // non-zero byte as true.
        dest.writeLong(id);
        dest.writeLong(idOrig);
        dest.writeString(title);
        dest.writeString(artistName);
        dest.writeString(albumTitle);
        dest.writeLong(albumId);
        dest.writeInt(duration);
        dest.writeString(coverImage);
        dest.writeInt(imageResource);
        dest.writeString(path);
        dest.writeString(link);
        dest.writeByte(nowPlaying ? (byte) 1 : (byte) 0);
        dest.writeString(playedLastTime);
        dest.writeInt(playedCount);
        dest.writeString(addedTime);
        dest.writeByte(inFavorites ? (byte) 1 : (byte) 0);
        dest.writeByte(local ? (byte) 1 : (byte) 0);
        dest.writeString(genre);
        dest.writeString(drmStatus);
        dest.writeInt(position);
        dest.writeByte(trackInfoObtainedFromACR ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one field out of place shifts every field
     * after it.
     */
    protected TrackDevice(Parcel in) {
        id = in.readLong();
        idOrig = in.readLong();
        title = in.readString();
        artistName = in.readString();
        albumTitle = in.readString();
        albumId = in.readLong();
        duration = in.readInt();
        coverImage = in.readString();
        imageResource = in.readInt();
        path = in.readString();
        link = in.readString();
        nowPlaying = in.readByte() != 0;
        playedLastTime = in.readString();
        playedCount = in.readInt();
        addedTime = in.readString();
        inFavorites = in.readByte() != 0;
        local = in.readByte() != 0;
        genre = in.readString();
        drmStatus = in.readString();
        position = in.readInt();
        trackInfoObtainedFromACR = in.readByte() != 0;
    }

    /**
     * Framework entry point for rebuilding a TrackDevice from a parcel, and for typed arrays of
     * them.
     */
    public static final Parcelable.Creator<TrackDevice> CREATOR = new Parcelable.Creator<TrackDevice>() {
        @Override
        public TrackDevice createFromParcel(Parcel source) {
            return new TrackDevice(source);
        }

        @Override
        public TrackDevice[] newArray(int size) {
            return new TrackDevice[size];
        }
    };
}
