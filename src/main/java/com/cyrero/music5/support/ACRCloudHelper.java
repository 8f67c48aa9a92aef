/*
 * Identifies a local device track by sending its audio file to the ACRCloud recognizer. The first
 * match is turned into a partial TrackDevice holding only ACR fields, stored through DBController
 * and reported to an optional callback. The shared singleton holds one recognizer built from a
 * fixed config map and one Gson parser. Work runs on an RxJava io thread, so callbacks arrive off
 * the main thread. The disposable of the latest request is kept so disposeSubscription can cancel
 * it.
 */
package com.cyrero.music5.support;

import android.util.Log;

import com.acrcloud.model.ACRCloudResponse;
import com.acrcloud.model.Artist;
import com.acrcloud.model.Genre;
import com.acrcloud.model.Music;
import com.acrcloud.utils.ACRCloudRecognizer;
import com.cyrero.music5.controllers.DBController;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.model.impl.TrackDevice;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Support class to process ACRCloud cloud identification.
 */
public class ACRCloudHelper {

    private static final String TAG = ACRCloudHelper.class.getSimpleName();

    /**
     * Holds only the most recent request's subscription; each new call to obtainTrackInfoFromCloud
     * replaces it, so disposeSubscription cancels only that one.
     */
    private Disposable disposable;

    private static ACRCloudHelper instance;

    /**
     * Built once with the helper; provideCloudConfig reads only static constants, so it can run
     * during field initialization.
     */
    private ACRCloudRecognizer acrCloudRecognizer = new ACRCloudRecognizer(provideCloudConfig());

    private Gson gson = new Gson();

    private static final String HOST = "host";
    private static final String HOST_VALUE = "ap-southeast-1.api.acrcloud.com";
    private static final String ACCESS_KEY = "access_key";
    private static final String ACCESS_KEY_VALUE = "YOUR_ACRCLOUD_ACCESS_KEY";
    private static final String ACCESS_SECRET = "access_secret";
    private static final String ACCESS_SECRET_VALUE = "YOUR_ACRCLOUD_ACCESS_SECRET";
    private static final String DEBUG = "debug";
    private static final boolean DEBUG_VALUE = false;
    private static final String TIMEOUT = "timeout";
    private static final int TIMEOUT_VALUE = 5; // seconds.

    /**
     * At most one of these fires per request: updated when a match was found, failed with the
     * original track when not, error when recognition or parsing throws.
     */
    public interface TrackInfoCallback {
        void onTrackUpdated(ITrack updatedTrackData);

        void onTrackUpdateFailed(ITrack outdatedTrackData);

        void onErrorOccurred(Throwable throwable);
    }


    private ACRCloudHelper() {
        // do nothing.
    }

    /**
     * Lazily creates the shared helper on the first call; later calls return the same object, with
     * its recognizer and stored disposable.
     */
    public static ACRCloudHelper getInstance() {
        if (instance == null) {
            instance = new ACRCloudHelper();
        }
        return instance;
    }

