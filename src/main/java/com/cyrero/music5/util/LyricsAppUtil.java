/*
 * Builds broadcast Intents that carry playback state. sendStartIntent puts the track details and a
 * 64x64 thumbnail, PNG-encoded as Base64, into an intent on a background thread, then broadcasts
 * it from the main thread. createUpdateIntent only builds a progress intent, and the caller must
 * send it. The bitmap converters turn images into strings and back so an image fits in a string
 * extra.
 */
package com.cyrero.music5.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.cyrero.music5.model.ITrack;

import java.io.ByteArrayOutputStream;

public class LyricsAppUtil {

    //players broadcasts
    public static final String START_SONG_BROADCAST = "com.cyrero.music5.START_SONG";
    public static final String UPDATE_SONG_PROGRESS = "com.cyrero.music5.UPDATE_PROGRESS";
    private static final String TAG = "LyricsAppUtil";

    public static String bmpToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. DEFAULT Base64 flags add line
        // breaks, and base64ToBmp decodes with the same flags.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    public static Bitmap base64ToBmp(String imageBase64String) {
        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    public static void sendStartIntent(ITrack currentTrack, long duration, long currentPosition, Context context) {
        // doInBackground runs on a worker thread and onPostExecute on the main thread, so the slow
        // image load stays off the UI thread.
        AsyncTask<Void, Void, Intent> startIntentTask = new AsyncTask<Void, Void, Intent>() {

            @Override
            protected Intent doInBackground(Void... voids) {
                Intent intent = new Intent();
                intent.setAction(START_SONG_BROADCAST);
                // A null track produces an intent whose only extra is isPlaying=false.
                if (currentTrack == null) {
                    intent.putExtra("isPlaying", false);
                } else {
                    intent.putExtra("isPlaying", true);
                    intent.putExtra("trackTitle", currentTrack.getTitle());
                    intent.putExtra("trackArtist", currentTrack.getArtistName());
                    intent.putExtra("trackId", currentTrack.getId());

                    Bitmap bmp = null;

                    // Any failure while loading or resizing the image is caught and logged, so the
                    // broadcast still goes out with an empty image string.
                    try {
                        if ( currentTrack.loadImage(context)!=null  ){
                            bmp = currentTrack.loadImage(context)
                                    .resize(64, 64).get();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Could not load track image", e);
                    }

                    if (bmp == null) {
                        intent.putExtra("trackImage", "");
                    } else {
                        String bmpBase64 = bmpToBase64(bmp);
                        intent.putExtra("trackImage", bmpBase64);
                    }

                    intent.putExtra("trackPosition", currentPosition);
                    intent.putExtra("trackDuration", duration);
                }
                return intent;
            }

            @Override
            protected void onPostExecute(Intent intent) {
                context.sendBroadcast(intent);
            }
        };

        // Under AsyncTask rules, execute must be called on the main thread.
        startIntentTask.execute();
    }

    /**
     * Only builds the intent; sending it is left to the caller.
     */
    public static Intent createUpdateIntent(long trackProgress) {
        Intent intent = new Intent();
        intent.setAction(UPDATE_SONG_PROGRESS);
        intent.putExtra("trackProgress", trackProgress);
        return intent;
    }
}
