/*
 * Sets a local track as the device ringtone and previews tracks, as a lazily created singleton.
 * useAsRingtone checks whether the track is local and, from Android M on, the WRITE_SETTINGS
 * grant, then picks a SIM target. Single-SIM devices write the default ringtone; multi-SIM devices
 * read the active subscriptions and either choose a slot directly or open a chooser dialog.
 * useAsRingtoneBySimCardState applies the chosen target by writing the settings key and flagging
 * the media row. useAsRingtoneOld is a separate path that re-registers the file in MediaStore and
 * sets the default ringtone URI. playTrack and the stop methods share one MediaPlayer and one
 * AudioFocusHelper, which stopAndReleaseMediaPlayer discards and playTrack rebuilds.
 */
package com.cyrero.music5.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;
import android.widget.Toast;

import com.cyrero.music5.Application;
import com.cyrero.music5.R;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.player.AudioFocusHelper;
import com.cyrero.music5.player.IMusicFocusable;
import com.cyrero.music5.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class RingtoneController implements IMusicFocusable {

    private static final String TAG = RingtoneController.class.getSimpleName();

    /**
     * Written into the IS_RINGTONE column as the flag value by useAsRingtoneBySimCardState.
     */
    private static final String RINGTONE_OR_ALARM = "1";

    /**
     * Settings.System key that useAsRingtoneBySimCardState writes for the second SIM; the standard
     * RINGTONE key is used for no SIM or the first SIM.
     */
    private static final String RINGTONE_2 = "ringtone_2";

    /**
     * Extra keys filled by useAsRingtoneAndGenerateResult.
     */
    private static final String MEDIA_TITLE = "media_title";

    private static final String ANDROID_ID = "android_id";

    private static final String UNIQUE_ID = "unique_id";

    /**
     * Bit flags: 1, 2 and 4 are distinct bits, and TYPE_ALL is their union, 1 | 2 | 4 = 7.
     */
    public static final int TYPE_RINGTONE = 1;

    public static final int TYPE_NOTIFICATION = 2;

    public static final int TYPE_ALARM = 4;

    public static final int TYPE_ALL = 7;

    /**
     * Row picked in the SIM chooser dialog; it is shared singleton state, reset to 0 each time a
     * dialog is shown and read when OK is pressed.
     */
    private int simcardPosition = 0;

    /**
     * Both this and mMediaPlayer are created by the constructor, set to null by
     * stopAndReleaseMediaPlayer and recreated lazily by playTrack.
     */
    private AudioFocusHelper audioFocusHelper = null;

    private MediaPlayer mMediaPlayer = null;

    /**
     * SIM states passed as simcardState; HAS_NO_SIMCARD and HAS_SIMCARD_ONE both write the
     * standard ringtone key and differ only in the success message.
     */
    private static final int HAS_NO_SIMCARD = 0;

    private static final int HAS_SIMCARD_ONE = 1;

    private static final int HAS_SIMCARD_TWO = 2;

    /**
     * Compared against SubscriptionInfo.getSimSlotIndex(), which counts slots from 0.
     */
    private static final int SLOT_ONE = 0;

    private static final int SLOT_TWO = 1;

    /**
     * Method and class names looked up by reflection in isMultiSimEnabled.
     */
    private static final String MULTI_SIM_ENABLED = "isMultiSimEnabled";

    private static final String TELEPHONY_MANAGER = "android.telephony.TelephonyManager";

    private boolean ringtoneSelected = false;

    /**
     * Track whose ringtone request was interrupted to ask for the WRITE_SETTINGS grant; playTrack
     * and setSavedTrackAndPlayIt also overwrite it.
     */
    public ITrack savedTrack;

    /**
     * Registers the file in MediaStore as a new ringtone row and makes it the default ringtone.
     * Non-local tracks are refused with a toast. On Android M and later, a missing WRITE_SETTINGS
     * grant saves the track and opens the settings screen instead.
     */
    public void useAsRingtoneOld(ITrack track, Context context) {

        if (!track.isLocal()) {
            Toast.makeText(context, R.string.cannot_set_deezer_ringtone, Toast.LENGTH_SHORT).show();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isWriteGranted = isWriteSettingsPermissionGranted(context);
                if (!isWriteGranted) {
                    savedTrack = track;
                    requestWriteSettingsPermission(context);
                    return;
                }
            }

            String path = track.getPath();
            File newFile = new File(path);

            // Metadata for the new row: flagged as ringtone and music but not as notification or
            // alarm; SIZE is the file length, which File.length() reports as 0 for a missing file.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, newFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, track.getTitle());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, track.getArtistName());

            values.put(MediaStore.MediaColumns.SIZE, newFile.length());
            values.put(MediaStore.Audio.Media.DURATION, track.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            // Optional columns are only set when the media provider has them
            Cursor cur = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            if (cur != null) {
                List<String> cols = Arrays.asList(cur.getColumnNames());
                if (cols.contains("is_record")) {
                    values.put("is_record", true);
                }
                if (cols.contains("is_drm")) {
                    values.put("is_drm", false);
                }
                cur.close();
            }

            // Content URI of the file's storage volume, derived from its path.
            Uri uri = (Uri) MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());

            // Removes any row already registered for the same path, so the insert below adds a
            // single fresh row for the file.
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{newFile.getAbsolutePath()});

            Uri newUri = context.getContentResolver().insert(uri, values);

            // The ringtone is changed, and confirmed, only when the insert returned a row URI.
            if(newUri != null){
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                Toast.makeText(context, track.getTitle() + " - " + context.getString(R.string.ringtone_has_been_set), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.issue_when_setting_ringtone, track.getTitle()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a hint and opens the system WRITE_SETTINGS screen for this package; it does nothing
     * below Android M. The context must be an Activity, because it is cast in order to start the
     * screen for a result.
     */
    public void requestWriteSettingsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(context,context.getString(R.string.have_to_enable_write_settings),Toast.LENGTH_LONG).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity)context).startActivityForResult(intent, 2);
        }
    }

    public Intent useAsRingtoneAndGenerateResult(ITrack track) {
        Intent intent = new Intent();
        if (track != null) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.getIdOrig());
            intent.setData(uri);
            intent.putExtra(MEDIA_TITLE, Utilities.getNonNullString(track.getTitle()));
            intent.putExtra(ANDROID_ID, track.getIdOrig());
            intent.putExtra(UNIQUE_ID, track.getId());

        }
        return intent;
    }

    /**
     * Always false below Android M, where the permission is not queried; callers only consult it
     * on M and later.
     */
    public boolean isWriteSettingsPermissionGranted(Context context){
        boolean isWriteGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isWriteGranted = Settings.System.canWrite(context);
        }
        return isWriteGranted;
    }

    public ITrack getSavedTrack() {
        return savedTrack;
    }

    public void setSavedTrack(ITrack savedTrack) {
        this.savedTrack = savedTrack;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHelper {
        private static final RingtoneController INSTANCE = new RingtoneController();
    }

    /**
     * Private, so getInstance is the only way to obtain the controller; builds the focus helper on
     * the application context with this object as the focus listener.
     */
    private RingtoneController() {
        audioFocusHelper = new AudioFocusHelper(Application.getAppContext(), this);
        mMediaPlayer = new MediaPlayer();
    }

    public static RingtoneController getInstance() {
        return SingletonHelper.INSTANCE;
    }

    /**
     * Sets a local track as ringtone for the right SIM. Returns false for non-local tracks,
     * missing permissions, the single-SIM path and the two-SIM dialog path, where the dialog
     * applies the choice later. Returns true only when the subscription list is null or holds one
     * entry, whatever the outcome of the write.
     */
    public boolean useAsRingtone(ITrack track, Context context) {

        boolean result = false;

        if (!track.isLocal()) {
            result = false;
            Toast.makeText(context, R.string.cannot_set_deezer_ringtone, Toast.LENGTH_SHORT).show();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isWriteGranted = isWriteSettingsPermissionGranted(context);
                if (!isWriteGranted) {
                    result = false;
                    savedTrack = track;

                    // Same permission flow as requestWriteSettingsPermission, inlined; the track
                    // is kept in savedTrack before leaving.
                    Toast.makeText(context,context.getString(R.string.have_to_enable_write_settings),Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    ((Activity)context).startActivityForResult(intent, 2);
                    return false;
                }
            }

            final String itemName = track.getTitle();
            final long itemId = track.getIdOrig();
            Log.d(TAG,"itemName="+itemName+",itemId="+itemId+",isMultiSimEnabled="+RingtoneController.isMultiSimEnabled(context));

            // Reading active subscriptions needs READ_PHONE_STATE; without it the method gives up
            // without requesting the permission.
            if (RingtoneController.isMultiSimEnabled(context)) {
                if (!checkPermission(context)) {
                    Log.d(TAG,"checkPermission READ_PHONE_STATE permission was NOT granted");
                    return false;
                }
                SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
                final List<SubscriptionInfo> localList = localSubscriptionManager.getActiveSubscriptionInfoList();
                // A null list is handled like a single-SIM device, writing the standard ringtone
                // key.
                if (localList == null) {
                    Log.d(TAG,"the subscriptionInfoList is null");
                    RingtoneController.useAsRingtoneBySimCardState(itemId, itemName, context, HAS_NO_SIMCARD);
                    return true;
                }

                int subscriptionCount = localList.size();
                if(subscriptionCount == 1){

                    SubscriptionInfo subscriptionInfo = localList.get(0);
                    // Slot 0 maps to HAS_SIMCARD_ONE and slot 1 to HAS_SIMCARD_TWO; any other slot
                    // index writes nothing, yet the method still returns true.
                    final int slotId = subscriptionInfo.getSimSlotIndex();

                    if(slotId == SLOT_ONE) {
                        Log.d(TAG,"slot0 has card");
                        RingtoneController.useAsRingtoneBySimCardState(itemId, itemName, context, HAS_SIMCARD_ONE);
                    } else if(slotId == SLOT_TWO) {
                        Log.d(TAG,"slot1 has card");
                        RingtoneController.useAsRingtoneBySimCardState(itemId, itemName, context, HAS_SIMCARD_TWO);
                    }

                    return true;
                } else if(subscriptionCount == 2){
                    createRingtoneChooseDialog(itemId, itemName, context);
                }
            } else {
                RingtoneController.useAsRingtoneBySimCardState(itemId, itemName, context, HAS_NO_SIMCARD);
            }
        }

        return result;
    }

    /**
     * Points a ringtone setting at the track's media row, marks that row as a ringtone, then
     * toasts the outcome. The setting key depends on simcardState, and an unknown state writes
     * nothing and returns false. The row update runs only after the setting write succeeded, and
     * true is returned only when it changed at least one row.
     */
    public static boolean useAsRingtoneBySimCardState(long itemId, String itemName, Context context, int simcardState) {

        boolean result = false;

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, RINGTONE_OR_ALARM);

        Uri uriWithId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, itemId);
        boolean success = false;

        Log.d(TAG,"useAsRingtoneBySimCardState uriWithId="+uriWithId+",simcardState="+simcardState+",getContentResolver="+context.getContentResolver());

        if (simcardState == HAS_NO_SIMCARD || simcardState == HAS_SIMCARD_ONE) {
            success = Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, uriWithId.toString());
        } else if (simcardState == HAS_SIMCARD_TWO) {
            // Writing the second-SIM key can throw IllegalArgumentException; it is caught, so
            // success stays false and no toast is shown.
            try {
                success = Settings.System.putString(context.getContentResolver(), RINGTONE_2, uriWithId.toString());
            }catch(IllegalArgumentException e){
                Log.d(TAG,"cannot keep your settings \"ringtone_2\" in the secure settings "+e);
                Log.e(TAG,"useAsRingtoneBySimCardState "+e.getMessage());
            }
        }

        if (success) {

            // Starts at -1 so that an exception from update is treated like zero rows updated and
            // reported as a failure.
            int numRowsUpdated = -1;
            try {
               numRowsUpdated = context.getContentResolver().update(uriWithId, contentValues, null, null);
            }catch(Exception e){
                Log.e(TAG,"useAsRingtoneBySimCardState "+e.getMessage());
            }

            if (numRowsUpdated <= 0) {
                String message = context.getString(R.string.issue_when_setting_ringtone, itemName);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                String message = null;
                // Only the three known states reach this switch, since any other state never sets
                // success.
                switch (simcardState) {
                    case HAS_NO_SIMCARD: {
                        message = context.getString(R.string.set_ringtone_success, itemName);
                        break;
                    }
                    case HAS_SIMCARD_ONE: {
                        message = context.getString(R.string.set_ringtone_sim1_success, itemName);
                        break;
                    }
                    case HAS_SIMCARD_TWO: {
                        message = context.getString(R.string.set_ringtone_sim2_success, itemName);
                        break;
                    }
                }

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                result = true;
            }
        }

        return result;
    }

    /**
     * Shows a single-choice SIM dialog whose entries come from the simcardStates array, with row 0
     * preselected. Only OK applies the choice: row 0 sets the first SIM's ringtone, row 1 the
     * second's, and any later row does nothing.
     */
    public void createRingtoneChooseDialog(final long itemId, final String itemName, final Context context) {

        final String[] items = context.getResources().getStringArray(R.array.simcardStates);

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle(R.string.sim_card);
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Log.d(TAG,"which == "+which);
                // Stored on the singleton because the OK listener reads it later.
                simcardPosition = which;
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                    if(simcardPosition == 0){
                        useAsRingtoneBySimCardState(itemId, itemName, context, HAS_SIMCARD_ONE);
                    } else if(simcardPosition == 1){
                        useAsRingtoneBySimCardState(itemId, itemName, context, HAS_SIMCARD_TWO);
                    }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Reset so that a choice left from an earlier dialog does not apply when the user presses
        // OK without tapping a row, matching the preselected row 0.
        simcardPosition = 0;
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * True when READ_PHONE_STATE is granted; useAsRingtone requires it before listing active
     * subscriptions.
     */
    public static boolean checkPermission(Context context) {

        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Invokes TelephonyManager's isMultiSimEnabled on the telephony service. A reflection failure,
     * a null service, or a null or non-Boolean return value all lead to false.
     */
    public static boolean isMultiSimEnabled(Context context) {

        boolean result = false;
        Object mTelephoneManager = context.getSystemService(Context.TELEPHONY_SERVICE);

        // TelephonyManager.isMultiSimEnabled is not public API, so it is called by reflection
        try {
            Class<?> mTelephoneManagerClass = Class.forName(TELEPHONY_MANAGER);
            Method isMultiSimEnabled = mTelephoneManagerClass.getMethod(MULTI_SIM_ENABLED);
            isMultiSimEnabled.setAccessible(true);
            Object returnObj = isMultiSimEnabled.invoke(mTelephoneManager);
            result = ((Boolean)returnObj).booleanValue();
            Log.d(TAG,MULTI_SIM_ENABLED+" == "+result);
        } catch (ClassNotFoundException e) {
            Log.e(TAG,"isMultiSimEnabled "+e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG,"isMultiSimEnabled "+e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG,"isMultiSimEnabled "+e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG,"isMultiSimEnabled "+e.getMessage());
        } catch (Throwable e) {
            // any other failure means multi SIM is treated as disabled
        }

        return result;
    }

    /**
     * Starts the given track within the given list on the shared PlayerController; with a null
     * track it stops that player if something is current. Either way savedTrack becomes the given
     * track, so a null track clears it.
     */
    public void setSavedTrackAndPlayIt(List<ITrack> tracks,ITrack track) {
        if (track != null) {
            PlayerController.getInstance().setCurrentPlayingList(tracks);
            PlayerController.getInstance().playTrack(track);

        } else if(PlayerController.getInstance().getCurrentPlayingTrack() != null) {
            PlayerController.getInstance().stop();
        }
        setSavedTrack(track);
    }

    public void tryToGetAudioFocus() {
        Log.i(TAG, "tryToGetAudioFocus");
        audioFocusHelper.requestFocus();
    }

    public void giveUpAudioFocus() {
        Log.i(TAG, "giveUpAudioFocus");
        audioFocusHelper.abandonFocus();
    }

    @Override
    public void onGainedAudioFocus() {
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
    }

    /**
     * Previews a track through this controller's own MediaPlayer, separate from PlayerController.
     * Recreates the player and focus helper if a previous release set them to null, stops current
     * playback, requests focus, then prepares asynchronously; playback starts only in onPrepared.
     */
    public void playTrack(final ITrack track) {
        Log.d(TAG,"ringTone to playTrack "+ track.toString());
        Uri uriWithId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track.getIdOrig());
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        if (audioFocusHelper == null){
            audioFocusHelper = new AudioFocusHelper(Application.getAppContext(), RingtoneController.this);
        }

        if (mMediaPlayer.isPlaying()) {
            stopMediaPlayer();
        }

        tryToGetAudioFocus();

        try {
            setSavedTrack(track);
            // reset returns the player to the idle state that setDataSource requires, whatever
            // state the last preview left it in.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(Application.getAppContext(), uriWithId);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            stopAndReleaseMediaPlayer();
            Log.e(TAG, "playTrack " + e.getMessage());
        }
    }

    /**
     * Stops and resets but keeps the player, so the next playTrack can reuse it.
     */
    public void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    /**
     * Abandons focus before the release; both fields become null, and the null guard makes a
     * second call do nothing.
     */
    public void stopAndReleaseMediaPlayer() {
        Log.d(TAG,"stopAndReleaseMediaPlayer");
        if (mMediaPlayer != null) {
            giveUpAudioFocus();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            audioFocusHelper = null;
        }
    }

    public void setRingtoneSelected(boolean ringtoneSelected) {
        this.ringtoneSelected = ringtoneSelected;
    }

    public boolean isRingtoneSelected() {
        return ringtoneSelected;
    }

}
