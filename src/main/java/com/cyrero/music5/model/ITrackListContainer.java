/*
 * Anything whose tracks can be added to an IPlaylist in one call, and that is Parcelable.
 */
package com.cyrero.music5.model;

import android.os.Parcelable;

public interface ITrackListContainer extends Parcelable {

    public void recordTrackListToPlaylist(ITrackListContainer trackListContainer, IPlaylist playlist);

}
