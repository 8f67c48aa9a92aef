/*
 * Callback interface with a single no-argument method, onRefresh.
 */
package com.cyrero.music5.model.impl;

public interface RefreshPlaylist {
    void onRefresh();
}
