/*
 * Genre contract: id, name, track count, a local flag, and a genre image as a Picasso request;
 * Parcelable and a track list container.
 */
package com.cyrero.music5.model;

import android.content.Context;
import android.os.Parcelable;

import com.squareup.picasso.RequestCreator;

public interface IGenre extends Parcelable, ITrackListContainer {

    public long getId();

    public String getName();

    public void setName(String name);

    public int getNumberOfTracks();

    public RequestCreator loadImage(Context cxt);

    public boolean hasGenreImage();

    public boolean isLocal();
}
