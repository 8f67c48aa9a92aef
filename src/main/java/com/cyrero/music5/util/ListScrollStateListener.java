package com.cyrero.music5.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * This is a helper class, that you can use to determine the current state of your ListView/GridView.
 */
public abstract class ListScrollStateListener implements AbsListView.OnScrollListener {

    /**
     * Set once the top has been reported, so Scrolling fires only once each time the list leaves
     * the top.
     */
    protected boolean isListAtTopPosition;

    public enum ListScrollStates {
        ReachedTop,
        Scrolling
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onStateChanged(ListScrollStates state);

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        View firstVisibleChild = view.getChildAt(0);

        // An empty list has no child, so no state is reported.
        if (firstVisibleChild != null) {
            // Estimates the offset as the first row's index times its height minus its top. It is
            // exact only for equal-height rows. Position 3, height 100 and top -20 give 320.
            int scrolly = -firstVisibleChild.getTop() + view.getFirstVisiblePosition() * firstVisibleChild.getHeight();

            // ReachedTop fires on every scroll callback at offset 0, not only the first.
            if (scrolly == 0) {
                /* is the ListView at the very top? */
                isListAtTopPosition = true;
                onStateChanged(ListScrollStates.ReachedTop);

            } else if (isListAtTopPosition) {
                /* is the ListView not at the top anymore? */
                isListAtTopPosition = false;
                onStateChanged(ListScrollStates.Scrolling);
            }
        }
    }
}
