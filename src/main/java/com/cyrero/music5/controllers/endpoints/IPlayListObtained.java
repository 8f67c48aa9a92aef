/*
 * Callback interface through which code receives a list of obtained playlists.
 */
package com.cyrero.music5.controllers.endpoints;

import com.cyrero.music5.model.IPlaylist;

import java.util.ArrayList;

public interface IPlayListObtained {
    void onPlaylistListObtained(ArrayList<IPlaylist> obtained);
}
