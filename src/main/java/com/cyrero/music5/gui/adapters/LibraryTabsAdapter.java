/*
 * Supplies the six library tabs to a ViewPager. Each position constant selects both the fragment
 * that getItem creates and the title that getPageTitle reads from the application's string
 * resources. The count of 6 and the constants 0 to 5 must stay in step, or a tab would get a null
 * fragment or become unreachable.
 */
package com.cyrero.music5.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.gui.fragments.AlbumsLocalFragment;
import com.cyrero.music5.gui.fragments.ArtistsLocalFragment;
import com.cyrero.music5.gui.fragments.FoldersFragment;
import com.cyrero.music5.gui.fragments.GenresFragment;
import com.cyrero.music5.gui.fragments.PlaylistFragment;
import com.cyrero.music5.gui.fragments.TrackTabLocalFragment;

public class LibraryTabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab order by position: tracks 0, playlists 1, albums 2, artists 3, folders 4, genres 5.
     */
    public static final int ALBUMS_POSITION = 2;
    public static final int ARTIST_POSITION = 3;
    public static final int PLAYLIST_POSITION = 1;
    public static final int FOLDERS_POSITION = 4;
    public static final int GENRES_POSITION = 5;
    public static final int TRACK_POSITION = 0;

    public LibraryTabsAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call. FragmentStatePagerAdapter calls this only when
        // it holds no live fragment for the position, then restores any saved state into the new
        // fragment. Positions outside 0 to 5 return null.
        Fragment fragment = null;
        switch (position) {
            case TRACK_POSITION:
                fragment = new TrackTabLocalFragment();
                break;
            case PLAYLIST_POSITION:
                fragment = new PlaylistFragment();
                break;
            case ALBUMS_POSITION:
                fragment = new AlbumsLocalFragment();
                break;
            case ARTIST_POSITION:
                fragment = new ArtistsLocalFragment();
                break;
            case FOLDERS_POSITION:
                fragment = new FoldersFragment();
                break;
            case GENRES_POSITION:
                fragment = new GenresFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of position constants above.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read through Application.getAppContext(), and an unknown position yields a
        // null title.
        String pageTitle = null;
        switch (position) {
            case TRACK_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_track_position);
                break;
            case PLAYLIST_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_playlist_position);
                break;
            case ALBUMS_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_albums_position);
                break;
            case ARTIST_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_artist_position);
                break;
            case FOLDERS_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_folders_position);
                break;
            case GENRES_POSITION:
                pageTitle = Application.getAppContext().getResources().getString(R.string.string_genres_position);
                break;
            default:
                break;
        }
        return pageTitle;
    }
}
