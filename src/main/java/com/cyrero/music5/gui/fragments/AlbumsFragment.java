/*
 * Hosts a two-tab FragmentTabHost (all albums, local albums) whose tab bar slides in and out with
 * screen scrolling. onCreateView inflates the host, adds the tabs, registers with LibraryActivity,
 * and after the first real layout moves the tab bar up by its own height so it starts hidden with
 * zero top padding on the content. While attached to a BaseActivity it gets scroll events; each
 * one shifts the bar within [-height, 0] and sets the content's top padding to height plus
 * translation so the content tracks the bar. toggleSelectMode(true) snaps the bar back to hidden.
 */
package com.cyrero.music5.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.activities.BaseActivity;
import com.cyrero.music5.gui.activities.LibraryActivity;
import com.cyrero.music5.gui.interfaces.IScreenScrollListener;
import com.cyrero.music5.gui.view.TabIndicator;

public class AlbumsFragment extends Fragment implements IScreenScrollListener {

    public FragmentTabHost tabHost;
    private static final String TAG = AlbumsFragment.class.getSimpleName();
    public boolean isListAtBeggining = true;
    @BindView(R.id.album_tabs_layout)
    LinearLayout albumTabLayout;
    @BindView(android.R.id.tabcontent)
    FrameLayout content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root must be a FragmentTabHost, or this cast throws.
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_albums, container, false);
        ButterKnife.bind(this, tabHost);
        // setup must run before any addTab, since the host needs the child fragment manager and
        // content id to swap tab fragments.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        addTab(R.string.tab_all, AlbumsAllFragment.class);
        addTab(R.string.tab_local, AlbumsLocalFragment.class);

        // Assumes the host activity is a LibraryActivity; any other activity makes this cast
        // throw.
        LibraryActivity activity = (LibraryActivity) getActivity();
        activity.setAlbumsFragment(this);

        // Once the tab bar has been measured, hide it above the content and drop the top padding
        albumTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int transY;
                int paddingVal;
                // Before measuring, the height is 0, so the listener stays registered until a
                // layout pass reports a real height.
                if (albumTabLayout.getHeight() > 0) {
                    transY = -albumTabLayout.getHeight();
                    albumTabLayout.setTranslationY(transY);
                    // Translation plus height is always 0 here (e.g. -120 + 120), so the content
                    // loses its top padding while the bar is hidden.
                    paddingVal = (int) transY + albumTabLayout.getHeight();
                    content.setPadding(content.getPaddingLeft(), paddingVal, content.getPaddingRight(), content.getPaddingBottom());
                    // Removed after the first successful pass so later layouts don't re-hide a bar
                    // the user has scrolled into view.
                    albumTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return tabHost;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "height: " + albumTabLayout.getHeight() + ", transY: " + albumTabLayout.getTranslationY());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).addScreenScrollListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).removeScreenScrollListener(this);
    }

    private void addTab(int titleRes, Class<?> fragment) {
        String title = getString(titleRes);
        TabIndicator tabIndicator = new TabIndicator(getContext(), title);
        TabHost.TabSpec tab = tabHost.newTabSpec(title).setIndicator(tabIndicator);
        tabHost.addTab(tab, fragment, new Bundle());
        // The tab just added is the last child, at index tabCount - 1, so only its indicator
        // height is overridden.
        tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getTabCount() - 1).getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_indicator_height);
    }

    public void setAnimInflate(View view) {
    }

    @Override
    public void onScreenScroll(float scroll, boolean isTopMostScrollable) {
        // Moves the bar only for the top-most scrollable view, and lets a positive scroll through
        // only while isListAtBeggining is true.
        if (isAdded() && (!(scroll > 0) || isListAtBeggining) && isTopMostScrollable) {
            // Clamped to [-height, 0]: with height 120 and translation -120, a scroll of 50 gives
            // -70 and padding 50, while a scroll of -200 stays at -120.
            float local_scroll_sum = albumTabLayout.getTranslationY() + scroll;
            if (local_scroll_sum < - albumTabLayout.getHeight())
                local_scroll_sum = - albumTabLayout.getHeight();
            if (local_scroll_sum > 0)
                local_scroll_sum = 0;
            albumTabLayout.setTranslationY(local_scroll_sum);
            int paddingVal = (int) local_scroll_sum + albumTabLayout.getHeight();
            content.setPadding(content.getPaddingLeft(), paddingVal, content.getPaddingRight(), content.getPaddingBottom());
        }
    }


    public void toggleSelectMode(boolean isEnabled) {
        if (isEnabled) {
            // Only enabling select mode changes anything; disabling leaves the bar and padding
            // where they are.
            int paddingVal = (int) 0;
            content.setPadding(content.getPaddingLeft(), paddingVal, content.getPaddingRight(), content.getPaddingBottom());
            albumTabLayout.setTranslationY(-albumTabLayout.getHeight());
        }
    }
}
