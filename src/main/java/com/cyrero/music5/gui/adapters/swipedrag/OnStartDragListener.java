/*
 * Callback contract for starting a drag on a given RecyclerView row.
 */
package com.cyrero.music5.gui.adapters.swipedrag;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
