/*
 * Playlist stored on the device that holds its tracks in memory. It is both an IPlaylist and an
 * ITrackListContainer, whose tracks can be copied into another playlist through DBController. The
 * track count is taken from the in-memory list rather than from a stored number, and the fan count
 * is fixed at zero. Instances pass between components as Parcelables: writeToParcel and the Parcel
 * constructor share one field order, and the cover-from-local-track flag is not part of it.
 */
package com.cyrero.music5.model.impl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.ITrackListContainer;
import com.cyrero.music5.util.Utilities;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDevice extends BaseModel implements IPlaylist, ITrackListContainer
{
    private long id;
    private List<ITrack> tracksList;
    private String title;
    private String description;
    private String coverImage;
    /**
     * This flag is not parcelled, so an instance rebuilt from a Parcel has it set to false.
     */
    private boolean isCoverImageFromLocalTrack;
    private boolean check;

    public PlaylistDevice()
    {
    }

    public PlaylistDevice(String title, String description, String coverImage)
    {
        this.title = title;
        this.description = description;
        this.coverImage = coverImage;
    }

    public PlaylistDevice(long id, String title, String description, String coverImage)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.coverImage = coverImage;
    }

    @Override
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public RequestCreator loadImage(Context context)
    {
        // A null or empty coverImage falls back to the default playlist image; for example ""
        // loads the default, while any other string is passed to Picasso as the image path or URL.
        return (coverImage != null && !coverImage.isEmpty()) ?
                Picasso.with(context).load(coverImage)
                : Picasso.with(context).load(Utilities.getDefaultPlaylistImage());
    }

    @Override
    public String getCoverImage()
    {
        return coverImage;
    }

    public void setCoverImage(String coverImage)
    {
        this.coverImage = coverImage;
    }

    public boolean isCoverImageFromLocalTrack()
    {
        return isCoverImageFromLocalTrack;
    }

    public void setCoverImageFromLocalTrack(boolean coverImageFromLocalTrack)
    {
        isCoverImageFromLocalTrack = coverImageFromLocalTrack;
    }

    @Override
    public int getNumberOfTracks()
    {
        // The count is derived from the list, so a null list counts as 0, and setNumberOfTracks
        // has no effect on the result.
        return tracksList == null ? 0 : tracksList.size();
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
    public int getNumberOfFans()
    {
        return 0;
    }

    @Override
    public List<ITrack> getTracksList()
    {
        return tracksList;
    }

    @Override
    public String getCreatorName()
    {
        return null;
    }

    @Override
    public void setTracksList(List<ITrack> tracksList)
    {
        this.tracksList = tracksList;
    }

    @Override
    public boolean isCheck()
    {
        return check;
    }

    @Override
    public void setCheck(boolean check)
    {
        this.check = check;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.coverImage);
        // The order is id, title, description, coverImage, tracks, check; the Parcel constructor
        // must read the values in exactly this order.
        dest.writeList(this.tracksList);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    protected PlaylistDevice(Parcel in)
    {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.coverImage = in.readString();
        // The list is created before readList fills it, so a restored instance always has a
        // non-null ArrayList; the track elements are resolved with ITrack's class loader.
        this.tracksList = new ArrayList<>();
        in.readList(this.tracksList, ITrack.class.getClassLoader());
        this.check = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PlaylistDevice> CREATOR = new Parcelable.Creator<PlaylistDevice>()
    {
        @Override
        public PlaylistDevice createFromParcel(Parcel source)
        {
            return new PlaylistDevice(source);
        }

        @Override
        public PlaylistDevice[] newArray(int size)
        {
            return new PlaylistDevice[size];
        }
    };

    @Override
    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist)
    {
        // The container must be a PlaylistDevice, or this cast throws ClassCastException; the
        // playlist argument is the destination, not this object.
        PlaylistDevice playlistDevice = (PlaylistDevice) trackListContainer;
        // A titled container is looked up in the database and its tracks are added there in one
        // batch. An untitled one is read from memory, so its list must be non-null because it is
        // iterated directly, adding one track at a time.
        if (playlistDevice.getTitle() != null)
        {
            List<ITrack> tracksFromDB = DBController.getInstance().getTracksByPlaylist(playlistDevice);
            DBController.getInstance().addTracksToPlaylist(tracksFromDB, playlist);
        }
        else
        {
            for(ITrack track : playlistDevice.getTracksList())
            {
                DBController.getInstance().addTrackToPlaylist(track, playlist);
            }
        }
    }
}
