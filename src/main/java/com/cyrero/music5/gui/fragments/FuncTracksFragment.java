/*
 * Lists the device's local tracks sorted by title, and tapping a row plays that track through
 * RingtoneController. The tracks are loaded from DBController in onCreateView and loaded again
 * whenever a broadcast with action "retrieve_local_tracks_completed" arrives while the fragment is
 * started. The receiver is registered on the application context in onStart and removed in onStop,
 * so the two calls must stay paired, and it relies on the adapter created in onCreateView.
 */
package com.cyrero.music5.gui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.gui.adapters.TrackAdapters.FuncTrackAdapter;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuncTracksFragment extends Fragment {

    public static final String TAG = FuncTracksFragment.class.getName();


    /**
     * ------------- VIEWS ----------------------------------------
     */
    @BindView(R.id.func_tracks_recycler_view)
    RecyclerView tracksRecyclerView;


    /**
     * Replaced rather than changed on each load: the adapter receives the first list in its
     * constructor and later lists through refreshData.
     */
    private List<ITrack> tracksList = new ArrayList<>();
    private FuncTrackAdapter funcTrackAdapter;

    /**
     * On each broadcast, reloads every local track, sorts it with the same title order as
     * onCreateView, and passes it to the existing adapter.
     */
    BroadcastReceiver tracksRetrievedBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "[music retriever]  EVENT RECEIVED - refresh");
            tracksList = DBController.getInstance().getAllLocalTracks();
            Collections.sort(tracksList , new Comparator<ITrack>() {
                @Override
                public int compare(ITrack o1, ITrack o2) {
                    return Utilities.compareStringsWithNullCheck(o1.getTitle(), o2.getTitle());
                }
            });

            funcTrackAdapter.refreshData(tracksList);
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();
        Log.d(TAG, "[music retriever]  ---------> onStart");
        // Registering in onStart means updates arrive only while the fragment is visible.
        prepareTracksRetrievedBroadcastReceiver();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Balances the registration in onStart; unregisterReceiver throws if the receiver is not
        // registered, so these calls must keep their pairing.
        unregisterTracksRetrievedBroadcastReceiver();
        Log.d(TAG, "[music retriever] <--------- onStop");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_func_tracks, container, false);
        ButterKnife.bind(this, v);

        tracksList = DBController.getInstance().getAllLocalTracks();

        // Sorts by title before the adapter is built so the rows appear in title order from the
        // start.
        Collections.sort(tracksList , new Comparator<ITrack>() {
            @Override
            public int compare(ITrack o1, ITrack o2) {
                return Utilities.compareStringsWithNullCheck(o1.getTitle(), o2.getTitle());
            }
        });

        funcTrackAdapter = new FuncTrackAdapter(tracksList, new FuncTrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ITrack item) {
                // play track
                RingtoneController.getInstance().playTrack(item);
            }
        });


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        tracksRecyclerView.setLayoutManager(mLayoutManager);
        tracksRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tracksRecyclerView.setAdapter(funcTrackAdapter);

        funcTrackAdapter.notifyDataSetChanged();


        return v;
    }

    private void prepareTracksRetrievedBroadcastReceiver()
    {
        Log.d(TAG, "[music retriever] registerTrackReceiver");
        IntentFilter intentFilter = new IntentFilter("retrieve_local_tracks_completed");
        // Registered on the application context, so the unregister call has to use that same
        // context.
        getActivity().getApplicationContext().registerReceiver(tracksRetrievedBroadcastReceiver, intentFilter);
    }

    private void unregisterTracksRetrievedBroadcastReceiver()
    {
        getActivity().getApplicationContext().unregisterReceiver(tracksRetrievedBroadcastReceiver);
    }

}
