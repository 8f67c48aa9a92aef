/*
 * Portrait-only activity that shows the library tabs in a ViewPager. It also holds the tracks and
 * albums fragments, which other code stores and reads through the setters and getters. onCreate
 * must inflate the layout before binding, because binding finds the pager in that layout.
 */
package com.cyrero.music5.gui.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.gui.adapters.LibraryTabsAdapter;
import com.cyrero.music5.gui.fragments.AlbumsFragment;
import com.cyrero.music5.gui.fragments.TracksFragment;

public class MainPageActivity extends BaseActivity {


    /**
     * Stays null until setTrackFragment is called, because this activity never creates the
     * fragment itself.
     */
    private TracksFragment trackFragment;
    private AlbumsFragment albumsFragment;
    private LibraryTabsAdapter tabsPageAdapter;


    @BindView(R.id.library_pager)
    public ViewPager pager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpage);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fills pager from the inflated layout, so it must come after setContentView and before
        // pager is used below.
        ButterKnife.bind(this);
        // The adapter uses this activity's support fragment manager, so the tab fragments belong
        // to this activity.
        tabsPageAdapter = new LibraryTabsAdapter(getSupportFragmentManager());
        pager.setAdapter(tabsPageAdapter);
    }

    public TracksFragment getTrackFragment() {
        return trackFragment;
    }

    public void setTrackFragment(TracksFragment trackFragment) {
        this.trackFragment = trackFragment;
    }


    public void setAlbumsFragment(AlbumsFragment albumsFragment) {
        this.albumsFragment = albumsFragment;
    }

    public AlbumsFragment getAlbumsFragment() {
        return albumsFragment;
    }
}
