/*
 * Single-method callback that is handed an ITrack through onRefresh.
 */
package com.cyrero.music5.gui.adapters;

import com.cyrero.music5.model.ITrack;

public interface IAdapterOnRefresh {
    void onRefresh(ITrack track);
}
