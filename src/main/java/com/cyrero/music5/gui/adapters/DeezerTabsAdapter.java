package com.cyrero.music5.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.gui.fragments.FeaturedPlaylistsListFragment;
import com.cyrero.music5.gui.fragments.MyMusicFragment;

/**
 * This is the class who adapt the items for deezer tabs
 */
public class DeezerTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Both fragments are created once with the adapter; instantiateItem replaces them with the
     * fragments the pager actually shows, so the getters return the instances on screen.
     */
    FeaturedPlaylistsListFragment featuredPlaylistsFragment = new FeaturedPlaylistsListFragment();
    MyMusicFragment myMusicFragment = new MyMusicFragment();;
    public DeezerTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            featuredPlaylistsFragment = (FeaturedPlaylistsListFragment) item;
        } else if (position == 1) {
            myMusicFragment = (MyMusicFragment) item;
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return featuredPlaylistsFragment;
            case 1:
                return myMusicFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle, which return null for any position
        // past 1.
        return 2; //Two due to the number of tabs is than two
    }

    public FeaturedPlaylistsListFragment getFeaturedPlaylistsFragment() {
        return featuredPlaylistsFragment;
    }

    public MyMusicFragment getMyMusicFragment() {
        return myMusicFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles come from the application context, so no Activity is needed to build
                // them.
                return Application.getAppContext().getResources().getString(R.string.string_featured_playlists);
            case 1:
                return Application.getAppContext().getResources().getString(R.string.string_my_music);
            default:
                return null;
        }
    }
}
