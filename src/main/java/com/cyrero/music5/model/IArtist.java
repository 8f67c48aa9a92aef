/*
 * Artist contract: name, id, track count with a setter, a local flag, and a cover image as a
 * string or a Picasso request; Parcelable and a track list container.
 */
package com.cyrero.music5.model;

import android.content.Context;
import android.os.Parcelable;

import com.squareup.picasso.RequestCreator;

public interface IArtist extends Parcelable, ITrackListContainer {

    public long getId();

    public RequestCreator loadImage(Context cxt);

    public boolean hasCoverImage();

    public boolean isLocal();

    public String getName();

    public void setName(String name);

    public int getNumberOfTracks();

    public void setNumberOfTracks(int numberOftracks);

    public String getCoverImg();
}
