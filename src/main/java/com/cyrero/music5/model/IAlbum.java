/*
 * Album contract: title, artist name, id, track list and count, a local flag, and a cover image as
 * a string or a Picasso request; it is Parcelable and a track list container.
 */
package com.cyrero.music5.model;

import android.content.Context;
import android.os.Parcelable;

import com.squareup.picasso.RequestCreator;

import java.util.List;

public interface IAlbum extends Parcelable, ITrackListContainer {

    public int getNumberOfTracks();

    public List<ITrack> getTracks();

    public RequestCreator loadImage(Context cxt);

    public boolean hasCoverImage();

    public long getId();

    public boolean isLocal();

    public String getTitle();

    public void setTitle(String title);

    public String getArtistName();

    String getCoverImage();
}
