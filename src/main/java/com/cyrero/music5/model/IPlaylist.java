/*
 * Playlist contract: id, title, description, creator name, a cover image as a string or a Picasso
 * request, track and fan counts with setters, a check flag with a setter, and the track list with
 * a getter and setter. Playlists are Parcelable track list containers and are the target type of
 * recordTrackListToPlaylist.
 */
package com.cyrero.music5.model;

import android.content.Context;
import android.os.Parcelable;

import com.squareup.picasso.RequestCreator;

import java.util.List;

public interface IPlaylist extends Parcelable, ITrackListContainer {

    public long getId();

    public String getTitle();

    public int getNumberOfTracks();

    public String getCreatorName();

    public int getNumberOfFans();

    public String getCoverImage();

    public void setNumberOfTracks(int numberOfTracks);

    public void setNumberOfFans(int numberOfFans);

    public String getDescription();

    public boolean isCheck();

    RequestCreator loadImage(Context cxt);

    public void setCheck(boolean b);

    public List<ITrack> getTracksList();

    public void setTracksList(List<ITrack> tracksList);

}
