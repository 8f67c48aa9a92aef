/*
 * Track contract for audio on the device or elsewhere: identity (id, original id, path, link,
 * Uri), display metadata, album link, list position, playing and favorite flags, images, play
 * history, duration, genre and DRM status. Tracks are Parcelable and can be copied with clone.
 */
package com.cyrero.music5.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;

import com.squareup.picasso.RequestCreator;

public interface ITrack extends Parcelable
{
    public enum Source {Local, Remote};

    public String getPath();

    public long getId();

    public String getTitle();

    /**
     * Get the Uri of a track
     *
     * @return the track's Uri
     */
    public Uri getURI();

    public String getLink();

    public String getArtistName();

    public int getPosition();

    public void setPosition(int position);

    public long getAlbumId();

    public void setAlbumId(long albumId);

    public String getAlbumTitle();

    public void setAlbumTitle(String albumTitle);

    public void setArtistName(String albumName);

    public void setTitle(String title);

    public boolean isNowPlaying();

    public void setNowPlaying(boolean nowPlaying);

    public boolean isInFavorites();

    public void setInFavorites(boolean inFavorites);

    public int getImageResource();

    public String getImageUrl();

    public void setImageUrl(String imageUrl);

    public String getCoverImage();

    public boolean isLocal();

    /**
     * Narrows Object.clone to return ITrack, and as an interface method it must be public in every
     * implementation.
     */
    public ITrack clone();

    public RequestCreator loadImage(Context cxt);

    public String getAddedTime();

    public String getPlayedLastTime();

    public int getPlayedCount();

    public String getDrmStatus();

    public void setDrmStatus(String status);

    public long getIdOrig();

    public int getDuration();

    public boolean isCheckedFromDrm();

    public String getGenre();
}
