/*
 * Pages through a list of tracks, giving each page its own SwipeLayoutFragment built from the
 * track and its position. The caller supplies the list with setItems and marks the page in view
 * with setCurrentPosition. A drag on a page is passed to the OnDragTrack listener only when that
 * page's position equals the current position. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.cyrero.music5.gui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cyrero.music5.gui.fragments.SwipeLayoutFragment;
import com.cyrero.music5.model.ITrack;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public static final String TAG = MainPagerAdapter.class.getName();
    public List<ITrack> trackList;
    private Context context;
    private OnDragTrack onDragTrack;
    private int currentPosition;

    public void setOnDragTrack(OnDragTrack onDragTrack) {
        this.onDragTrack = onDragTrack;
    }

    public MainPagerAdapter(Context context, FragmentManager fgm) {
        super(fgm);
        this.context = context;
    }

    public ITrack getTrack(int position) {
        Log.i(TAG, "getTrack " + position + " trackList.size() " + (trackList != null ? trackList.size() : 0));
        // Returns null when no list is set or the position is past its end, instead of throwing.
        if (trackList != null && trackList.size() > position) {
            Log.i(TAG, "trackList != null && trackList.size() > position " + trackList.size());
            return trackList.get(position);
        }
        return null;
    }

    public void setItems(List<ITrack> list) {
        // Only the reference is stored and nothing is notified, so the pager shows the new list
        // only after notifyDataSetChanged is called.
        trackList = list;
    }

    public List<ITrack> getItems() {
        return trackList;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Fragment getItem(final int position) {

        SwipeLayoutFragment swipeLayoutFragment = SwipeLayoutFragment.newInstance(trackList.get(position), position);
        swipeLayoutFragment.setDelegate(new SwipeLayoutFragment.IDelegate() {
            @Override
            public boolean onDragTrack(View view) {
                // The position is captured when the fragment is built, so drags on neighbouring
                // pages that are kept alive are ignored; onDragTrack must be set before the
                // current page is dragged.
                if (position == getCurrentPosition()) {
                    onDragTrack.onDrag(view);
                }
                return false;
            }
        });
        return swipeLayoutFragment;
    }

    @Override
    public int getCount() {
        return trackList != null ? trackList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base class is logged together with a new exception
            // that records where the log call happened, and the update does not stop the app.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            Log.e(TAG, nullPointerException.getMessage(), new AndroidRuntimeException());
        }
    }

    public interface OnDragTrack {
        void onDrag(View view);
    }
}
