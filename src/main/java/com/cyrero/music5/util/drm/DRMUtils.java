/*
 * Routes DRM queries about audio files to whichever vendor DRM manager is enabled on the device.
 * When none is enabled, it falls back to the media store's is_drm and drm_method columns.
 * getDRMInstance lazily creates the manager and a DrmManagerClient and caches them in static
 * fields; every public helper calls it first, then branches on the manager's class with
 * instanceof, also checking the API level for the N-and-later class. Uri-taking overloads first
 * turn the Uri into a path with convertUriToPath, and the status and validity helpers call
 * isDRMFile before asking the manager about rights.
 */
package com.cyrero.music5.util.drm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyrero.music5.R;
import com.ralsalia.drm.api.TctDrmManager;
import com.ralsalia.omadrm.MtkDrmManager;

public class DRMUtils {

    private static final String TAG = DRMUtils.class.getSimpleName();

    /**
     * Column names read from the media store when no DRM manager is available; is_drm is compared
     * with 1, and drm_method is returned as stored by getDrmMethod.
     */
    public static final String DRM_METHOD = "drm_method";
    public static final String IS_DRM = "is_drm";

    /**
     * Holds one of three unrelated manager classes, so it is typed Object and every caller tests
     * it with instanceof. Null means none was created yet or none is enabled.
     */
    private static Object mDRMManager = null;
    /**
     * Created on the first getDRMInstance call and kept afterwards; showConsumeDialog passes it to
     * the omadrm manager after calling getDRMInstance itself, so it is set by then.
     */
    private static DrmManagerClient mDrmManagerClient = null;

    /**
     * Maps a Uri to a path string. A null Uri gives null; a missing, empty or file scheme gives
     * the Uri's path; http gives the whole Uri text; content reads the DATA column through the
     * resolver. Any other scheme, such as https, throws IllegalArgumentException to the caller.
     */
    public static String convertUriToPath(Context context, Uri uri) {
        String path = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (null == scheme || scheme.equals("") || scheme.equals("file")) {
                path = uri.getPath();
            } else if (scheme.equals("http")) {
                path = uri.toString();
            } else if (scheme.equals("content")) {
                String[] projection = new String[]{MediaStore.Audio.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, projection,
                            null, null, null);
                    // The exception thrown here for a missing row is caught just below, so the
                    // caller gets null instead of an exception.
                    if (cursor == null || cursor.getCount() == 0
                            || !cursor.moveToFirst()) {
                        throw new IllegalArgumentException(
                                "Given Uri could not be found in media store");
                    }
                    int pathIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    path = cursor.getString(pathIndex);
                } catch (Exception e) {
                    // Every failure in the content branch, including a missing DATA column, is
                    // only logged and leaves path null.
                    Log.d(TAG, "convertUriToPath error:" + e.getMessage());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else {
                throw new IllegalArgumentException(
                        "Given Uri scheme is not supported");
            }
        }
        return path;
    }

