/*
 * Callback contract that lets a list row react when it is selected and when it is released.
 */
package com.cyrero.music5.gui.adapters.swipedrag;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
