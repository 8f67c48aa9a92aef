/*
 * Track model filled from JSON by Gson through its id, title, artist and quote fields, with album
 * id, play position and a now-playing flag kept locally. Most ITrack accessors are fixed stubs
 * that return null, zero or false, and their setters do nothing. The real data sits in id, title,
 * artist, quote, albumId, position and nowPlaying. Copies come from clone, which uses the copy
 * constructor, and from the Parcel, whose constructor reads the fields in the order writeToParcel
 * writes them.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.model.ITrack;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;

public class SongDeezerPartners extends BaseModel implements ITrack {

    @SerializedName("id")
    long id;
    @SerializedName("title")
    String title;
    @SerializedName("artist")
    String artist;
    @SerializedName("quote")
    HashMap<String, String> quote;

    private long albumId;
    /**
     * This flag is not parcelled, so an instance read back from a Parcel starts with it false;
     * only clone carries it over.
     */
    private boolean nowPlaying = false;
    private int position;


    public SongDeezerPartners(long id, String title, String artist, HashMap<String, String> quote) {
        super();
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.quote = quote;
    }

    /**
     * Reads id, albumId, title, artist, quote and position, the same order writeToParcel writes
     * them; the cast is needed because readSerializable returns Object.
     */
    protected SongDeezerPartners(Parcel in) {
        this.id = in.readLong();
        this.albumId = in.readLong();
        this.title = in.readString();
        this.artist = in.readString();
        this.quote = (HashMap<String, String>) in.readSerializable();
        this.position = in.readInt();
    }

    /**
     * Field-by-field copy used by clone. The quote map is assigned by reference, so the copy and
     * the source share one map, and changing its entries through either one shows in both.
     */
    protected SongDeezerPartners(SongDeezerPartners deezerPartners) {
        super();
        this.id = deezerPartners.getId();
        this.title = deezerPartners.getTitle();
        this.artist = deezerPartners.getArtist();
        this.quote = deezerPartners.getQuote();
        this.albumId = deezerPartners.getAlbumId();
        this.position = deezerPartners.getPosition();
        this.nowPlaying = deezerPartners.isNowPlaying();
    }

    public static final Parcelable.Creator<SongDeezerPartners> CREATOR = new Parcelable.Creator<SongDeezerPartners>() {
        @Override
        public SongDeezerPartners createFromParcel(Parcel source) {
            return new SongDeezerPartners(source);
        }

        @Override
        public SongDeezerPartners[] newArray(int size) {
            return new SongDeezerPartners[size];
        }
    };

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getIdOrig() {
        // No separate original id is kept for these tracks, so 0 is always returned.
        return 0;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtistName() {
        return null;
    }

    @Override
    public String getAlbumTitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getLink() {
        return null;
    }

    @Override
    public Uri getURI() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getCoverImage() {
        return null;
    }

    @Override
    public RequestCreator loadImage(Context context) {
        // Unlike the playlist models, no image request is built here, so callers get null and must
        // check for it before chaining Picasso calls.
        return null;
    }

    @Override
    public boolean isLocal() {
        return false;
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
        return null;
    }

    @Override
    public int getPlayedCount() {
        return 0;
    }

    @Override
    public String getAddedTime() {
        return null;
    }

    @Override
    public String getGenre() {
        return null;
    }

    @Override
    public boolean isInFavorites() {
        return false;
    }

    @Override
    public void setInFavorites(boolean inFavorites) {
    }

    @Override
    public void setImageUrl(String imageUrl) {

    }

    @Override
    public void setAlbumTitle(String albumTitle) {

    }

    @Override
    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public long getAlbumId() {
        return albumId;
    }

    @Override
    public int getImageResource() {
        return 1;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setArtistName(String artistName) {
        this.artist = artistName;
    }

    /**
     * Returns the value Gson filled from the JSON artist key, or whatever setArtist or
     * setArtistName stored last.
     */
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public HashMap<String, String> getQuote() {
        return quote;
    }

    public void setQuote(HashMap<String, String> quote) {
        this.quote = quote;
    }

    @Override
    public String toString() {
        return "SongDeezerPartners{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", artist='" + artist + '\'' +
                ", quote=" + quote +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same point in the Parcel constructor, because
        // Parcel values carry no names.
        dest.writeLong(this.id);
        dest.writeLong(this.albumId);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeSerializable(this.quote);
        dest.writeInt(this.position);
    }

    @Override
    public ITrack clone() {
        // Returns an ITrack rather than Object and never calls super.clone, so the copy holds
        // exactly what the copy constructor sets.
        return new SongDeezerPartners(this);
    }

    @Override
    public boolean isCheckedFromDrm() {
        return false;
    }

    @Override
    public void setDrmStatus(String drmStatus) {

    }

    @Override
    public String getDrmStatus() {
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }
}