    /**
     * Returns the cached DRM manager, creating it on first use. Tct is tried first. Then, on N and
     * later, the com.ralsalia.omadrm manager is tried, and before N the com.jalrarel.drm.frameworks one. If
     * none is enabled or creation throws, this returns null. Creation is then tried again on the
     * next call, because only a non-null result is cached.
     */
    private static Object getDRMInstance(Context context) {
        // The client is created whichever manager ends up in use, and only once, because the field
        // is non-null afterwards.
        if (null == mDrmManagerClient) {
            mDrmManagerClient = new DrmManagerClient(context);
        }

        if (null == mDRMManager) {
            // Using the application context keeps the static cached manager from holding on to the
            // caller's context, such as an activity.
            context = context.getApplicationContext();
            if (TctDrmManager.isDrmEnabled()) {
                mDRMManager = new TctDrmManager(context);
            } else if (judgeForN()) {
                if (MtkDrmManager.isDrmEnabled()) {
                    try {
                        mDRMManager = MtkDrmManager.getInstance(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        mDRMManager = null;
                    }
                }
            } else {
                if (com.jalrarel.drm.frameworks.MtkDrmManager.isDrmEnabled()) {
                    try {
                        mDRMManager = com.jalrarel.drm.frameworks.MtkDrmManager
                                .getInstance(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        mDRMManager = null;
                    }
                }
            }
        }
        return mDRMManager;
    }

    /**
     * Build.VERSION_CODES.N is API level 24, so this is true on 24 and above; it also gates each
     * use of the com.ralsalia.omadrm class.
     */
    public static boolean judgeForN(){
        return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
    /**
     * check if it's DRM file or not
     */
    public static boolean isDRMFile(Context context, String path) {
        boolean isDrm = false;
        Log.d(TAG, "isDRMFile path = " + path);
        // An empty or null path returns false without touching the manager or the media store.
        if (!TextUtils.isEmpty(path)) {
            Object obj = getDRMInstance(context);
            // With no manager, the media store row whose DATA equals the path decides: an is_drm
            // of 1 gives true, while a missing row or a missing is_drm column gives false with a
            // warning.
            if (null == obj) {
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null
                );
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int pos = cursor.getColumnIndex(IS_DRM);
                        if (pos >= 0) {
                            Log.d(TAG,"isDRMFile null = " + cursor.getInt(pos));
                            isDrm = cursor.getInt(pos) == 1;
                        } else {
                            Log.w(TAG, "Couldn't find colum is_drm in system media database.");
                        }
                    } else {
                        Log.w(TAG, "File " + path + " is not found is system media database.");
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
                Log.d(TAG,"isDRMFile TctDrmManager = " + ((TctDrmManager) obj).isDrm(path));
                isDrm = ((TctDrmManager) obj).isDrm(path);
            } else if (judgeForN() && obj instanceof MtkDrmManager){
                Log.d(TAG,"isDRMFile com.ralsalia.omadrm.MtkDrmManager = " + MtkDrmManager.isDrm(path));
                isDrm = MtkDrmManager.isDrm(path);
            } else if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
                Log.d(TAG,"isDRMFile MtkDrmManager = " + com.jalrarel.drm.frameworks.MtkDrmManager.isDrm(path));
                isDrm = com.jalrarel.drm.frameworks.MtkDrmManager.isDrm(path);
            }
        }
        return isDrm;
    }

    /**
     * check if it's a DRM file which can be opened
     */
    public static boolean isRightValidFile(Context context, Uri uri) {
        return isRightValidFile(context, convertUriToPath(context, uri));
    }

    /**
     * Defaults to true, so an empty path, a non-DRM file or a manager class matching no branch
     * counts as openable; only a DRM file that fails its check gives false.
     */
    public static boolean isRightValidFile(Context context, String path) {
        boolean r = true;
        if (!TextUtils.isEmpty(path)) {
            Object obj = getDRMInstance(context);
            if (isDRMFile(context, path)) {
                // isDRMFile has just returned true, which with no manager means is_drm was 1, so
                // this repeated query sets r to false whenever it finds the same row.
                if (null == obj) {
                    Cursor cursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null
                    );
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            int pos = cursor.getColumnIndex(IS_DRM);
                            if (pos >= 0) {
                                boolean isDrm = cursor.getInt(pos) == 1;
                                if (isDrm) {
                                    r = false;
                                }
                            }
                        }
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
                    TctDrmManager instance = (TctDrmManager) obj;
                    r = instance.isRightValid(path);
                } else if (judgeForN() && obj instanceof MtkDrmManager){
                    MtkDrmManager instance = (MtkDrmManager) obj;
                    // A rights status of 0 counts as valid for both Mtk classes; any other status,
                    // for example 2, makes the file not openable.
                    r = instance.checkRightsStatus(path, 1) == 0;
                } else if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
                    com.jalrarel.drm.frameworks.MtkDrmManager instance = (com.jalrarel.drm.frameworks.MtkDrmManager) obj;
                    if (instance.checkRightsStatus(path, 1) != 0) {
                        r = false;
                    }
                }
            }
        }
        return r;
    }

    /**
     * Returns the method reported for a DRM file, or -1 when the path is empty, the file is not
     * flagged in the media store, or the Tct manager is in use. The Mtk managers get the path
     * through Uri.parse, so a plain path such as /sdcard/a.mp3 becomes a Uri with no scheme.
     */
    public static int getDrmMethod(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Object obj = getDRMInstance(context);
            if (null == obj) {
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, IS_DRM, DRM_METHOD},
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[]{filePath}, null
                );
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int pos = cursor.getColumnIndex(IS_DRM);
                        if (pos >= 0) {
                            boolean isDrm = cursor.getInt(pos) == 1;
                            if (isDrm) {
                                // Returning from inside try still runs the finally block, so the
                                // cursor is closed before the value leaves.
                                return cursor.getInt(cursor.getColumnIndex(DRM_METHOD));
                            }
                        }
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
                return -1;
            } else if (judgeForN() && obj instanceof MtkDrmManager){
                return ((MtkDrmManager) obj).getMethod(Uri.parse(filePath));
            } else if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
                return ((com.jalrarel.drm.frameworks.MtkDrmManager) obj).getMethod(Uri.parse(filePath));
            }
        }
        return -1;
    }
    public static int checkDrmInfo(Context context, Uri uri) {
        return checkDrmInfo(context, convertUriToPath(context, uri));
    }

    /**
     * Returns 0 for an empty path or a non-DRM file. Otherwise it returns the manager's raw rights
     * status for the same second argument 1 used in isRightValidFile, or 1 from the media store
     * fallback when is_drm is 1.
     */
    public static int checkDrmInfo(Context context, String mediaPath) {
        int drmStatus = 0;
        if (!TextUtils.isEmpty(mediaPath)) {
            Object obj = getDRMInstance(context);
            if (isDRMFile(context, mediaPath)) {
                if (null == obj) {
                    Cursor cursor = context.getContentResolver().query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            MediaStore.Audio.Media.DATA + "=?",
                            new String[]{mediaPath}, null
                    );
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            int pos = cursor.getColumnIndex(IS_DRM);
                            if (pos >= 0) {
                                boolean isDrm = cursor.getInt(pos) == 1;
                                if (isDrm) {
                                    return 1;
                                }
                            }
                        }
                    } finally {
                        if (null != cursor) {
                            cursor.close();
                        }
                    }
                } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
                    // Unlike the other two manager branches, the Tct status comes from a static
                    // call rather than the cached instance.
                    drmStatus = TctDrmManager.checkRightsStatus(mediaPath, 1);
                } else if (judgeForN() && obj instanceof MtkDrmManager){
                    drmStatus = ((MtkDrmManager) obj).checkRightsStatus(mediaPath, 1);
                    Log.d(TAG,"checkDrmInfo mediaPath = "+mediaPath+"drm status = "+drmStatus);
                } else if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
                    drmStatus = ((com.jalrarel.drm.frameworks.MtkDrmManager) obj).checkRightsStatus(mediaPath, 1);
                    Log.d(TAG,"checkDrmInfo mediaPath = "+mediaPath+"drm status = "+drmStatus);
                }
            }
        }
        return drmStatus;
    }

    /**
     * Only the pre-N frameworks manager produces a dialog here; with the omadrm manager, the Tct
     * one or none at all, the result is null.
     */
    public static Dialog showProtectionInfoDialog(Context context, Uri uri) {
        Dialog dialog = null;
        Object obj = getDRMInstance(context);
        if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
            dialog = com.jalrarel.drm.frameworks.MtkDrmManager.showProtectionInfoDialog(context, uri);
        } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
            Log.w(TAG, "TctDrmManager do not show drm Protection Info ");
        }
        return dialog;
    }

    public static Dialog showConsumeDialog(Context context, DialogInterface.OnClickListener onClickListener, DialogInterface.OnDismissListener onDismissListener, String filePath) {
        Dialog dialog = null;
        Object obj = getDRMInstance(context);
        // This branch also needs a non-empty path because the path becomes the manager's Uri. With
        // an empty path, the omadrm instance matches neither later branch, so null is returned.
        if (judgeForN() && obj instanceof MtkDrmManager && !TextUtils.isEmpty(filePath)){
            MtkDrmManager.showConsumeDialog(context,mDrmManagerClient, Uri.parse(filePath),onClickListener);
            // This Dialog is created here but not shown or given the listeners, so the result is
            // non-null on this branch; whatever the manager displays is not returned.
            dialog = new Dialog(context);
        } else if ( obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
            dialog = com.jalrarel.drm.frameworks.MtkDrmManager.showConsumeDialog(context, onClickListener, onDismissListener);
        } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
            Log.w(TAG, "TctDrmManager do not show drm Consum Dialog ");
        }
        return dialog;
    }

    /**
     * With the omadrm manager on N and later, and with Tct, only a short expired-license toast is
     * shown and null is returned; the pre-N manager returns its own dialog with the dismiss
     * listener attached.
     */
    public static Dialog showRefreshLicenseDialog(Context context,Uri uri,DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialg = null;
        Object obj = getDRMInstance(context);
        if (judgeForN() && obj instanceof MtkDrmManager) {
            Toast.makeText(context, R.string.drm_toast_license_expired, Toast.LENGTH_SHORT).show();
        } else if (obj instanceof com.jalrarel.drm.frameworks.MtkDrmManager) {
            dialg = com.jalrarel.drm.frameworks.MtkDrmManager.showRefreshLicenseDialog(context, uri, onDismissListener);
        } else if (obj instanceof com.ralsalia.drm.api.TctDrmManager) {
            Toast.makeText(context,R.string.drm_toast_license_expired,Toast.LENGTH_SHORT).show();
        }
        return  dialg;
    }

    /**
     * True only on N and later with the com.ralsalia.omadrm manager in use.
     */
    public static boolean isContinue(Context context){
        // Calling getDRMInstance here also creates the manager and client if they do not exist
        // yet.
        Object obj = getDRMInstance(context);
        return judgeForN() && obj instanceof MtkDrmManager;
    }
}
