/*
 * Supplies the pages of a tab pager whose pages depend on funcType: one playlist page in PLAYLIST
 * mode, or a songs page and a playlist page in RINGTONE mode. getCount, getItem and getPageTitle
 * read funcType at call time, and setFuncType only changes the field. The playlist fragment is
 * created once by getItem, with funcType in its arguments, and then reused. instantiateItem swaps
 * in the instance the pager actually shows, so getCheckedPlaylist reads the selection from the
 * fragment on screen.
 */
package com.cyrero.music5.gui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyrero.music5.gui.fragments.FuncPlaylistFragment;
import com.cyrero.music5.gui.fragments.FuncTracksFragment;
import com.cyrero.music5.model.IPlaylist;

import java.io.Serializable;

/**
 * Adapter for the viewpager of the
 * function library tabs
 */
public class FuncLibraryTabsAdapter extends FragmentStatePagerAdapter {
    private FuncType funcType = FuncType.PLAYLIST;
    private FuncPlaylistFragment playlistFragment;

    /**
     * Bundle key under which getItem stores funcType in the playlist fragment's arguments.
     */
    public final static String FUNC_TYPE = "func_type";

    public FuncLibraryTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    public FuncType getFuncType() {
        return funcType;
    }

    /*checkedPlaylist, only in playlist mode */
    public IPlaylist getCheckedPlaylist() {
        // playlistFragment is set only after getItem or instantiateItem has run, so it is still
        // null before that.
        if (funcType == FuncType.PLAYLIST) {
            return playlistFragment.getCheckedPlaylist();
        }
        return null;
    }

    public void setFuncType(FuncType funcType) {
        this.funcType = funcType;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A pager restored after the process was killed shows its saved fragments without
        // getItem, so the playlist fragment on screen is taken from here.
        Object item = super.instantiateItem(container, position);
        // The instanceof test finds the playlist fragment at whichever position it sits: 0 in
        // PLAYLIST mode or 1 in RINGTONE mode.
        if (item instanceof FuncPlaylistFragment) {
            playlistFragment = (FuncPlaylistFragment) item;
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {

        switch (funcType) {
            case PLAYLIST:
                // Once created, the fragment is kept, so its arguments hold the funcType in force
                // at creation even if setFuncType changes it later.
                if (playlistFragment == null) {
                    playlistFragment = new FuncPlaylistFragment(); //Fragment 1
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(FUNC_TYPE, funcType);
                    playlistFragment.setArguments(bundle);
                }
                return playlistFragment;
            case RINGTONE:
                switch (position) {
                    case 0:
                        // The songs page gets a new fragment on every call, with no arguments.
                        return new FuncTracksFragment(); //fragment 1
                    case 1:
                        if (playlistFragment == null) {
                            playlistFragment = new FuncPlaylistFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(FUNC_TYPE, funcType);
                            playlistFragment.setArguments(bundle);
                        }
                        return playlistFragment; //Fragment 2
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        switch (funcType) {
            case PLAYLIST:
                return 1;
            case RINGTONE:
                return 2; //Two due to the number of tabs is than two
            default:
                return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (funcType) {
            case PLAYLIST:
                // Titles are fixed strings rather than resources, so they do not follow the device
                // language.
                return "Playlists";
            case RINGTONE:
                switch (position) {
                    case 0:
                        return "Songs";
                    case 1:
                        return "Playlists";
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Serializable so that getItem can store a value in the fragment's Bundle with
     * putSerializable.
     */
    public enum FuncType implements Serializable {
        PLAYLIST,
        RINGTONE
    }
}
