/*
 * Hosts three track-list tabs (all, local, online) in a FragmentTabHost and slides their tab strip
 * in and out as the screen scrolls. After the first layout with a nonzero height, the strip is
 * hidden above by its own height. The content's top padding is kept equal to the strip's height
 * plus its translation, so the content starts right under the visible part of the strip. Scroll
 * events arrive through the BaseActivity listener registered in onAttach and removed in onDetach,
 * and toggleSelectMode hides the strip whenever select mode is entered.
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

public class TracksFragment extends Fragment implements IScreenScrollListener {

    private static final String TAG = TracksFragment.class.getSimpleName();

    @BindView(android.R.id.tabcontent)
    FrameLayout content;
    @BindView(R.id.track_tabs_layout)
    LinearLayout trackTabLayout;
    public FragmentTabHost tabHost;
    /**
     * While this is false, onScreenScroll ignores positive scroll amounts, so the strip does not
     * move for them.
     */
    public boolean isListAtBeggining = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tabHost = (FragmentTabHost) inflater.inflate(R.layout.fragment_tracks, container, false);
        ButterKnife.bind(this, tabHost);

        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);

        addTab(R.string.tab_all, TrackTabAllFragment.class);
        addTab(R.string.tab_local, TrackTabLocalFragment.class);
        addTab(R.string.tab_online, TrackTabDeezerFragment.class);

        LibraryActivity activity = (LibraryActivity) getActivity();
        activity.setTrackFragment(this);

        // Waits for a layout with a nonzero height, hides the strip and sets the padding, then
        // removes itself so this runs only once. For example, a height of 120 gives a translation
        // of -120 and a padding of 0.
        trackTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (trackTabLayout.getHeight() > 0) {
                    int yTrans = -trackTabLayout.getHeight();
                    trackTabLayout.setTranslationY(yTrans);
                    int pad = trackTabLayout.getHeight() + yTrans;
                    content.setPadding(content.getPaddingLeft(), pad, content.getPaddingRight(), content.getPaddingBottom());
                    trackTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return tabHost;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "height: " + trackTabLayout.getHeight() + ", transY: " + trackTabLayout.getTranslationY());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addScreenScrollListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).removeScreenScrollListener(this);
        }
    }

    /**
     * Adds a tab with a TabIndicator view titled from the string resource, and loads the fragment
     * class into tabcontent with an empty argument bundle.
     */
    private void addTab(int indicator, Class<?> clss) {
        String title = getString(indicator);
        TabIndicator tabIndicator = new TabIndicator(getContext(), title);
        TabHost.TabSpec tab = tabHost.newTabSpec(title).setIndicator(tabIndicator);
        tabHost.addTab(tab, clss, new Bundle());
        // Each call sets the height of the tab just added.
        tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getTabCount() - 1).getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_indicator_height);
    }


    public void setAnimInflate(View root) {
    }

    @Override
    public void onScreenScroll(float dyConsumed, boolean atTheEnd) {
        // A scroll is ignored when the fragment is not added, or when it is positive while the
        // list is not at its beginning; zero and negative amounts always pass this check.
        if (!isAdded() || (dyConsumed > 0 && !isListAtBeggining)) {
            return;
        }

        if (atTheEnd) {
            // The new translation is clamped between -height and 0. With a height of 120 and a
            // translation of -100, a scroll of 50 gives -50 and a padding of 70, while a scroll of
            // 150 gives 50, which clamps to 0 and a padding of 120.
            float tabY = trackTabLayout.getTranslationY() + dyConsumed;
            if (tabY < -trackTabLayout.getHeight()) {
                tabY = -trackTabLayout.getHeight();
            }
            if (tabY > 0) {
                tabY = 0;
            }

            trackTabLayout.setTranslationY(tabY);
            int pad = trackTabLayout.getHeight() + (int) tabY;
            content.setPadding(content.getPaddingLeft(), pad, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /**
     * Entering select mode hides the strip and zeroes the padding; passing false changes nothing,
     * so the strip only comes back through scrolling.
     */
    public void toggleSelectMode(boolean selectMode) {
        if (selectMode) {
            content.setPadding(content.getPaddingLeft(), 0, content.getPaddingRight(), content.getPaddingBottom());
            trackTabLayout.setTranslationY(-trackTabLayout.getHeight());
        }
    }
}
