package com.cyrero.music5.gui.adapters;

import com.cyrero.music5.model.ITrack;

/**
 * To delete a certain track. This interface has a method which
 * sends the track to be deleted from a list.
 */
public interface DeleteTrackDelegate {
    /**
     * Called with the track the list asks to remove.
     */
    void OnDeleteTrack(ITrack track);
}