    /**
     * Recognizes the track's local audio file in the ACR cloud and stores the obtained info.
     * @param track downloads track info from ACR cloud for only Device local tracks. Here, only filepath is important.
     * @param trackInfoCallback provides delegate
     */
    public void obtainTrackInfoFromCloud(ITrack track, @Nullable final TrackInfoCallback trackInfoCallback) {

        // fast-fail cases.
        if (track == null || track.getPath() == null || !track.isLocal()) {
            Log.w(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud - input data not correct or track is not local.");
            return;
        } else if (!(track instanceof TrackDevice) || ((TrackDevice) track).isTrackInfoObtainedFromACR()) {
            Log.i(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud - track already updated.");
            return;
        }

        // Start time for the duration logged in onComplete; integer division there truncates, e.g.
        // 4999 ms logs as 4s.
        final long t1 = System.currentTimeMillis();

        // just emits the single path and completes, so onNext runs at most once; if the map step
        // throws, onError runs instead and onComplete, with its duration log, is skipped.
        Observable.just(track.getPath())
                .map(new Function<String, ACRCloudResponse>() {
                    @Override
                    public ACRCloudResponse apply(String trackPath) throws Exception {
                        Log.d(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud: [" + track.getPath() + "]----------------> ");
                        // Blocking network call; subscribeOn below keeps it off the caller's
                        // thread.
                        String responseJson = acrCloudRecognizer.recognizeByFile(trackPath, 50);
                        ACRCloudResponse response = gson.fromJson(responseJson, ACRCloudResponse.class);

                        return response;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ACRCloudResponse>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   disposable = d;
                               }

                               @Override
                               public void onNext(ACRCloudResponse obtainedResponse) {
                                   // A null parse result ends the request with no callback at all.
                                   if (obtainedResponse != null) {
                                       Log.d(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud - onNext, resultsObtained.");
                                       // call for DBC to write data to DB.
                                       ITrack updatedTrack = adoptResults(track.getId(), obtainedResponse);
                                       DBController.getInstance().updateTrackInfoObtainedFromACR(updatedTrack);

                                       if (trackInfoCallback != null) {
                                           if (updatedTrack != null) {
                                               trackInfoCallback.onTrackUpdated(updatedTrack);
                                           } else {
                                               // Reports the caller's original track, unchanged,
                                               // when no match was found.
                                               trackInfoCallback.onTrackUpdateFailed(track);
                                           }
                                       }
                                   }
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   Log.e(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud - onError.", throwable);
                                   if (trackInfoCallback != null) {
                                       trackInfoCallback.onErrorOccurred(throwable);
                                   }
                               }

                               @Override
                               public void onComplete() {
                                   Log.d(TAG, "[acr-cloud-sdk] overall duration= [" +
                                           (System.currentTimeMillis() - t1) / 1000 + "s]");
                                   Log.d(TAG, "[acr-cloud-sdk] obtainTrackInfoFromCloud - onCompleted <---------------- ");
                               }
                           }
                );
    }

    /**
     * Cancels the latest request if it is still running, after which its Observer receives nothing
     * more.
     */
    public void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * @return map with the recognizer configuration.
     */
    private Map<String, Object> provideCloudConfig() {
        // A fresh map on each call; values are boxed, so the debug flag is stored as a Boolean and
        // the timeout as an Integer.
        Map<String, Object> config = new HashMap<>();
        config.put(ACCESS_KEY, ACCESS_KEY_VALUE);
        config.put(ACCESS_SECRET, ACCESS_SECRET_VALUE);
        config.put(HOST, HOST_VALUE);
        config.put(DEBUG, DEBUG_VALUE);
        config.put(TIMEOUT, TIMEOUT_VALUE); // seconds.

        return config;
    }

    /**
     * Builds a partial TrackDevice from the first music match only, copying title, duration in
     * milliseconds, album, first artist and first genre, tagged with the given id and the ACR
     * flag. Returns null when metadata or music is missing, empty or starts with null. Album,
     * artist and genre stay unset when their parts are absent.
     */
    private TrackDevice adoptResults(long trackId, ACRCloudResponse response) {
        TrackDevice updatedTrack = null;
        if (response.getMetadata() != null && response.getMetadata().getMusic() != null
                && !response.getMetadata().getMusic().isEmpty()
                && response.getMetadata().getMusic().get(0) != null) {
            Music music = response.getMetadata().getMusic().get(0);

            updatedTrack = new TrackDevice();
            updatedTrack.setId(trackId);

            updatedTrack.setTitle(music.getTitle());
            updatedTrack.setDuration(music.getDurationMs());
            // Sets the flag that the guard in obtainTrackInfoFromCloud checks on the tracks it is
            // given.
            updatedTrack.setTrackInfoObtainedFromACR(true);
            if (music.getAlbum() != null) {
                updatedTrack.setAlbumTitle(music.getAlbum().getName());
            }

            if (music.getArtists() != null && !music.getArtists().isEmpty() && music.getArtists().get(0) != null) {
                updatedTrack.setArtistName(music.getArtists().get(0).getName());
            }

            if (music.getGenres() != null && !music.getGenres().isEmpty() && music.getGenres().get(0) != null) {
                updatedTrack.setGenre(music.getGenres().get(0).getName());
            }
        }
        return updatedTrack;
    }
}
