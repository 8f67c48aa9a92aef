/*
 * On creation, scans the device for audio tracks on an AsyncTask and syncs them into the database,
 * then rechecks the DRM status of the tracks the database lists as DRM. The background task clears
 * the retriever, gets the scanned track list, removes database rows for tracks no longer present
 * and writes the found tracks. It broadcasts UPDATE_SONG_LIST_ACTION each time the database calls
 * back for a local playlist refresh, and once more after writing. When the task finishes it stops
 * the service and deletes the app cache directory. Bound clients reach the instance through
 * LocalBinder, and intents sent to onHandleIntent are only logged.
 */
package com.cyrero.music5.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.controllers.MusicRetriever;
import com.cyrero.music5.drm.DRMHelper;
import com.cyrero.music5.drm.DmHeaderModel;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.drm.DRMUtils;

import java.io.File;
import java.util.List;

/**
 * Service retrieving local audio files and storing them in the database
 */
public class MusicRetrieverService extends IntentService {

    final String TAG = "MusicRetrieverService";
    public static final String UPDATE_SONG_LIST_ACTION = "com.cyrero.music41.UPDATE_SONG_LIST";
    /**
     * Static, so it is shared by every instance and can be set through setILocalPlaylist before
     * the service exists; the scan passes its own anonymous callback to the database instead of
     * this one.
     */
    static ILocalPlaylist iLocalPlaylist;//Call back for local files retrieving end

    IBinder mBinder = new LocalBinder();
    int mStartMode;       // indicates how to behave if the service is killed
    boolean mAllowRebind; // indicates whether onRebind should be used


    MusicRetriever mRetriever;

    public MusicRetrieverService() {
        super("MusicRetrieverService");
    }

    public MusicRetrieverService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate() called");
        mRetriever = MusicRetriever.getInstance();
        // The scan starts in onCreate, so it runs once each time the service is created, not once
        // per start intent.
        new SearchForLocalAudioFilesTask().execute();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() called");
        // mStartMode is not assigned in this class, so the int default 0 is returned.
        return mStartMode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind() called");
        return mBinder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "Intent received");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind() called");
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d(TAG, "onRebind() called");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called");

    }

    /**
     * Binder through which bound clients can get this service
     */
    public class LocalBinder extends Binder {
        public MusicRetrieverService getService() {
            return MusicRetrieverService.this;
        }
    }

    /**
     * Deletes the cache directory itself as well as its contents, and swallows any exception so
     * the caller never sees a failure.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: children are removed before their parent, and the first child that
     * fails stops the walk and returns false, leaving the remaining entries in place. A plain file
     * skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Async fetching all tracks from device
     */
    private class SearchForLocalAudioFilesTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mRetriever.clearItems();
            DBController dbController = DBController.getInstance();
            List<ITrack> trackList = mRetriever.prepare();
            // Stale rows are removed before the found tracks are written, and this call is made
            // even when prepare() returned null.
            DBController.getInstance().removeTracksThatDoNotExistAnymore(trackList, false);
            if (trackList != null) {
                Log.d(TAG, "TRACKS FOUND:" + trackList.size());
                dbController.createAndUpdateTracksLocal(trackList, new ILocalPlaylist() {
                    @Override
                    public void refreshLocalPlaylist() {
                        broadcastLocalTracksLoadingUpdate();
                    }
                });
            }
            // Sent unconditionally, so listeners get at least one update even when no tracks were
            // found or the callback never fired.
            broadcastLocalTracksLoadingUpdate();

            //scan drm tracks
            List<ITrack> drmTracks = DBController.getInstance().getDrmTracks();
            Log.d(TAG, "SearchForLocalAudioFilesTask doInBackground drmTracks:" + drmTracks);
            for (int i=0;i<drmTracks.size(); i++) {
                ITrack iTrack = drmTracks.get(i);
                DmHeaderModel dmstatus = DRMHelper.getHeaderModelUsingFilePath(iTrack.getPath());
                String sufix = DRMHelper.getStatusFromDmHeaderModel(dmstatus);
                boolean isdrm = DRMUtils.isDRMFile(getApplicationContext(), iTrack.getPath());
                Log.d(TAG,"SearchForLocalAudioFilesTask doInBackground drmStatus: " + sufix + ", isdrm = " + isdrm);
                dbController.setDrmStatus(iTrack, isdrm ? "status_valid" : "status_invalid");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "START FOUND:");

            Log.d(TAG, "end FOUND:");
            // The service is stopped before the cache is trimmed, and the deletion runs on the
            // main thread inside this callback.
            stopSelf();
            try{
                trimCache(getApplicationContext());
            }catch (Exception e){
                Log.d(TAG, "trimCache "+e.getMessage());
            }

        }
    }

    public ILocalPlaylist getILocalPlaylist() {
        return iLocalPlaylist;
    }

    public static void setILocalPlaylist(ILocalPlaylist iLocalPlaylist) {
        MusicRetrieverService.iLocalPlaylist = iLocalPlaylist;
    }

    private void broadcastLocalTracksLoadingUpdate() {
        Intent it = new Intent();
        it.setAction(UPDATE_SONG_LIST_ACTION);
        sendBroadcast(it);
    }

    public interface ILocalPlaylist {
        void refreshLocalPlaylist();
    }
}
