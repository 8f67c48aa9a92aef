/*
 * Callback contract for moving a list item between positions or dismissing it.
 */
package com.cyrero.music5.gui.adapters.swipedrag;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
