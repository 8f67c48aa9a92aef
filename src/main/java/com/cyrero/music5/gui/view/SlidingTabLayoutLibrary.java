/*
 * Builds a horizontal strip of TabIndicator views from a ViewPager's adapter and keeps the strip
 * and the pager in step in both directions. setViewPager detaches the page listener from any
 * earlier pager, rebuilds the tabs, then attaches the listener and marks the current page. A tab
 * tap moves the pager, and the pager's page change comes back through the listener into selectTab.
 * The strip's children are added in adapter order, so the child at index i is the tab for page i.
 */
package com.cyrero.music5.gui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Tab strip over a ViewPager: one TabIndicator per page, titled with the adapter's page title. A
 * tap on a tab selects its page, and the tab of the current page is marked as selected. The
 * library's tabs keep their own width and scroll; the picker screens' tabs share the width.
 */
public class SlidingTabLayoutLibrary extends HorizontalScrollView {

    /**
     * The screen the strip belongs to.
     */
    public enum SlidingTabSource {
        FROM_LIBRARY,
        FROM_FUNC_PLAYLIST,
        FROM_FUNC_RINGTONE
    }

    /**
     * The scroll view's only child, holding one tab per adapter page in page order.
     */
    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;

    /**
     * One instance for the whole lifetime, so setViewPager can remove exactly this listener from
     * the pager it replaces.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabLayoutLibrary(Context context) {
        this(context, null);
    }

    public SlidingTabLayoutLibrary(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayoutLibrary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        // MATCH_PARENT only stretches the strip to the viewport when setFillViewport is on;
        // otherwise the strip grows with its tabs and scrolls.
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, SlidingTabSource source) {
        // Detached first so a replaced pager no longer drives this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mTabStrip.removeAllViews();
        // With no pager or no adapter the strip stays empty and no listener is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // Only FROM_LIBRARY keeps natural widths; every other value, null included, shares the
        // width.
        boolean shareWidth = source != SlidingTabSource.FROM_LIBRARY;
        setFillViewport(shareWidth);
        // 16dp on each side, e.g. 48 px at a display density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty label.
            TabIndicator tab = new TabIndicator(getContext(), title == null ? "" : title.toString());
            tab.setPadding(padding, 0, padding, 0);
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip evenly, e.g. 3 tabs on a 900 px strip get
            // 300 px each; WRAP_CONTENT lets the strip grow past the screen.
            LinearLayout.LayoutParams lp = shareWidth
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, lp);
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // No page-selected event fires for the page already showing, so the first selection is set
        // here by hand.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt gives null for a position with no tab, so such a position only clears the
        // marks and skips the scroll.
        final View selected = mTabStrip.getChildAt(position);
        if (selected != null) {
            // Posted so the tab's left edge and width are read after the strip has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: a tab at left 600 and 200 wide in a 1000 wide view gives
                    // 600 - (1000 - 200) / 2 = 200; the scroll view clamps targets outside its
                    // range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }
}
