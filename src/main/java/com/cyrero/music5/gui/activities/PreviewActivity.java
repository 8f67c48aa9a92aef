/*
 * Plays a short preview of an audio item that another app hands over in an intent, without going
 * through the main playback service. onCreate binds the views and classifies the intent URI as a
 * file path, a general content URI or an email-attachment content URI. Once storage read
 * permission is held, FetchAndPlayTrackTask resolves the track in the background, then creates a
 * PreviewPlayer, starts a seek-bar refresh loop and begins playback. playWithFocus and
 * pauseAndAbandonFocus share the wasServicePlayerPlaying flag, so a playing service player is
 * paused for the preview and resumed afterwards; otherwise system audio focus is requested and
 * later abandoned. onStart and onStop keep DataSaverController's focused-activity counter
 * balanced, and onStop always finishes the activity.
 */
package com.cyrero.music5.gui.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.commonlibrary.analytics.AnaltyticsImpl;
import com.cyrero.music5.controllers.DataSaverController;
import com.cyrero.music5.controllers.PlayerController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;
import com.cyrero.music5.services.players.IPlayer;
import com.cyrero.music5.services.players.PreviewPlayer;
import com.cyrero.music5.util.ThemesUtil;
import com.cyrero.music5.util.Utilities;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Content authority that marks a content URI as an email attachment. It is matched
     * case-insensitively and selects InputFormat.EMAIL, whose track is built from the URI alone
     * without any query.
     */
    private static final String EMAIL_AUTHORITY = "com.ralsalia.email.attachmentprovider";

    /**
     * Kind of input URI, chosen in processObtainedIntent and read by FetchAndPlayTrackTask to
     * decide how the track metadata is looked up.
     */
    public enum InputFormat {
        FILE,
        CONTENT,
        EMAIL
    }

    public static final String TAG_NAME = PreviewActivity.class.getSimpleName();

    @BindView(R.id.preview_play_pause_button)
    ImageView ivPlayPause;

    @BindView(R.id.preview_seek_bar)
    SeekBar seekBar;

    @BindView(R.id.preview_track_title)
    TextView tvTrackTitle;

    @BindView(R.id.preview_artist_name)
    TextView tvArtistName;
    ContentResolver contentResolver = null;
    /**
     * Seek-bar refresh loop; it is created in onPostExecute and removed in onStop.
     */
    Runnable runnable;
    /**
     * Written on the background thread by doInBackground and getTrackFromURI, then read on the UI
     * thread in onPostExecute.
     */
    ITrack track = null;
    Handler handler = new Handler();
    /**
     * Set at the end of a successful onPostExecute; onStop tears down the player and the refresh
     * loop only when it is true.
     */
    boolean isTrackFetched = false;
    /**
     * Mirrors the player state and is updated only by the state-change listener; it drives both
     * the play/pause toggle and the icon.
     */
    boolean isPlaying = false;
    private InputFormat inputFormat = InputFormat.FILE;
    private Uri uri;

    // For handling the focus in Preview
    private AudioManager mAudioManager;
    /**
     * Records that the preview was playing when focus was lost, so that handleGainingAudioFocus
     * resumes playback only in that case.
     */
    private boolean wasPreviewPlayerPlaying = false;
    /**
     * Set by playWithFocus when it paused the service player; pauseAndAbandonFocus reads it to
     * resume that player instead of abandoning focus, then clears it.
     */
    private boolean wasServicePlayerPlaying = false;
    private IPlayer previewPlayer;

    private String scheme;
    /**
     * Set when the player reports completion; the refresh loop then holds the bar at 0 until the
     * play button clears the flag.
     */
    private boolean isPlayingCompleted=false;

    /**
     * Display name saved by getTrackFromURI when only that column exists; doInBackground uses it
     * to title a fallback track.
     */
    private String trackDisplayName;

    /**
     * Routes focus changes to the gain and loss handlers, and ignores them until a player exists.
     * Full and transient losses pause playback, while the can-duck case only lowers the volume.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (previewPlayer != null) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                                Log.d(TAG_NAME, "AUDIOFOCUS_GAIN ");
                                handleGainingAudioFocus();
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                                Log.d(TAG_NAME, "AUDIOFOCUS_LOSS");
                                handleLosingAudioFocus(false);
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                Log.d(TAG_NAME, "AUDIOFOCUS_LOSS_TRANSITIENT");
                                handleLosingAudioFocus(false);
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                Log.d(TAG_NAME, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                                handleLosingAudioFocus(true);
                                break;
                        }
                    }
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_preview_starter);
        ButterKnife.bind(this);
        setUIElements();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        /**
         * Check whether it is a file, content or e-mail attachment URI and process the intent accordingly
         */
        processObtainedIntent();
    }

    /**
     * Process the obtained intent.
     */
    private void processObtainedIntent() {
        // A missing intent, data or scheme finishes the activity at once.
        if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getScheme() != null) {
            uri = getIntent().getData();
            scheme = uri.getScheme();
            Log.d(TAG_NAME, "[preview content] uri= " + uri.toString());
            // File Manager.
            if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
                inputFormat = InputFormat.FILE;
            } else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)){
                // Email attachment.
                if (uri.getAuthority() != null && uri.getAuthority().equalsIgnoreCase(EMAIL_AUTHORITY)) {
                    inputFormat = InputFormat.EMAIL;
                } else {
                    inputFormat = InputFormat.CONTENT;
                }
            }else {
                // Cannot process. Close the activity.
                finish();
                return;
            }
            // Reading needs external storage permission; without it the fetch is deferred to
            // onRequestPermissionsResult under request code 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The thread-pool executor lets this task run without queuing behind other
                // AsyncTasks on the default serial executor.
                new FetchAndPlayTrackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
            } else {
                Log.d(TAG_NAME, "Request permission:");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else {
            Log.e(TAG_NAME, "[preview content] CANNOT OBTAIN INTENT.");
            finish();
        }
    }


    /**
     * Expands the first track line current receive object has no text for second line
     * @param vRemoteInfo Object with updated information.
     */
    private void expandFirstLineIfSecondIsEmpty(ITrack vRemoteInfo) {
        if (vRemoteInfo.getArtistName() == null || vRemoteInfo.getArtistName().isEmpty()) {
            tvTrackTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tvArtistName.setVisibility(View.GONE);
        } else {
            tvTrackTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvArtistName.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Teardown happens only after onPostExecute has created the player and started the seek
        // bar updates. An earlier stop only adjusts the counter and finishes, and onPostExecute
        // then plays nothing.
        if (isTrackFetched) {
            handler.removeCallbacks(runnable);
            if (previewPlayer != null) {
                pauseAndAbandonFocus();
                previewPlayer.relaxResources();
            }
        }
        // Balances the increment made in onStart.
        DataSaverController.numberOfFocusedActivitys--;
        finish();
    }



    /**
     * Extract URI related to given path.
     *
     * @param filepath file path to look up in the media store
     * @param resolver resolver used for the query
     * @return content URI of the audio entry, or null if none was found
     */
    private Uri getContentUriFromFilePath(String filepath, ContentResolver resolver) {
        Uri uri = null;
        Uri external = MediaStore.Audio.Media.getContentUri("external");
        String[] projectionid = {MediaStore.Audio.Media._ID};
        // Matches the path against the media store's DATA column; because no wildcards are added,
        // the stored path must match as a whole.
        Cursor cursor = resolver.query(external, projectionid, MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{filepath},
                null);

        if (cursor == null) {
            Log.d(TAG_NAME, "getContentUriFromFilePath() - Cursor is null ");
        } else if (cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(projectionid[0]);
            long id = cursor.getLong(idx);
            cursor.close();
            Uri contentUri = Uri.parse("content://media/external/audio/media");
            uri = Uri.withAppendedPath(contentUri, "" + id);
        }
        return uri;
    }


    /**
     * Starts the title marquee and sets the initial play icon before any player exists; clicks and
     * seeks do nothing until onPostExecute creates previewPlayer.
     */
    private void setUIElements() {
        setTextScrolling(true);
        setIvPlayPause();
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (previewPlayer != null) {
                    // isPlaying comes from the player's state callback, so the toggle follows what
                    // the player last reported, not the last click.
                    if (isPlaying) {
                        pauseAndAbandonFocus();
                        setTextScrolling(false);
                    } else {
                        // Clearing the completion flag lets the refresh loop show real progress
                        // again after a replay.
                        isPlayingCompleted = false;
                        playWithFocus();
                        setTextScrolling(true);
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags cause a seek; the refresh loop's own setProgress calls report
                // fromUser as false, so they do not feed back into the player.
                if (previewPlayer != null && fromUser) {
                    previewPlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts this activity as focused; onStop decrements the counter.
        DataSaverController.numberOfFocusedActivitys++;
    }

    /**
     * A marquee on a TextView needs both horizontal scrolling and the selected state; clearing
     * both stops the scroll while playback is paused.
     */
    private void setTextScrolling(boolean bScroll) {
        tvTrackTitle.setHorizontallyScrolling(bScroll);
        tvTrackTitle.setSelected(bScroll);
        tvArtistName.setHorizontallyScrolling(bScroll);
        tvArtistName.setSelected(bScroll);
    }


    /**
     * Queries the URI with an IS_MUSIC filter. A full TrackDevice is built when the id, artist,
     * title, album, data and duration columns all exist; otherwise a title-only track is built
     * from DISPLAY_NAME if that column exists. The method returns the track field, so a null or
     * empty cursor leaves the previous value in place.
     */
    private ITrack getTrackFromURI(Uri uri) {
        contentResolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        } catch (SecurityException e) {
            Log.e(TAG_NAME, "query " + uri + " exception:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG_NAME, "query " + uri + " exception:" + e.getMessage());
            // Only the invalid-argument case is reported to analytics; both kinds of failure leave
            // the cursor null.
            AnaltyticsImpl.sendAnaltytics("PreviewActivity", "Uir:\t" + uri, 0);
        }
        if (cursor != null) {
            boolean isTrackDataAvailable = false;
            boolean isDisplayNameAvailable = false;

             int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int displayNameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            if(idColumn>=0 && artistColumn>=0 && titleColumn>=0 && albumColumn>=0 && pathColumn>=0 && durationColumn>=0){
                isTrackDataAvailable = true;
            }else{
                Log.d(TAG_NAME,"Some of the column indexes are null: "+
                    " idColumn: "+idColumn+" artistColumn: "+artistColumn
                +" titleColumn: "+titleColumn+" albumColumn: "+albumColumn+
                " pathColumn: "+pathColumn+" durationColumn: "+durationColumn);
            }
            if(displayNameColumn>=0){
                isDisplayNameAvailable = true;
            }
            if (isTrackDataAvailable) {
                Log.d(TAG_NAME, "isTrackDataAvailable is true");
          if (cursor.moveToFirst()) {
                    // The DATA column value is passed in both path positions of the constructor.
                    track =  new TrackDevice(cursor.getLong(idColumn), cursor.getString(titleColumn), cursor.getString(artistColumn), cursor.getString(albumColumn), cursor.getInt(durationColumn), "", 0, cursor.getString(pathColumn), cursor.getString(pathColumn), false, null, 0, Utilities.getCurrentTimestamp(), false,true,"","");
                    Log.d(TAG_NAME,
                     "titleColumn = "+cursor.getString(titleColumn)+"  cursor.getString(artistColumn) = "+cursor.getString(artistColumn)+"  cursor.getString(displayNameColumn) = "+cursor.getString(displayNameColumn));}

            }else if(isDisplayNameAvailable){
                Log.d(TAG_NAME, "isDisplayNameAvailable is true");
                if (cursor.moveToFirst()){
                    TrackDevice trackDevice = new TrackDevice();
                    // The name is also kept in a field: if the track is later replaced by a null
                    // lookup result, doInBackground titles its fallback track with it.
                    trackDisplayName =  cursor.getString(displayNameColumn);
                    trackDevice.setTitle(cursor.getString(displayNameColumn));
                    track = trackDevice;
                    Log.d(TAG_NAME, "trackDisplayName = " + trackDisplayName);
                }
            }
            cursor.close();
        }else{
        Log.e(TAG_NAME, "[preview content] - getTrackFromURI  CURSOR NULL.");
        }


        return track;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request made in processObtainedIntent.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // This retry runs on the default AsyncTask executor, unlike the first attempt
                    // in processObtainedIntent.
                    new FetchAndPlayTrackTask().execute(uri);
                } else {
                    Toast.makeText(this, R.string.preview_permission_not_granted, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }



    /**
     * Resolves the playable path and track metadata off the UI thread, then sets up the player,
     * refresh loop and labels on the UI thread. A null result path closes the activity.
     */
    private class FetchAndPlayTrackTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {

            String trackPath = null;

            Log.d(TAG_NAME, "[preview content]  FetchAndPlayTrackTask, doInBackground.");
            if (uris == null || uris.length == 0) {
                Log.e(TAG_NAME, "[preview content]  URI(S) NOT FOUND.");

            } else {
                Uri u = uris[0];
                Log.d(TAG_NAME, "[preview content]  uris[0]= " + u.toString());
                Log.d(TAG_NAME, "[preview content]  uris[0], path.getPath()= " + u.getPath());

                // FILE URIs are first mapped to a media-store content URI; with no media-store
                // entry, the task returns null and the activity closes.
                if (inputFormat == InputFormat.FILE) {
                    u = getContentUriFromFilePath(u.getPath(), getContentResolver());
                    if (u == null) {
                        Log.d(TAG_NAME, "Path is null");
                        return trackPath;
                    }
                    track = getTrackFromURI(u);
                    // When the found track's getIdOrig is 0, obtainTrackInfo replaces it with a
                    // title and artist lookup by file name. That lookup returns null unless
                    // exactly one entry matches, which leads to the display-name fallback below.
                    if ((null != track) && (track.getIdOrig() == 0)) {
                        track = obtainTrackInfo(u);
                    }
                } else if (inputFormat == InputFormat.CONTENT) {
                    track = getTrackFromURI(u);
                    if ((null != track) && (track.getIdOrig() == 0)) {
                        track = obtainTrackInfo(u);
                    }
                } else if (inputFormat == InputFormat.EMAIL) {
                    // Email attachments are not queried; the last path segment serves as the title
                    // and the full URI string as the path.
                    TrackDevice provisionalTrack = new TrackDevice();
                    provisionalTrack.setTitle(u.getLastPathSegment());
                    provisionalTrack.setPath(u.toString());
                    track = provisionalTrack;
                }
                // A track always exists past this point; its title is the saved display name, or
                // null if none was read.
                if(track==null){
                    track = new TrackDevice();
                    ((TrackDevice)track).setTitle(trackDisplayName);
                }
                // Falls back to the URI string when the track has no path, so once this line runs
                // the result is never null.
                trackPath = (track != null && track.getPath() != null) ? track.getPath() : (u != null) ? u.toString() : null ;
            }
            return trackPath;
        }

        @Override
        protected void onPostExecute(final String path) {
            super.onPostExecute(path);
            // onStop has already finished the screen, so nothing is played for it.
            if (isFinishing()) {
                return;
            }
            if(track!=null) {
                // A DRM-checked track is refused with a toast, and the activity closes before any
                // player or refresh loop is created.
                boolean isDrm = track.isCheckedFromDrm();
                if (isDrm) {
                    Toast.makeText(Application.getAppContext(), getString(R.string.service_cannot_play) + " DRM " + getString(R.string.service_file_type), Toast.LENGTH_SHORT).show();
                    this.cancel(true);
                    finish();
                    return;
                }
            }
        if (path != null) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (previewPlayer != null) {
                          // The max is raised to the player's duration only once the position
                          // passes it, for example when the metadata duration set below is shorter
                          // than the real length.
                          if (seekBar.getMax() < (int) previewPlayer.getCurrentPlayingPosition()) {
                            seekBar.setMax((int) previewPlayer.getDuration());
                            }
                            // After completion the bar stays at 0 until playback is restarted.
                            if(!isPlayingCompleted) {
                                seekBar.setProgress((int) previewPlayer.getCurrentPlayingPosition());
                            }else{
                                seekBar.setProgress(0);
                            }
                        }
                        // Update the seek bar every 500 ms.
                        handler.postDelayed(this, 500);
                    }
                };
                // The first refresh runs 100 ms after setup; the loop then repeats until onStop
                // removes the callback.
                handler.postDelayed(runnable, 100);

                Log.d(TAG_NAME, "Create player:");
                // The listener keeps isPlaying, the icon and the completion flag in step with the
                // player.
                previewPlayer = new PreviewPlayer(PreviewActivity.this, getStateChangeListener());
                Log.d(TAG_NAME, "Prepare player:");
                previewPlayer.playTrackUsingPath(path);
                Log.d(TAG_NAME, "Play when ready:");
                // This call must come after the player is created, because playWithFocus does
                // nothing while previewPlayer is null.
                playWithFocus();

                if (track != null) {
                    tvTrackTitle.setText(track.getTitle());
                    // An empty or null artist shows the lower-cased unknown-artist string in angle
                    // brackets.
                    tvArtistName.setText(TextUtils.isEmpty(track.getArtistName()) ? "<" + getString(R.string.string_artist_unknown).toLowerCase() + ">" : track.getArtistName());
                    // Sets the initial max from the metadata; the refresh loop may enlarge it.
                    seekBar.setMax(track.getDuration());
                }
                // Only from this point does onStop run the player teardown.
                isTrackFetched = true;

            } else {
                // Unable to play or fetch the track. Just finish.
                finish();
            }
        }
    }

    /**
     * Method which pauses the Preview Player. If MusicServicePlayer was playing before the preview started, its playback
     * is resumed; otherwise the audio focus is abandoned.
     */
    private void pauseAndAbandonFocus() {
        previewPlayer.pause();
        // Check if the service player had been playing.
        if (wasServicePlayerPlaying) {
            wasServicePlayerPlaying = false;
            PlayerController.getInstance().resumePlay();

        } else {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Method which checks does system is currenlty in playing state. If in playing state, sends PAUSE command to MusicServicePlayer,
     * otherwise requests audio focus from the system and registers OnAudioFocusChangeListener listener,
     * to be able to handle audio focus change on device. Then starts Preview Player.
     */
    private void playWithFocus() {
        // Does nothing until onCreate has set the audio manager and onPostExecute has created the
        // player.
        if (mAudioManager != null && previewPlayer != null) {
            // Check if MusicServicePlayer was playing.
            boolean isServicePlayerPlaying = PlayerController.getInstance().isAnyPlayerPlaying();
            // Recorded so that pauseAndAbandonFocus knows whether to resume the service player.
            wasServicePlayerPlaying = isServicePlayerPlaying;
            if (isServicePlayerPlaying) {
                PlayerController.getInstance().pause();
            } else {
                // Focus is requested only when the service player is idle, and the preview starts
                // even if the request is not granted.
                int res = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.d(TAG_NAME, "Audio focus granted.");
                }
            }
            previewPlayer.play();
        }
    }

    /**
     * Method which sets the volume to normal level, in case gaining audio focus, and also resumes the playback if the
     * Preview Player was previously playing.
     */
    private void handleGainingAudioFocus() {
        // Restores full volume after ducking at 0.2, and resumes playback only when a focus loss
        // interrupted it.
        previewPlayer.setVolume(1.0f);
        if (wasPreviewPlayerPlaying) {
            wasPreviewPlayerPlaying = false;
            // Goes through playWithFocus, so the service-player check and the focus request are
            // repeated.
            playWithFocus();
        }
    }

    /**
     * Method which takes appropriate actions in case of loosing audio focus. Pauses the Preview player or ducks its volume.
     *
     * @param vCanDuck a boolean parameter which indicates should system reduce volume for Previewplayer, or simply to pause the player.
     */
    private void handleLosingAudioFocus(boolean vCanDuck) {
        if (previewPlayer != null) {
            if (previewPlayer.isPlayerPlaying()) {
                wasPreviewPlayerPlaying = true;
            }
            // Ducking keeps the preview playing at 20% volume; the other losses pause it.
            if (vCanDuck) {
                previewPlayer.setVolume(0.2f);
            } else {
                previewPlayer.pause();
            }
        }
    }


    /**
     * Copies isPlaying and refreshes the icon on each state change, and sets the completion flag
     * when the player reports completion. Only the play button clears that flag.
     */
    private PreviewPlayer.PlayerStateChangeListener getStateChangeListener() {
        PreviewPlayer.PlayerStateChangeListener playerStateChangeListener =
                new PreviewPlayer.PlayerStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(boolean isPlaying, boolean isPlayingCompleted) {
                        PreviewActivity.this.isPlaying = isPlaying;
                        setIvPlayPause();
                        if (isPlayingCompleted) {
                            PreviewActivity.this.isPlayingCompleted = true;
                        }
                    }
                };
        return  playerStateChangeListener;
    }


    /**
     * Parsing audio info from other application
     *
     * @param uri URI from audio is got
     * @return TrackDevice object
     */
    private TrackDevice obtainTrackInfo(Uri uri) {
        TrackDevice retTrackDevice = null;
        TrackDevice retTrackDevice1 = new TrackDevice();
        final Uri audiosUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String selectionTexts = MediaStore.Audio.Media.IS_MUSIC + "!= 0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?";
        String mediaPath = uri.getPath();
        mediaPath = mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
        mediaPath = "%" + mediaPath + "%";
        Log.d(TAG_NAME, "[preview content] [ext] path= " + mediaPath);
        final Cursor trackCursor = getContentResolver().query(audiosUri,
                null,
                selectionTexts,
                new String[]{mediaPath}, null);
        if (null != trackCursor) {
            int resultCount = trackCursor.getCount();
            Log.d(TAG_NAME, "[preview content] [ext] look for path, result cont= " + resultCount);
            if (1 != resultCount) {
                trackCursor.close();
                return retTrackDevice;
            }
            if (trackCursor.moveToFirst()) {
                retTrackDevice1.setTitle(trackCursor.getString(trackCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                retTrackDevice1.setArtistName(trackCursor.getString(trackCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            }
        }
        trackCursor.close();
        retTrackDevice = retTrackDevice1;

        return retTrackDevice;
    }


    /**
     * Chooses the play or pause icon from isPlaying for themes 0, 1 and 2; any other theme value
     * leaves the image unchanged.
     */
    private void setIvPlayPause() {
        switch (ThemesUtil.getTheme()) {
            case 0:
                if (isPlaying) {
                    ivPlayPause.setImageResource(R.drawable.ic_pause_circle_default_svg);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_play_circle_default_svg);
                }
                break;
            case 1:
                if (isPlaying) {
                    ivPlayPause.setImageResource(R.drawable.ic_pause_circle_red_svg);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_play_circle_red_svg);
                }
                break;
            case 2:
                if (isPlaying) {
                    ivPlayPause.setImageResource(R.drawable.ic_pause_circle_golden_svg);
                } else {
                    ivPlayPause.setImageResource(R.drawable.ic_play_circle_golden_svg);
                }
                break;
        }
    }

}
