/*
 * Hosts the toolbar's search button, which opens SearchActivity and sends a MusicSearchClick
 * analytics event. onCreateView binds the button, refreshes the stored theme and registers a
 * receiver for REFRESH_TOOLBAR broadcasts. Each broadcast re-reads the theme into selectedTheme
 * and logs the old and new values. The receiver is unregistered in onDestroy. A static string
 * recording where settings were opened from is kept with a getter and setter, and all instances
 * share it.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.analytics.event.MusicSearchClick;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.gui.activities.SearchActivity;
import com.cyrero.music5.util.ThemesUtil;

public class ToolbarFragment extends Fragment {
    private static final String TAG = "ToolbarFragment";

    @BindView(R.id.search_button)
    View searchButton;

    /**
     * Static, so it is shared by every instance and outlives any single fragment.
     */
    private static String fromWhereToSettings;
    private boolean mNeedShowPopupMenu = false;

    public static final String REFRESH_TOOLBAR = "com.alcate.action.refresh_toolbar";
    public View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_button:
                    Intent intentSearch = new Intent(getContext(), SearchActivity.class);
                    // If SearchActivity is already in the task, the activities above it are
                    // finished rather than a second copy being stacked on top.
                    intentSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSearch);
                    AnaltyticsImpl.getEvent(MusicSearchClick.class).sendEvent();
                    break;
            }
        }
    };


    /**
     * Read once when the fragment is constructed, then updated by themeRefrsh.
     */
    private int selectedTheme = ThemesUtil.getTheme();

    public static String getFromWhereToSettings() {
        return fromWhereToSettings;
    }

    public static void setFromWhereToSettings(String from) {
        fromWhereToSettings = from;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
        ButterKnife.bind(this, view);


        searchButton.setOnClickListener(onClickListener);


        themeRefrsh();
        // Registered on the context rather than the view, so it keeps receiving until onDestroy
        // unregisters it.
        getContext().registerReceiver(mRefreshToolbarReceiver, new IntentFilter(REFRESH_TOOLBAR));

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mRefreshToolbarReceiver);
    }

    BroadcastReceiver mRefreshToolbarReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "refresh toolbar");

            themeRefrsh();
        }
    };

    public void themeRefrsh() {
        // Logs before updating, so the line shows the previously stored theme next to the current
        // one.
        Log.d(TAG, "selectedTheme = " + selectedTheme + " theme =  " + ThemesUtil.getTheme());

        selectedTheme = ThemesUtil.getTheme();
    }
}
