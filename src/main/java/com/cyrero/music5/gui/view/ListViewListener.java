/*
 * A ListView that keeps its own scroll listener installed for good, forwarding events to an
 * optional caller listener while also reporting scroll direction. setOnScrollListener is
 * overridden to store the caller's listener instead of replacing the internal one, so direction
 * detection keeps working whatever the caller registers. Direction comes from the first visible
 * position and the top offset of the first child, compared with the previous event.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyrero.music5.gui.fragments.TrackTabAllFragment;

public class ListViewListener extends ListView {
    private AbsListView.OnScrollListener onScrollListener;
    private TrackTabAllFragment.OnDetectScrollListener onDetectScrollListener;

    public ListViewListener(Context context) {
        super(context);
        onCreate(context, null, null);
    }

    public ListViewListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, null);
    }

    public ListViewListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle);
    }

    private void onCreate(Context context, AttributeSet attrs, Integer defStyle) {
        setListeners();
    }

    private void setListeners() {
        // super is needed because the override below only stores a listener; calling it would
        // never attach this one to the list.
        super.setOnScrollListener(new OnScrollListener() {
            // The last seen top offset of child 0 and the last first visible position; both start
            // at 0 and change only while a direction listener is set.
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null)
                    onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null)
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                if (onDetectScrollListener != null)
                    onDetectedListScroll(view, firstVisibleItem);
            }

            private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
                View view = absListView.getChildAt(0);
                int top = (view == null) ? 0 : view.getTop();
                // Same first item: a larger top means the content moved down, which is reported as
                // scrolling up. Example: top going from -30 to -10 calls onUpScrolling, -10 to -30
                // calls onDownScrolling, and an unchanged top calls neither.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        onDetectScrollListener.onUpScrolling();
                    } else if (top < oldTop) {
                        onDetectScrollListener.onDownScrolling();
                    }
                } else {
                    // When the first item differs, only the position decides, not the offset.
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        onDetectScrollListener.onUpScrolling();
                    } else {
                        onDetectScrollListener.onDownScrolling();
                    }
                }
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnDetectScrollListener(TrackTabAllFragment.OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

}
