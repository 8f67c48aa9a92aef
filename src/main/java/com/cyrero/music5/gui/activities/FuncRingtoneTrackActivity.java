/*
 * Shows a portrait list of a playlist's local tracks, sorted by title, so the user can preview one
 * and confirm it as the ringtone choice. onCreate reads the playlist passed under the "playlist"
 * extra, picks a track source from its title, keeps only local tracks, sorts them and hands the
 * list to FuncTrackAdapter, and tapping a row asks RingtoneController to play that track. The OK
 * button reads the track RingtoneController has saved. When that track is local, it stops the
 * preview player and finishes with a result extra telling the caller to close as well. onStart and
 * onStop keep the shared visible-activity count in DataSaverController balanced.
 */
package com.cyrero.music5.gui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.R;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlaylistController;
import com.cyrero.music5.controllers.RingtoneController;
import com.cyrero.music5.gui.adapters.TrackAdapters.FuncTrackAdapter;
import com.cyrero.music5.model.IPlaylist;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FuncRingtoneTrackActivity extends AppCompatActivity {
    public static final String TAG = FuncRingtoneTrackActivity.class.getName();
    @BindView(R.id.func_tracks_recycler_view)
    RecyclerView tracksRecyclerView;
    /**
     * Starts empty so the sort and the adapter still work when no extras or no playlist title were
     * passed; onCreate replaces it when a title is present.
     */
    private List<ITrack> tracksList = new ArrayList<>();
    private FuncTrackAdapter funcTrackAdapter;

    @BindView(R.id.func_library_back_button)
    ImageView backButton;
    @BindView(R.id.func_library_cancel)
    TextView cancelButton;

    @BindView(R.id.ringtone_track_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.func_library_ok)
    public TextView okButton;

    /**
     * Key of the boolean extra, set to true in the result Intent by finishThisAndPreviousActivity,
     * that tells the calling screen to close too.
     */
    public static final String CLOSE_FUNC_LIB_ACTIVITY_EXTRA = "CLOSE_FUNC_LIB_ACTIVITY_EXTRA";
    /**
     * Passed as the result code in finishThisAndPreviousActivity, so the caller's onActivityResult
     * receives 1773 as resultCode.
     */
    public static int CLOSE_FUNC_LIB_ACTIVITY_REQUEST_CODE = 1773;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesUtil.setTheme(this);
        setContentView(R.layout.activity_ringtone_track);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and every listener below uses these fields.
        ButterKnife.bind(this);
        // Back and cancel both go through onBackPressed, so the preview player is stopped on
        // either path.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            IPlaylist playlist = (IPlaylist) bundle.get("playlist");
            if (playlist.getTitle() != null) {
                toolbarTitle.setText(playlist.getTitle());

                // The title is compared case-insensitively against the localized names of four
                // built-in playlists; for example a title equal to the favorites string loads
                // DBController's favorites, and any other title loads the tracks stored for that
                // playlist.
                if (playlist.getTitle().equalsIgnoreCase(getString(R.string.playlist_most_played)))
                    tracksList = DBController.getInstance().getMostPlayed();
                else if (playlist.getTitle().equalsIgnoreCase(getString(R.string.playlist_favorites))) {
                    tracksList = DBController.getInstance().getFavorites();
                } else if (playlist.getTitle().equalsIgnoreCase(getString(R.string.playlist_last_added))) {
                    tracksList = DBController.getInstance().getLastAdded();
                } else if (playlist.getTitle().equalsIgnoreCase(getString(R.string.playlist_recently))) {
                    tracksList = DBController.getInstance().getRecentlyPlayed();
                } else
                    tracksList = DBController.getInstance().getTracksByPlaylist(playlist);
                // Whichever source was used, only local tracks are kept for display.
                tracksList = PlaylistController.getInstance().getOnlyLocalTracks(tracksList);
            }
        }


        // Sorts in place by title, comparing through Utilities.compareStringsWithNullCheck rather
        // than String.compareTo.
        Collections.sort(tracksList, new Comparator<ITrack>() {
            @Override
            public int compare(ITrack track1, ITrack track2) {
                return Utilities.compareStringsWithNullCheck(track1.getTitle(), track2.getTitle());
            }
        });

        // A row tap only starts a preview through RingtoneController; nothing is confirmed until
        // OK is pressed.
        funcTrackAdapter = new FuncTrackAdapter(tracksList, new FuncTrackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ITrack item) {
                RingtoneController.getInstance().playTrack(item);
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        tracksRecyclerView.setLayoutManager(mLayoutManager);
        tracksRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tracksRecyclerView.setAdapter(funcTrackAdapter);
        funcTrackAdapter.notifyDataSetChanged();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice comes from RingtoneController, not the adapter. Null shows the
                // no-track toast, and a non-local track shows a toast and keeps the screen open.
                ITrack trackToSetOnRingtone = RingtoneController.getInstance().getSavedTrack();
                if (trackToSetOnRingtone != null) {
                    if (!trackToSetOnRingtone.isLocal()) {
                        Toast.makeText(FuncRingtoneTrackActivity.this, R.string.cannot_set_deezer_ringtone, Toast.LENGTH_SHORT).show();
                    } else {
                        // The preview is stopped before finishing so playback does not outlive
                        // this screen.
                        RingtoneController.getInstance().stopAndReleaseMediaPlayer();
                        finishThisAndPreviousActivity();

                    }
                } else
                    Toast.makeText(FuncRingtoneTrackActivity.this, getResources().getString(R.string.no_track_selected), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Stops and releases the preview player before the default back handling closes the
        // activity.
        RingtoneController.getInstance().stopAndReleaseMediaPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the decrement in onStop, so the shared counter rises and falls with each
        // start/stop cycle.
        DataSaverController.numberOfFocusedActivitys++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataSaverController.numberOfFocusedActivitys--;
    }

    /**
     * Sets the close extra and result code 1773, then finishes; the caller has to check them in
     * onActivityResult to close itself as well.
     */
    private void finishThisAndPreviousActivity() {
        Intent intent = new Intent();
        intent.putExtra(CLOSE_FUNC_LIB_ACTIVITY_EXTRA, true);
        setResult(CLOSE_FUNC_LIB_ACTIVITY_REQUEST_CODE, intent);
        finish();
    }
}
