/*
 * Playlist model filled from JSON by Gson through its @SerializedName fields id, title, quote and
 * creator, and also built directly or restored from a Parcel. Only id and title carry real data
 * through the IPlaylist interface. The description, cover, count and track methods return null or
 * zero, their setters do nothing, and loadImage always asks Picasso for the default playlist
 * image. The parcel holds id, title and quote in a fixed order, and the Parcel constructor reads
 * them back in that same order.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;

public class PlaylistDeezerPartners extends BaseModel implements IPlaylist
{
    @SerializedName("id")
    long id;
    @SerializedName("title")
    String title;
    @SerializedName("quote")
    HashMap<String, String> quote;
    @SerializedName("creator")
    CreatorDeezerRest creator;

    /**
     * The int id is widened into the long field, so an id above Integer.MAX_VALUE can only arrive
     * through Gson or the Parcel.
     */
    public PlaylistDeezerPartners(int id, String title, HashMap<String, String> quote)
    {
        super();
        this.id = id;
        this.title = title;
        this.quote = quote;
    }

    @Override
    public long getId()
    {
        return id;
    }

    /**
     * Selection state is not kept: isCheck always returns false and setCheck ignores its argument.
     */
    @Override
    public boolean isCheck()
    {
        return false;
    }

    @Override
    public void setCheck(boolean check)
    {

    }

    public void setId(int id)
    {
        this.id = id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public String getCoverImage()
    {
        return  null;
    }

    @Override
    public int getNumberOfTracks()
    {
        return 0;
    }

    @Override
    public int getNumberOfFans()
    {
        return 0;
    }

    @Override
    public void setNumberOfTracks(int numberOfTracks)
    {

    }

    @Override
    public void setNumberOfFans(int numberOfFans)
    {

    }

    @Override
    public RequestCreator loadImage(Context context)
    {
        // No per-playlist image is used; every instance loads Utilities.getDefaultPlaylistImage,
        // so all of them show the same cover.
        return Picasso.with(context).load(Utilities.getDefaultPlaylistImage());
    }

    @Override
    public List<ITrack> getTracksList()
    {
        return null;
    }

    @Override
    public void setTracksList(List<ITrack> tracksList)
    {

    }

    /**
     * Returns null when creator is not set. Only Gson fills it: neither constructor sets it, and it
     * is not written to the parcel. So an instance built here or restored from a parcel has no
     * creator.
     */
    @Override
    public String getCreatorName()
    {
        return creator == null ? null : creator.name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public HashMap<String, String> getQuote()
    {
        return quote;
    }

    public void setQuote(HashMap<String, String> quote)
    {
        this.quote = quote;
    }

    @Override
    public String toString()
    {
        return "PlaylistDeezerPartners{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", quote=" + quote +
                '}';
    }

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist)
    {

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must match the Parcel constructor exactly (id, title, quote),
        // because Parcel values carry no names; a new field has to be added at the same point in
        // both places.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeSerializable(this.quote);
    }

    protected PlaylistDeezerPartners(Parcel in)
    {
        this.id = in.readLong();
        this.title = in.readString();
        // readSerializable returns Object, hence the unchecked cast back to the map type that
        // writeToParcel wrote.
        this.quote = (HashMap<String, String>) in.readSerializable();
    }

    public static final Parcelable.Creator<PlaylistDeezerPartners> CREATOR = new Parcelable.Creator<PlaylistDeezerPartners>()
    {
        @Override
        public PlaylistDeezerPartners createFromParcel(Parcel source)
        {
            return new PlaylistDeezerPartners(source);
        }

        @Override
        public PlaylistDeezerPartners[] newArray(int size)
        {
            return new PlaylistDeezerPartners[size];
        }
    };
}
