/*
 * Singleton holding artist and artist-track lists, exposing only its instance and an IEmptyList
 * callback interface; nothing shown here fills or reads the lists.
 */
package com.cyrero.music5.controllers;

import com.cyrero.music5.model.IArtist;
import com.cyrero.music5.model.ITrack;

import java.util.ArrayList;
import java.util.List;

public class ArtistListController {

    final static String TAG = ArtistListController.class.getSimpleName();
    private List<IArtist> libraryArtistList = new ArrayList<>();
    private List<ITrack> libraryArtistTrackList = new ArrayList<>();


    private static class SingletonHelper {
        private static final ArtistListController INSTANCE = new ArtistListController();
    }

    public static ArtistListController getInstance() {
        return SingletonHelper.INSTANCE;
    }


    /**
     * Same shape as AlbumListController.IEmptyList but a separate type, so an implementation of
     * one does not satisfy the other.
     */
    public interface IEmptyList {
        public void setEmptyList(boolean isEmpty);
    }

}
