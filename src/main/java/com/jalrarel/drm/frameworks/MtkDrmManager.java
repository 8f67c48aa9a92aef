package com.jalrarel.drm.frameworks;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.drm.DrmInfo;
import android.drm.DrmInfoRequest;
import android.drm.DrmInfoStatus;
import com.mediatek.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import com.mediatek.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mediatek.dcfdecoder.DcfDecoder;
import com.mediatek.drm.OmaDrmClient;
import com.mediatek.drm.OmaDrmUiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MtkDrmManager {

    public static final String TAG = "MtkDrmManager";
    /**
     * Created lazily by getInstance and null until then. While it is null, the static dialog
     * helpers that need a client return null.
     */
    private static MtkDrmManager mMtkDrmManager = null;
    /**
     * Taken from mOmaDrmClient in init. Most wrappers test it for null and answer
     * DRMFRAMEWORKS_NULL or false. watchingDrmRingtoneStatus builds a fresh DrmManagerClient if it
     * is missing.
     */
    private DrmManagerClient mDrmManagerClient = null;
    /**
     * Replaced by the check and watch methods with their own context argument, so the handler
     * thread works with the context of the most recent caller.
     */
    private Context mContext;
    /**
     * Stored by watchingDrmRingtoneStatus and read by watchStatus for the constraint query, the
     * media store update and the delayed recheck, so watchStatus relies on that method running
     * first.
     */
    private String mUri;
    /**
     * Path of the wallpaper being watched, stored on each watchingDrmWallpaperStatus call.
     */
    private String mFilePath;
    /**
     * Keys used against the metadata ContentValues from the DRM client. RIGHTS_ISSUER's literal is
     * read in activateContent and DRM_METHOD in getMethod.
     */
    public static final String CONTENT_VENDOR = "drm_content_vendor";
    public static final String RIGHTS_ISSUER = "drm_rights_issuer";
    public static final String DRM_CONTENT_URI = "drm_content_uri";
    public static final String DRM_CONTENT_NAME = "drm_content_name";
    public static final String DRM_CONTENT_DESCRIPTION = "drm_content_description";
    public static final String DRM_ICON_URI = "drm_icon_uri";
    public static final String DRM_METHOD = "drm_method";
    public static final String DRM_DATA_LEN = "drm_dataLen";
    public static final String DRM_OFFSET = "drm_offset";
    /**
     * Settings.System keys. drmSetAsWallpaper stages a path under CROPIMAGE_FILEPATH and
     * setDrmWallpaperFilepath promotes it to WALLPAPER_FILEPATH. A non-empty
     * WALLPAPER_FILEPATH_RIGHTS_OVER is what lets watchingDrmWallpaperStatus show its expiry
     * toasts.
     */
    public static final String CROPIMAGE_FILEPATH = "drm_cropimage_filepath";
    public static final String WALLPAPER_FILEPATH = "drm_wallpaper_filepath";
    public static final String WALLPAPER_FILEPATH_RIGHTS_OVER = "drm_wallpaper_filepath_rights_over";
    public static final String TCT_IS_DRM = "is_drm";
    /**
     * MIME prefixes matched by getAction, which picks DISPLAY for images and PLAY otherwise.
     */
    public static final String MIME_HAED_IMAGE = "image/";
    public static final String MIME_HEAD_AUDIO = "audio/";
    public static final String MIME_HEAD_VIDEO = "video/";
    /**
     * Message codes for EventHandler; msg.obj carries the ringtone URI string or the wallpaper
     * file path. The Delay variants first remove queued messages with the same code, so a delayed
     * post replaces any queued message of that kind.
     */
    private static final int ACTION_CHECK_DRM_RINGTONE_INFO = 1003;
    private static final int ACTION_CHECK_DRM_WALLPAPER_INFO = 1004;
    public static final int TRANSFER = 3;
    /**
     * Scheme numbers returned by getDrmScheme and getSDRawDrmScheme; they match the values in
     * Scheme.
     */
    public static final int DRM_SCHEME_OMA1_FL = 1;
    public static final int DRM_SCHEME_OMA1_CD = 2;
    public static final int DRM_SCHEME_OMA1_SD = 3;
    /**
     * ERROR_UNKNOWN and ERROR_NONE are the results of consumeRights(String, int).
     * DRMFRAMEWORKS_NULL is returned by checkRightsStatus without a client and by getDrmScheme for
     * an unmapped method. Being -1, it never equals RightsStatus.RIGHTS_VALID.
     */
    public static final int ERROR_UNKNOWN = -2000;
    public static final int ERROR_NONE = 0;
    public static final int DRMFRAMEWORKS_NULL = -1;

    /**
     * Broadcast by the watchers with a long extra named delta, holding the milliseconds computed
     * until the rights time limit.
     */
    public static final String ACTION_SET_RINGTONE_CHECKER = "jrdcom.intent.action.SET_RINGTONE_CHECKER";
    public static final String ACTION_SET_VIDEO_RINGTONE_CHECKER = "jrdcom.intent.action.SET_VIDEO_RINGTONE_CHECKER";
    public static final String ACTION_SET_WALLPAPER_CHECKER = "jrdcom.intent.action.SET_WALLPAPER_CHECKER";

    /**
     * Handler bound to mEventThread's looper. It is null before createEventThreads and after
     * release, and the check methods then post nothing.
     */
    private EventHandler mEventHandler;
    HandlerThread mEventThread;
    OmaDrmClient mOmaDrmClient;

    /**
     * Cached ro.drm.enable value, null until the first isMTKDrmEnable call and then read once for
     * the process.
     */
    private static Boolean mMTKDrmEable = null;

    /**
     * Seconds since the epoch, with -1 meaning unknown. Both watchers write these fields. When the
     * secure-time reply carries no data, drmTrustSecureTime keeps the value from an earlier check.
     */
    private long drmConstraintsTime = -1L;
    private long drmTrustSecureTime = -1L;

    private MtkDrmManager(Context context) {
        init(context);
    }

    /**
     * Returns the shared instance, building it with this context on the first call. Later context
     * arguments are not used here, though many methods store their own context into mContext.
     */
    public static MtkDrmManager getInstance(Context context) {
        if (mMtkDrmManager == null) {
            mMtkDrmManager = new MtkDrmManager(context);
        }
        return mMtkDrmManager;
    }

    /**
     * The DRM client is set before createEventThreads, so handler work can use it. Calling init
     * again replaces both clients but keeps an existing handler thread.
     */
    public void init(Context context) {
        mOmaDrmClient = new OmaDrmClient(context);
        mDrmManagerClient = mOmaDrmClient.getDrmClient();
        this.mContext = context;
        createEventThreads();
    }

    /**
     * Reports false instead of propagating when reading the property fails. This includes a
     * NoSuchMethodError from a platform that lacks the SystemProperties call.
     */
    public static boolean isDrmEnabled() {
        boolean eable = false;
        try {
            eable = isMTKDrmEnable();
        } catch (Exception e) {
            Log.e(TAG, "DRM fatal , no method 'isDrmEnabled' ");
            e.fillInStackTrace();
            eable = false;
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "DRM fatal NoSuchMethodError, no method 'isDrmEnabled' ");
            e.fillInStackTrace();
            eable = false;
        }
        return eable;
    }

    /**
     * Reads the property once and caches it. The default "true" makes a missing property count as
     * enabled. Boolean.parseBoolean accepts only "true" in any letter case, so a value such as "1"
     * means disabled.
     */
    private static boolean isMTKDrmEnable() {
        String drmReg = "ro.drm.enable";
        if (mMTKDrmEable == null) {
            mMTKDrmEable = Boolean.parseBoolean(SystemProperties.get(drmReg,
                    "true"));
        }
        return mMTKDrmEable;
    }

    /**
     * Decodes in two passes so large images are sampled down during decoding rather than after. A
     * null buffer returns null, and BitmapFactory yields null for bytes it cannot decode.
     */
    private static Bitmap decode(byte[] buffer, int targetSize) {
        if (buffer == null) {
            Log.i(TAG, "DRM <decode> buffer == null, error args, return null");
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode allocates no pixels and only fills
        // outWidth and outHeight, which the sample size needs.
        options.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
                options);

        // BitmapUtils picks the sample factor from the decoded size and targetSize.
        // inJustDecodeBounds must be reset before the real decode, or that decode would again
        // return no bitmap.
        options.inSampleSize = BitmapUtils.computeSampleSizeLarger(
                options.outWidth, options.outHeight, targetSize);
        options.inJustDecodeBounds = false;

        BitmapUtils.setOptionsMutable(options);

        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
                options);

        return bitmap;
    }

    /**
     * Crops the decoded bitmap to a centred square whose side is the shorter edge; a 640x480
     * decode asks for a 480-pixel square.
     */
    public static Bitmap decodeSquareThumbnail(byte[] buffer, int targetSize) {
        Bitmap bitmap = decode(buffer, targetSize);
        if (bitmap == null) {
            return null;
        }
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return BitmapUtils.resizeAndCropCenter(bitmap, minSize, true);
    }

    public Bitmap getSquareThumbnailFromBuffer(byte[] buffer, int targetSize) {
        if (null == buffer)
            return null;
        return decodeSquareThumbnail(buffer, targetSize);
    }

    /**
     * Maps the original MIME type to an action (images DISPLAY, everything else PLAY) and accepts
     * only the platform RIGHTS_VALID status. The context argument is not read.
     */
    public boolean hasRightsToShow(Context context, String filePath) {
        String mimeType = getOriginalMimeType(filePath);
        int action = getAction(mimeType);
        int valid = mDrmManagerClient.checkRightsStatus(filePath, action);
        if (valid != android.drm.DrmStore.RightsStatus.RIGHTS_VALID) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks display rights, then decrypts the whole file with the consume flag false and builds a
     * square thumbnail of the given size. Returns null when rights are not valid or decryption
     * yields nothing.
     */
    public Bitmap getDrmThumbnail(String filePath, int size) {
        Bitmap bitmap = null;
        boolean hasRightsToShow = hasRightsToShow(mContext, filePath);
        if (!hasRightsToShow) {
            Log.e(TAG, "DRM <getDrmThumbnail> no rights to show, return");
            return null;
        }
        if (filePath != null
                && !filePath.toLowerCase().endsWith(".dcf")
                && !filePath.toLowerCase().endsWith(".mudp"))
            ;

        DcfDecoder dcfDecoder = new DcfDecoder();
        byte[] buffer = dcfDecoder.forceDecryptFile(filePath, false);
        if (buffer == null) {
            Log.e(TAG, "DRM <getDrmThumbnail> buffer == null, return");
            return null;
        } else {
            Log.w(TAG, "DRM getDrmThumbnail ");
            bitmap = getSquareThumbnailFromBuffer(buffer, size);
        }
        return bitmap;
    }

    /**
     * Decrypts only when the name ends in .dcf or .mudp, compared case-insensitively. Other names
     * and null return null without touching the decoder. bconsume is handed to DcfDecoder as its
     * consume flag.
     */
    public static byte[] forceDecryptFile(String filePath, boolean bconsume) {
        byte[] buffer = null;
        if (filePath != null
                && (filePath.toLowerCase().endsWith(".dcf") || filePath
                .toLowerCase().endsWith(".mudp"))) {
            DcfDecoder dcfDecoder = new DcfDecoder();
            buffer = dcfDecoder.forceDecryptFile(filePath, bconsume);
        }
        return buffer;
    }

    /**
     * Same flow as getDrmThumbnail, except that true is passed as the decoder's consume flag.
     */
    public Bitmap getThumbnailConsume(String filePath, int size) {
        Bitmap bitmap = null;
        boolean hasRightsToShow = hasRightsToShow(mContext, filePath);
        if (!hasRightsToShow) {
            Log.e(TAG, "DRM <getThumbnailConsume> no rights to show, return");
            return null;
        }
        if (filePath != null
                && !filePath.toLowerCase().endsWith(".dcf")
                && !filePath.toLowerCase().endsWith(".mudp"))
            ;
        DcfDecoder dcfDecoder = new DcfDecoder();
        byte[] buffer = dcfDecoder.forceDecryptFile(filePath, true);
        if (buffer == null) {
            Log.e(TAG, "DRM <getThumbnailConsume> buffer == null, return");
            return null;
        } else {
            Log.e(TAG, "DRM getThumbnailConsume ");
            bitmap = getSquareThumbnailFromBuffer(buffer, size);
        }
        return bitmap;
    }

    /**
     * Decrypts with the consume flag false and decodes the bytes into a Movie. No rights check
     * runs here before decryption. A null buffer returns null.
     */
    public Movie getMovie(String filePath) {
        if (filePath != null
                && !filePath.toLowerCase().endsWith(".dcf")
                && !filePath.toLowerCase().endsWith(".mudp"))
            ;
        Movie movie = null;
        DcfDecoder dcfDecoder = new DcfDecoder();
        byte[] buffer = dcfDecoder.forceDecryptFile(filePath, false);
        if (buffer == null) {
            Log.i(TAG, "DRM getMovie buffer == null, return null");
            return null;
        } else {
            Log.w(TAG, "DRM getMovie ");
            movie = Movie.decodeByteArray(buffer, 0, buffer.length);
        }
        return movie;
    }

    /**
     * Reads the rights issuer from the file's metadata. If it is a web address, the user is sent
     * there with an ACTION_VIEW intent; otherwise drmtoast is shown. Any exception, such as no
     * activity handling the intent, is logged and dropped.
     */
    public void activateContent(Context context, String filepath, String drmtoast) {
        try {
            Log.w(TAG, "DRM activateContent ");
            ContentValues cv = mDrmManagerClient.getMetadata(filepath);
            String rightsIssuer = null;
            if (cv != null && cv.containsKey("drm_rights_issuer")) {
                rightsIssuer = cv.getAsString("drm_rights_issuer");
            }
            // The http prefix test also accepts https addresses.
            if (rightsIssuer != null && rightsIssuer.startsWith("http")) {
                final String rightsIssuerFinal = rightsIssuer;
                Log.d(TAG,
                        "DRM activateContents: start to refresh license");
                Intent it = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(rightsIssuerFinal));
                context.startActivity(it);
            } else {
                Toast.makeText(context, drmtoast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "isRightValid exception:" + e);
        }
    }

    /**
     * Never returns null. An absent client and a null answer from the client both become the empty
     * string, which getAction maps to PLAY.
     */
    public String getOriginalMimeType(String path) {
        String mimeType;
        if (mDrmManagerClient != null) {
            mimeType = mDrmManagerClient.getOriginalMimeType(path);
            Log.w(TAG, "DRM  getOriginalMimeType mimeType = " + mimeType);
            if (mimeType == null) {
                Log.w(TAG, "DRM #getOriginalMimeType()," +
                        "mDrmManagerClient.getOriginalMimeType(path) return null.path:" + path);
                mimeType = "";
            }
        } else {
            mimeType = "";
        }
        return mimeType;
    }

    /**
     * Only the image prefix selects DISPLAY; audio, video and anything else, including the empty
     * string, select PLAY. mime must not be null, or startsWith throws.
     */
    public static int getAction(String mime) {
        // TODO: need to check for all kind of files
        int action;
        if (mime.startsWith(MIME_HAED_IMAGE)) {
            action = Action.DISPLAY;
        } else if (mime.startsWith(MIME_HEAD_AUDIO)) {
            action = Action.PLAY;
        } else if (mime.startsWith(MIME_HEAD_VIDEO)) {
            action = Action.PLAY;
        } else {
            action = Action.PLAY;
        }
        return action;
    }

    /**
     * Delegates to getOriginalMimeType, so the result comes from the DRM client, not from the file
     * name.
     */
    public String getFileMimeType(String mAbsolutePath) {
        return getOriginalMimeType(mAbsolutePath);
    }

    /**
     * Delegates to OmaDrmUiUtils with the shared OmaDrmClient; actionId and iconId are passed
     * through unchanged.
     */
    public Bitmap overlayDrmIconSkew(Resources resources, String path, int actionId, int iconId) {
        Log.w(TAG, "DRM  overlayDrmIconSkew  ");
        return OmaDrmUiUtils.overlayDrmIconSkew(mOmaDrmClient, resources, path, actionId, iconId);
    }

    /**
     * Both overloads answer DRMFRAMEWORKS_NULL when there is no client, and callers comparing
     * against RIGHTS_VALID treat that as not valid.
     */
    public int checkRightsStatus(Uri uri, int action) {
        return mDrmManagerClient != null ? mDrmManagerClient.checkRightsStatus(uri, action)
                : DRMFRAMEWORKS_NULL;
    }

    public int checkRightsStatus(String path, int action) {
        return mDrmManagerClient != null ? mDrmManagerClient.checkRightsStatus(path, action)
                : DRMFRAMEWORKS_NULL;
    }

    /**
     * Non-DRM content counts as valid. For DRM content the original MIME type picks the action,
     * and only RIGHTS_VALID passes. With no client the answer is false and the argument is not
     * checked.
     */
    public boolean isRightValid(Uri uri) {
        boolean rightValid = false;

        if (mDrmManagerClient != null) {
            // A null or Uri.EMPTY argument throws here, whereas isAllowForward(Uri) returns false
            // for the same input.
            if (uri == null || Uri.EMPTY == uri) {
                throw new IllegalArgumentException("XYZ Uri should be non null");
            }
            if (!isDrm(uri)) {
                Log.w(TAG, "DRM isRightValid not a drm content file  return true");
                rightValid = true;
            } else {
                rightValid = false;
                try {
                    // Get the mimetype of the uri and check the action of it
                    String mimeType = mDrmManagerClient
                            .getOriginalMimeType(uri);
                    Log.d(TAG, "DRM AFTER getOriginalMimeType mimeType: "
                            + mimeType);
                    int action = getAction(mimeType);
                    int status = checkRightsStatus(uri, action);
                    if (status == RightsStatus.RIGHTS_VALID) {
                        rightValid = true;
                    }
                    Log.d(TAG,
                            String.format(
                                    "DRM file %s mime type = %s, action = %d, right status = ",
                                    uri.toString(), mimeType, action)
                                    + rightValid
                    );
                } catch (Exception e) {
                    // Any exception from the client, or from getAction on a null MIME type, leaves
                    // the answer false.
                    Log.w(TAG, "isRightValid(URI) exception:"
                            + e);
                }
            }
        }
        return rightValid;
    }

    public boolean isRightValid(String filePath) {
        boolean rightValid = false;
        if (mDrmManagerClient != null) {
            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.startsWith("content://")) {
                    filePath = convertUriToPath(Uri.parse(filePath));
                } else if (filePath.startsWith("file://")) {
                    int index = "file://".length();
                    filePath = filePath.substring(index);
                }
                File file = new File(filePath);
                if (file != null && file.exists()) {
                    if (!isDrm(filePath)) {
                        Log.d(TAG, String.format("DRM XYZ not a drm content file %s",
                                filePath));
                        rightValid = true;
                    } else {
                        rightValid = false;
                        // Get the mimetype of the uri and check the action of
                        // it
                        String mimeType = mDrmManagerClient
                                .getOriginalMimeType(filePath);
                        int action = getAction(mimeType);
                        int status = checkRightsStatus(filePath, action);
                        if (status == RightsStatus.RIGHTS_VALID) {
                            rightValid = true;
                        }
                        Log.w(TAG, "DRM  isRightValid3 rightValid = "
                                + rightValid);
                    }
                } else {
                    Log.d(TAG, String.format("DRM XYZ file %s not exist",
                            filePath));
                    rightValid = false;
                }
            }
        }
        return rightValid;
    }

    /**
     * Resolves the URI to a path and sniffs the file's header with isDrm(String). False results
     * when the URI is rejected by convertUriToPath, the DRM property is off, the URI is null or
     * empty, or the client is missing.
     */
    public boolean isDrm(Uri uri) {
        boolean drm = false;
        if (mDrmManagerClient != null) {
            String path = null;
            drm = false;
            if (isDrmEnabled() && uri != null && Uri.EMPTY != uri) {
                try {
                    // The rejection is swallowed, so path stays null and the result stays false.
                    path = convertUriToPath(uri);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Given Uri scheme is not supported");
                }
                if (isDrmEnabled() && path != null
                        && !TextUtils.isEmpty(path)) {
                    drm = isDrm(path);
                }
            }
        }
        return drm;
    }

    /** use method ---> overlayDrmIconSkew */
    public Bitmap getDrmVideoThumbnail(Bitmap bitmap, String filePath,
                                       int kind) {
        throw new IllegalArgumentException(
                "it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    /** use method ---> overlayDrmIconSkew */
    public Bitmap getDrmRealThumbnail(String filePath,
                                      BitmapFactory.Options options, int kind) {
        throw new IllegalArgumentException(
                "it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    /**
     * True only when getDrmScheme maps the file's metadata method to DRM_SCHEME_OMA1_SD.
     */
    public boolean isSdType(String filePath) {
        if (getDrmScheme(filePath) == DRM_SCHEME_OMA1_SD) {
            return true;
        }
        return false;
    }

    /**
     * True only when getDrmScheme maps the file's metadata method to DRM_SCHEME_OMA1_CD.
     */
    public boolean isCDType(String filePath) {
        if (getDrmScheme(filePath) == DRM_SCHEME_OMA1_CD) {
            return true;
        }
        return false;
    }

    /**
     * Translates the metadata method into this class's scheme numbers: 1 stays 1, 2 stays 2 and 4
     * becomes 3. Any other method, including 0 for unprotected files, yields DRMFRAMEWORKS_NULL,
     * as does a missing client. getMethod throws for a null or empty path.
     */
    public int getDrmScheme(String filePath) {
        int drmScheme = DRMFRAMEWORKS_NULL;

        if (mDrmManagerClient != null) {
            int drmMethod = getMethod(filePath);

            if (drmMethod == 1) {
                drmScheme = DRM_SCHEME_OMA1_FL;
            } else if (drmMethod == 2) {
                drmScheme = DRM_SCHEME_OMA1_CD;
            } else if (drmMethod == 4) {
                // metadata method 4 marks separate delivery
                drmScheme = DRM_SCHEME_OMA1_SD;
            }
        }

        return drmScheme;
    }

    /**
     * Passes straight to the client; getMethod and activateContent read DRM_METHOD and the rights
     * issuer from the result.
     */
    public ContentValues getMetadata(String path) {
        return mDrmManagerClient.getMetadata(path);
    }

    public ContentValues getConstraints(Uri uri, int action) {
        return mDrmManagerClient.getConstraints(uri, action);
    }

    public ContentValues getConstraints(String path, int action) {
        return mDrmManagerClient.getConstraints(path, action);
    }

    /**
     * Consults only TRANSFER rights. Unlike isAllowForward(Uri), it does not first test whether
     * the file is DRM, so for plain files the answer rests on what the client reports.
     */
    public boolean isAllowForward(String path) {
        return mDrmManagerClient != null ?
                mDrmManagerClient.checkRightsStatus(path, Action.TRANSFER)
                == RightsStatus.RIGHTS_VALID : false;
    }

    /**
     * Rejects a null or empty URI, then resolves it through convertUriToPath, which can throw for
     * unsupported schemes or for URIs absent from the media store.
     */
    public int getMethod(Uri uri) {

        if (uri == null || Uri.EMPTY == uri) {
            throw new IllegalArgumentException("Given uri is not valid");
        }
        return getMethod(convertUriToPath(uri));
    }

    /**
     * Reads the drm_method integer from the file's metadata. A missing key, a null value or null
     * metadata gives Scheme.DRM_SCHEME_NOT_PROTECTED, which is 0.
     */
    public int getMethod(String path) {
        if (path == null || path.equals("")) {
            throw new IllegalArgumentException("Given path should be non null");
        }

        ContentValues cv = getMetadata(path);
        if (cv != null && cv.containsKey(DRM_METHOD)) {
            Integer m = cv.getAsInteger(DRM_METHOD);
            if (m != null) {
                return m;
            }
        }
        return Scheme.DRM_SCHEME_NOT_PROTECTED;
    }

    /**
     * Uses the shared instance's client as the guard and answers the client library's
     * ERROR_UNKNOWN when it is absent. Otherwise the path form decides and returns ERROR_NONE or
     * this class's ERROR_UNKNOWN.
     */
    public int consumeRights(Uri uri, int action) {
        int rightsStatus = DrmManagerClient.ERROR_UNKNOWN;
        if (mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null) {
            rightsStatus = consumeRights(convertUriToPath(uri), action);
        }
        return rightsStatus;
    }

    /**
     * Static pass-throughs to OmaDrmUiUtils that need no client; the returned Dialog is whatever
     * that utility builds.
     */
    public static Dialog showSecureTimerInvalidDialog(Context context,
            DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        return OmaDrmUiUtils.showSecureTimerInvalidDialog(context, listener,
                dismissListener);
    }

    public static Dialog showConsumeDialog(Context context, DialogInterface.OnClickListener listener,
            DialogInterface.OnDismissListener dismissListener) {
        return OmaDrmUiUtils.showConsumeDialog(context, listener, dismissListener);
    }

    public static Dialog showProtectionInfoDialog(Context context, Uri uri) {
        return OmaDrmUiUtils.showProtectionInfoDialog(context, uri);
    }

    public static Dialog showProtectionInfoDialog(Context context, String path) {
        return OmaDrmUiUtils.showProtectionInfoDialog(context, path);
    }

    /**
     * The refresh-license helpers need the shared OmaDrmClient, so they return null instead of a
     * Dialog when getInstance has not run or its client is missing.
     */
    public static Dialog showRefreshLicenseDialog(Context context, Uri uri,
            DialogInterface.OnDismissListener dismissListener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialog(mMtkDrmManager.mOmaDrmClient, context, uri,
                        dismissListener) : null;
    }

    public static Dialog showRefreshLicenseDialog(Context context, String path,
            DialogInterface.OnDismissListener dismissListener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialog(mMtkDrmManager.mOmaDrmClient, context, path,
                        dismissListener) : null;
    }

    public static Dialog showRefreshLicenseDialog(Context context, Uri uri) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialog(mMtkDrmManager.mOmaDrmClient, context, uri)
                : null;
    }

    public static Dialog showRefreshLicenseDialog(Context context, String path) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialog(mMtkDrmManager.mOmaDrmClient, context, path)
                : null;
    }

    /**
     * The video-player variants take a DrmOperationListener in place of the click and dismiss
     * listeners and use the same null guard.
     */
    public static Dialog showConsumeRightsDialogForVideoPlayer(Context context,
            OmaDrmUiUtils.DrmOperationListener listener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showConsumeRightsDialogForVideoPlayer(
                        mMtkDrmManager.mOmaDrmClient, context, listener) : null;
    }

    public static Dialog showSecureTimerInvalidDialogForVideoPlayer(Context context,
            OmaDrmUiUtils.DrmOperationListener listener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showSecureTimerInvalidDialogForVideoPlayer(
                        mMtkDrmManager.mOmaDrmClient, context, listener) : null;
    }

    public static Dialog showRefreshLicenseDialogForVideoPlayer(Context context, Uri uri,
            OmaDrmUiUtils.DrmOperationListener listener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialogForVideoPlayer(
                        mMtkDrmManager.mOmaDrmClient, context, uri, listener) : null;
    }

    public static Dialog showRefreshLicenseDialogForVideoPlayer(Context context, String path,
            OmaDrmUiUtils.DrmOperationListener listener) {
        return mMtkDrmManager != null && mMtkDrmManager.mDrmManagerClient != null ?
                OmaDrmUiUtils.showRefreshLicenseDialogForVideoPlayer(
                        mMtkDrmManager.mOmaDrmClient, context, path, listener) : null;
    }

    /**
     * Turns a URI into a file path. No scheme, an empty scheme or file gives uri.getPath(), and
     * http gives the whole string unchanged. content gives the media store's DATA column for that
     * row. Any other scheme throws IllegalArgumentException, and a null URI returns null.
     */
    private String convertUriToPath(Uri uri) {
        String path = null;

        if (null != uri) {
            String scheme = uri.getScheme();

            if (null == scheme || scheme.equals("")
                    || scheme.equals(ContentResolver.SCHEME_FILE)) {
                path = uri.getPath();
            } else if (scheme.equals("http")) {
                path = uri.toString();
            } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                String[] projection = {
                        MediaStore.MediaColumns.DATA
                };
                Cursor cursor = null;

                try {
                    cursor = mContext.getContentResolver().query(uri, projection,
                            null, null, null);
                    // An absent cursor, zero rows or a failed move all throw, so an unknown
                    // content URI raises an exception instead of returning null.
                    if (null == cursor || 0 == cursor.getCount()
                            || !cursor.moveToFirst()) {
                        throw new IllegalArgumentException(
                                "Given Uri could not be found"
                                        + " in media store");
                    }
                    int pathIndex = cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(pathIndex);
                } catch (SQLiteException e) {
                    throw new IllegalArgumentException(
                            "Given Uri is not formatted in a way so that it can be found in media store.");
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
     * Formats seconds since the epoch with SimpleDateFormat's default pattern and locale. The
     * unknown value -1 prints the instant one second before the epoch.
     */
    private String toDateTimeString(Long sec) {
        Date date = new Date(sec * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String dateTime = dateFormat.format(date);

        return dateTime;
    }

    /**
     * Sniffs a raw header for the separate-delivery layout. It reads the unsigned bytes at index 1
     * and 2 as ctype_length and cid_length. When both are positive, the three bytes after index
     * ctype_length + 2 must spell cid, and the text Rights-Issuer must appear somewhere in the
     * buffer. Anything else is DRM_SCHEME_NOT_PROTECTED.
     */
    private static int getSDRawDrmScheme(byte[] data, int offset, int length) {
        int scheme = Scheme.DRM_SCHEME_NOT_PROTECTED;
        // The whole array, including zero bytes beyond length, becomes text in the platform
        // default charset for the Rights-Issuer search.
        String dataString = new String(data);
        int start_index = 0;
        byte[] tmp = data;
        byte[] second_byte = new byte[1];
        second_byte[0] = tmp[1];
        byte[] third_byte = new byte[1];
        third_byte[0] = tmp[2];
        int cid_length = (third_byte[0] & 0xFF);
        int ctype_length = (second_byte[0] & 0xFF);
        Log.i(TAG, "cid_length  " + cid_length);

        if (cid_length > 0 && ctype_length > 0) {
            // Worked example: a byte 10 at index 1 gives start_index 12, so bytes 13, 14 and 15
            // are compared with cid.
            start_index = ctype_length + 2;
        }
        // Requiring start_index + 3 below length keeps the three reads inside the bytes actually
        // read from the file.
        if (start_index != 0 && (start_index + 3) < length) {
            byte[] cid_byte_array = new byte[3];
            cid_byte_array[0] = tmp[start_index + 1];
            cid_byte_array[1] = tmp[start_index + 2];
            cid_byte_array[2] = tmp[start_index + 3];
            String cid_str = new String(cid_byte_array);
            Log.i(TAG, "cid_Str: " + cid_str);
            if (cid_str.equals("cid")
                    && dataString.indexOf("Rights-Issuer") != -1) {
                scheme = DRM_SCHEME_OMA1_SD;
            }
        }
        return scheme;
    }

    /**
     * Starts one HandlerThread and binds EventHandler to its looper. It does nothing if a handler
     * already exists, so repeated init calls keep a single worker.
     */
    private void createEventThreads() {
        if (mEventHandler == null) {
            Log.v(TAG, "create event handler thread.");
            mEventThread = new HandlerThread("DrmManagerClient.EventHandler");
            mEventThread.start();
            mEventHandler = new EventHandler(mEventThread.getLooper());
        }
    }

    /**
     * Quits the worker looper and drops the handler. Later check calls then post nothing until
     * createEventThreads runs again through init.
     */
    public void release() {
        Log.d(TAG, "release event threads.");
        if (mEventHandler != null) {
            Log.v(TAG, "quit event handler thread.");
            mEventThread.quit();
            mEventThread = null;
        }
        mEventHandler = null;
    }

    /**
     * Releases the worker thread from finalize; super.finalize runs even if release throws.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            Log.d(TAG, "finalize DrmManagerClient instance.");
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Runs on mEventThread, so the watchers, their media store queries and DRM client calls stay
     * off the thread that posted the check.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches by message code to the matching watcher with the current mContext; unknown
         * codes are logged and ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> attributes = new HashMap<String, Object>();
            String uri = "";
            String filepath = "";

            switch (msg.what) {
                case ACTION_CHECK_DRM_RINGTONE_INFO:
                    uri = (String) msg.obj;
                    watchingDrmRingtoneStatus(mContext, uri);
                    break;
                case ACTION_CHECK_DRM_WALLPAPER_INFO:
                    filepath = (String) msg.obj;
                    watchingDrmWallpaperStatus(mContext, filepath);
                    break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
                    return;
            }

        }
    }

    /**
     * Stores the context and queues an immediate wallpaper check for filepath on the worker
     * thread. Nothing is queued after release.
     */
    public void checkDrmWallpaperStatus(Context context, String filepath) {
        mContext = context;
        if (mEventHandler != null) {
            Message msg = mEventHandler.obtainMessage(
                    ACTION_CHECK_DRM_WALLPAPER_INFO,
                    filepath);
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Drops any queued wallpaper check, then queues one for five seconds later. The watcher calls
     * this when its computed delta is negative, or after consuming rights on content that turns
     * out to be time-limited.
     */
    public void checkDrmWallpaperStatusDelay(Context context, String filepath) {
        mContext = context;
        if (mEventHandler != null) {
            mEventHandler.removeMessages(ACTION_CHECK_DRM_WALLPAPER_INFO);
            Message msg = mEventHandler.obtainMessage(
                    ACTION_CHECK_DRM_WALLPAPER_INFO,
                    filepath);
            mEventHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Two outcomes. If the file is gone or display rights are not valid, the DRM wallpaper is
     * cleared and a toast may explain why. Otherwise, DRM content with a time limit has the
     * milliseconds left computed and broadcast. DRM_SCHEME_OMA1_CD or separate-delivery content
     * without a time limit has rights consumed instead.
     */
    public void watchingDrmWallpaperStatus(Context context, String filepath) {
        mContext = context;
        mFilePath = filepath;
        Log.i(TAG, "mFilePath " + mFilePath);
        if (mFilePath != null) {
            if (mFilePath != null && mFilePath.length() > 0) {
                if (!new File(mFilePath).exists() || mDrmManagerClient.checkRightsStatus(
                        mFilePath, Action.DISPLAY) != RightsStatus.RIGHTS_VALID) {
                    try {
                        Log.d(TAG, "clear drm wallpaper");
                        // Read before deleteDrmWallpaper, which sets this key to null; reading it
                        // afterwards would suppress the toasts below.
                        String wallpaper_rightsover_path = Settings.System.getString(
                                mContext.getContentResolver(),
                                MtkDrmManager.WALLPAPER_FILEPATH_RIGHTS_OVER);
                        Log.i(TAG, "watchingDrmWallpaperStatus wallpaper_rightsover_path = "
                                + wallpaper_rightsover_path);
                        // deleteDrmWallpaper succeeds only when WALLPAPER_FILEPATH equals this
                        // path, so a DRM file that is no longer the wallpaper is left alone and no
                        // toast appears.
                        if (deleteDrmWallpaper(mContext, mFilePath)) {
                            // A file that still exists has lost its rights, so the expired message
                            // is used, while a missing file gets the deleted message. Both are
                            // formatted with the full path.
                            if (new File(mFilePath).exists()) {
                                    if (wallpaper_rightsover_path != null
                                            && wallpaper_rightsover_path.length() != 0) {
                                    String toastMsg = String.format(mContext.getString(
                                            com.decarta.android.R.string.drm_wallpaper_expired),
                                            mFilePath);
                                        Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                if (wallpaper_rightsover_path != null
                                            && wallpaper_rightsover_path.length() != 0) {
                                    String toastMsg = String.format(mContext.getString(
                                            com.decarta.android.R.string.drm_wallpaper_deleted),
                                            mFilePath);
                                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "clear DRM wallpaper fail. ", e);
                    }
                } else {
                    // Rights are valid here. Files that isDrm does not recognise from their header
                    // fall through without any action.
                    if (mFilePath != null && mFilePath.length() > 0
                            && isDrm(mFilePath)) {
                        // A positive license start or expiry time marks the rights as
                        // time-limited.
                        if (hasTimeConstraint(mFilePath)) {
                            if (mDrmManagerClient == null) {
                                MtkDrmManager.getInstance(mContext);
                            }
                            ContentValues cv = mDrmManagerClient
                                    .getConstraints(mFilePath,
                                            Action.DISPLAY);
                            if (cv != null) {
                                // LICENSE_EXPIRY_TIME is read as seconds, and only a positive
                                // value leads to scheduling.
                                long rightsEndtime = Long
                                        .valueOf((String) cv
                                                .getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME));
                                if (rightsEndtime > 0) {
                                    // drmConstraintsTime comes from getConstraintFromFilePath,
                                    // whose action follows the MIME type, while rightsEndtime
                                    // above used DISPLAY. For an image, both queries use the same
                                    // action.
                                    drmConstraintsTime = getTimeConstraint(mFilePath);
                                    byte[] data = new byte[1];
                                    data[0] = 0;
                                    // extra DRM info request for the trusted secure time
                                    DrmInfo drmInfo = new DrmInfo(
                                            2009,
                                            data, MimeType.DRM_MIMETYPE_CONTENT_STRING);
                                    // The reply data, when present, is ASCII digits giving the
                                    // trusted time in seconds. Text that does not parse sets the
                                    // field to -1.
                                    DrmInfoStatus drmStatus = mDrmManagerClient
                                            .processExtraDrmInfoSync(drmInfo);
                                    if (drmStatus != null
                                            && drmStatus.statusCode == DrmInfoStatus.STATUS_OK) {
                                        try {
                                            byte[] currentTime = drmStatus.data
                                                    .getData();
                                            if (currentTime != null) {
                                                drmTrustSecureTime = Long
                                                        .valueOf(new String(
                                                                currentTime, "US-ASCII"));
                                            }
                                        } catch (NumberFormatException nfe) {
                                            Log.i(TAG,
                                                    "The drm secure time is invalid-need-synchronization!");
                                            drmTrustSecureTime = -1;
                                        } catch (Exception e) {
                                            Log.i(TAG, "Got an other Exception.");
                                            drmTrustSecureTime = -1;
                                        }
                                        if (drmTrustSecureTime == -1L) {
                                            Log.d(TAG, "can not get trust drm time");
                                        }
                                        Log.d(TAG, "drmConstraintsTime := " + drmConstraintsTime +
                                                " date: " + toDateTimeString(drmConstraintsTime));
                                        Log.d(TAG,
                                                "drmTrustSecureTime := "
                                                        + drmTrustSecureTime
                                                        + " date: "
                                                        + toDateTimeString(drmTrustSecureTime));
                                        // Local clock in whole seconds; the cast truncates, so
                                        // 1500.9 becomes 1500.
                                        long systemTime = (long) (System
                                                .currentTimeMillis() / 1000.0);
                                        long offset = 0L;
                                        if (drmTrustSecureTime != -1) {
                                            offset = drmTrustSecureTime
                                                    - systemTime;
                                        }
                                        // With a known secure time, the secure terms cancel and
                                        // delta is (drmConstraintsTime - systemTime) * 1000. For
                                        // example, expiry 1000, secure 900 and system 880 give
                                        // offset 20 and delta (1000 - 900 + 20) * 1000 = 120000
                                        // ms. With secure time -1, the offset stays 0 and delta
                                        // becomes (drmConstraintsTime + 1) * 1000.
                                        long delta = (drmConstraintsTime
                                                - drmTrustSecureTime + offset)
                                                * 1000;
                                        Log.d(TAG,
                                                ("drmConstraintsTime - drmTrustSecureTime + offset = delta: ")
                                                        + delta);

                                        long currentTime = System.currentTimeMillis();
                                        Log.d(TAG, "currentTime =" + currentTime);
                                        // Milliseconds from now until rightsEndtime by the local
                                        // clock.
                                        long currentInteval = (rightsEndtime * 1000)
                                                - currentTime;
                                        Log.d(TAG, "currentInteval ="
                                                + currentInteval);

                                        // Caps delta at the remaining interval when both are
                                        // positive; delta 120000 with currentInteval 60000 leaves
                                        // 60000.
                                        if ((delta > currentInteval) && (delta > 0)
                                                && (currentInteval > 0)) {
                                            delta = currentInteval;
                                        }

                                        // A negative delta re-runs this check in five seconds; a
                                        // zero or positive one is broadcast as the delta extra.
                                        if (delta < 0) {
                                            checkDrmWallpaperStatusDelay(mContext, mFilePath);
                                        } else {
                                            Intent it = new Intent(ACTION_SET_WALLPAPER_CHECKER);
                                            Bundle bl = new Bundle();
                                            bl.putLong("delta", delta);
                                            it.putExtras(bl);
                                            mContext.sendBroadcast(it);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without a time limit, DRM_SCHEME_OMA1_CD or separate-delivery
                            // content has rights consumed at each check.
                            if (isValidCDSDType(mFilePath)) {
                                Log.d(TAG, "filepath=: " + mFilePath
                                        + " has interval constraint, consume drm right!");
                                consumeRights(mFilePath);
                                // hasTimeConstraint is asked again after consuming, and a time
                                // limit present now queues a recheck in five seconds.
                                if (hasTimeConstraint(mFilePath)) {
                                    checkDrmWallpaperStatusDelay(mContext, mFilePath);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    public void consumeRights(String uri) {
        Log.i(TAG, "DrmManagerClietn.consumeRights method invoked.");
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        String filepath = uri;
        if (filepath.startsWith("content://")) {
            filepath = convertUriToPath(Uri.parse(uri));
        } else if (filepath.startsWith("file://")) {
            int start_index = "file://".length();
            filepath = filepath.substring(start_index);
        }
        String mime = mDrmManagerClient.getOriginalMimeType(filepath);
        // DEFAULT stays only when the converted path is empty or null.
        int action = Action.DEFAULT;
        if (!TextUtils.isEmpty(filepath)) {
            action = getAction(mime);
            Log.i(TAG, "filepath :" + filepath + "action :" + action);
        }
        consumeRights(filepath, action);
    }

    /**
     * Sends a consumeRights request to the DRM plugin, with the path as data and the action number
     * as data_extra_1. An invalid path or action skips the request and returns ERROR_UNKNOWN;
     * otherwise the reply decides.
     */
    public int consumeRights(String path, int action) {
        int rightsStatus = ERROR_UNKNOWN;
        Log.v(TAG, "consumeRights : " + path + " with action " + action);
        if (null == path || path.equals("")) {
            Log.e(TAG, "consumeRights : Given path is not valid");
        } else if (!Action.isValid(action)) {
            Log.e(TAG, "consumeRights : Given action is not valid");
        } else {
            // info request type handled by the OMA DRM plugin for consuming rights
            DrmInfoRequest request = new DrmInfoRequest(
                    2021,
                    MimeType.DRM_MIMETYPE_CONTENT_STRING);
            request.put("action", "consumeRights");
            request.put("data", path);
            request.put("data_extra_1", String.valueOf(action));
            DrmInfo info = mDrmManagerClient.acquireDrmInfo(request);
            byte[] data = info.getData();
            String message = "";
            if (data != null) {
                try {
                    message = new String(data, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG,
                            "Unsupported encoding type of the returned DrmInfo data");
                }
            }
            Log.v(TAG, "consumeRights : >" + message);
            // Only a reply that decodes to exactly success in US-ASCII gives ERROR_NONE. Any other
            // text, or no data, leaves ERROR_UNKNOWN.
            if ("success".equals(message)) {
                rightsStatus = ERROR_NONE;
            }
        }
        return rightsStatus;
    }

    public static boolean isDrm(String filePath) {
        boolean result = false;
        if (isMTKDrmEnable() && !TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("http://")
                    || filePath.startsWith("https://")
                    || filePath.startsWith("rtsp://") || filePath.endsWith(".sdp")) {
                Log.w(TAG, "streaming url " + filePath + " can not be handled by drm");
            } else {
                if (filePath.startsWith("content://")) {
                    filePath = mMtkDrmManager.convertUriToPath(Uri.parse(filePath));
                } else if (filePath.startsWith("file://")) {
                    int start_index = "file://".length();
                    filePath = filePath.substring(start_index);
                }

                FileInputStream fis = null;
                if (null != filePath) {
                    try {
                        fis = new FileInputStream(filePath);
                        // Up to 1000 bytes are read. An empty file makes count -1, which only
                        // enters the separate-delivery bound check.
                        byte[] buffer = new byte[1000];
                        int count = fis.read(buffer);
                        result = isDrm(buffer, 0, count);
                    } catch (IOException e) {
                        Log.e(TAG, "fail to create input stream for file: " + filePath);
                    } finally {
                        if (null != fis) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Log.i(TAG, "file " + filePath + ", drm status = " + result);
            }
        }
        return result;
    }

    /**
     * True when the first 100 bytes, read as default-charset text, contain MTK_FL_cid or
     * MTK_CD_cid, or when getSDRawDrmScheme finds the separate-delivery layout. buffer must hold
     * at least 100 bytes, as the 1000-byte buffers of the callers do.
     */
    public static boolean isDrm(byte[] buffer, int offset, int count)
            throws NullPointerException, ArrayIndexOutOfBoundsException {
        boolean result = false;
        int scheme;

        String head = new String(buffer, 0, 100);
        if (null == head
                || (!head.contains("MTK_FL_cid")
                && !head.contains("MTK_CD_cid"))) {
            scheme = getSDRawDrmScheme(buffer, offset, count);
            if (scheme != Scheme.DRM_SCHEME_NOT_PROTECTED) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A null or empty URI gives false, and a URI that isDrm does not recognise is allowed. DRM
     * content is allowed only when TRANSFER rights are RIGHTS_VALID.
     */
    public boolean isAllowForward(Uri uri) {
        boolean forward = false;

        if (uri == null || Uri.EMPTY == uri) {
            Log.v(TAG, "uri is null or empty");
            return false;
        } else {
            if (!isDrm(uri)) {
                // Not a drm file at all. Do not perform drm operation
                Log.d(TAG, String.format("not a drm content file %s",
                        uri.toString()));
                forward = true;
            } else {
                forward = false;
                int action = Action.TRANSFER;
                int status = checkRightsStatus(uri, action);
                if (status == RightsStatus.RIGHTS_VALID) {
                    forward = true;
                }

                if (forward) {
                    Log.i(TAG, "uri: " + uri.toString()
                            + " is allowed for forwarding ");
                } else {
                    Log.i(TAG, "uri: " + uri.toString()
                            + " is not allowed for forwarding ");
                }
            }
        }

        return forward;
    }

    /**
     * Formats the string resource with the file's last name component, so /x/song.dcf supplies
     * song.dcf, and shows the result on mContext. A missing resource or a bad format is caught and
     * printed.
     */
    public void showToast(int resId, String path) {
        Log.i(TAG, "show toast " + path);
        try {
            String message = String.format(mContext.getString(resId), new File(path).getName());
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the file and applies only the separate-delivery sniff, so files recognised only by the
     * text markers in isDrm(byte[]) give false. A file that cannot be opened or read gives false.
     */
    public static boolean isDrmSD(String filePath) {
        FileInputStream fis = null;
        boolean result = false;
        int scheme;

        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1000];
            int count = fis.read(buffer);

            scheme = getSDRawDrmScheme(buffer, 12, count);
            if (scheme == DRM_SCHEME_OMA1_SD) {
                result = true;
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to create input stream for file: " + filePath);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns the license expiry in seconds from the constraints for the file's own action. With
     * no constraints at all, the default string 0 makes the result 0.
     */
    public long getTimeConstraint(String filepath) {
        String timeConstraintStr = "0";
        ContentValues cv = getConstraintFromFilePath(filepath);
        if (cv != null) {
            timeConstraintStr = cv
                    .getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
            Log.i(TAG, "getTimeConstraint getTimeInSecondes:= "
                    + timeConstraintStr);
        }
        Log.i(TAG, "  timeConstraintStr " + timeConstraintStr);
        return Long.valueOf(timeConstraintStr);
    }

    /**
     * True only when the constraints carry a remaining repeat count above zero; drmSetAsWallpaper
     * refuses such content.
     */
    public boolean hasCountConstraint(String filePath) {
        ContentValues cv = getConstraintFromFilePath(filePath);
        if (cv != null
                && cv.containsKey(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT)) {
            int count = cv
                    .getAsInteger(DrmStore.ConstraintsColumns.REMAINING_REPEAT_COUNT);
            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the action before asking for constraints: the client's original MIME type first,
     * else a type guessed from the extension, else DEFAULT. For example, a null client answer for
     * /x/song.mp3 uses the extension mp3, which MimeTypeMap maps to audio/mpeg, so PLAY is used.
     * An IllegalArgumentException from the client is treated like a null type.
     */
    public ContentValues getConstraintFromFilePath(String filePath) {
        String original_mimetype = null;
        int action = Action.DEFAULT;
        try {
            original_mimetype = mDrmManagerClient
                    .getOriginalMimeType(filePath);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "fail to get mimetype");
        }

        String mimetype;
        if (original_mimetype == null) {
            // Without a dot, lastIndexOf gives -1 and the whole path becomes the extension string.
            int index = filePath.lastIndexOf(".");
            String extension = filePath.substring(index + 1);
            mimetype = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension);
        } else {
            mimetype = original_mimetype;
        }
        if (mimetype != null) {
            action = getAction(mimetype);
        }
        return mDrmManagerClient.getConstraints(filePath, action);
    }

    /**
     * True when LICENSE_START_TIME or LICENSE_EXPIRY_TIME is present and positive, with the start
     * time tested first. Any exception, including a null or unparsable value, yields false.
     */
    public boolean hasTimeConstraint(String filePath) {
        try {
            ContentValues cv = getConstraintFromFilePath(filePath);
            if (cv != null
                    && cv.containsKey(DrmStore.ConstraintsColumns.LICENSE_START_TIME)) {
                long startTime = Long
                        .valueOf((String) cv
                                .getAsString(DrmStore.ConstraintsColumns.LICENSE_START_TIME));
                if (startTime > 0) {
                    return true;
                }
            }
            if (cv != null
                    && cv.containsKey(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME)) {
                long endTime = Long.valueOf((String) cv
                        .getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME));
                if (endTime > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            Log.e(TAG, "DRM hasTimeConstraint Exception = " + ex);
            return false;
        }
    }

    /**
     * True when the metadata method is 2 or 4; DRM_SCHEME_OMA1_CD can be compared with the
     * metadata value because both equal 2. A null or empty path gives false, since
     * TextUtils.isEmpty accepts null.
     */
    public boolean isValidCDSDType(String filePath) {
        boolean result = false;
        if (TextUtils.isEmpty(filePath)) {
            result = false;
        } else if ((DRM_SCHEME_OMA1_CD == getMethod(filePath))
                || (4 == getMethod(filePath))) {
            // metadata method 4 marks separate delivery
            result = true;
        }
        return result;
    }

    /**
     * Promotes the path staged by drmSetAsWallpaper. A staged path that is set and differs from
     * the current wallpaper path becomes both the current and the rights-over path and is checked
     * at once. The parameter shadows the mContext field, and watchingDrmWallpaperStatus then
     * stores it there.
     */
    public void setDrmWallpaperFilepath(Context mContext) {
        String cropimage_path = Settings.System.getString(mContext.getContentResolver(),
                MtkDrmManager.CROPIMAGE_FILEPATH);
        String wallpaper_path = Settings.System.getString(mContext.getContentResolver(),
                MtkDrmManager.WALLPAPER_FILEPATH);
        Log.i(TAG, "setDrmWallpaperFilePath cropimage " + cropimage_path);
        Log.i(TAG, "setDrmWallpaperFilePath wallpaper_path " + wallpaper_path);

        if (cropimage_path != null && !cropimage_path.equals(wallpaper_path)) {
            Settings.System.putString(mContext.getContentResolver(),
                    MtkDrmManager.WALLPAPER_FILEPATH,
                    cropimage_path);
            Settings.System.putString(mContext.getContentResolver(),
                    MtkDrmManager.WALLPAPER_FILEPATH_RIGHTS_OVER,
                    cropimage_path);
            watchingDrmWallpaperStatus(mContext, cropimage_path);
        }

        // Emptied after every call, so a staged path is promoted at most once.
        Settings.System.putString(mContext.getContentResolver(),
                MtkDrmManager.CROPIMAGE_FILEPATH, "");
    }

    /**
     * Empties the current and staged wallpaper keys. WALLPAPER_FILEPATH_RIGHTS_OVER is left alone
     * here; deleteDrmWallpaper sets it to null itself.
     */
    public void clearDrmWallpaperFilepath(Context mContext) {
        Settings.System.putString(mContext.getContentResolver(),
                MtkDrmManager.WALLPAPER_FILEPATH, "");
        Settings.System.putString(mContext.getContentResolver(),
                MtkDrmManager.CROPIMAGE_FILEPATH, "");
    }

    /**
     * Refuses with a toast when display rights are not valid or a repeat count applies. Otherwise
     * it stages the path under CROPIMAGE_FILEPATH and WALLPAPER_FILEPATH_RIGHTS_OVER, consumes
     * rights for it and returns true. The consume and the true result happen even if the first
     * settings write fails.
     */
    public boolean drmSetAsWallpaper(Context context, String filePath) {
        boolean set = false;
        Log.i(TAG, "enter drmSetWallpaper ");
        if (mDrmManagerClient.checkRightsStatus(filePath,
                Action.DISPLAY) != RightsStatus.RIGHTS_VALID) {
            String toastMsg = String.format("", filePath);
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        } else if (hasCountConstraint(filePath)) {
            String toastMsg = String.format("", filePath);
            Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
        } else {
            if (Settings.System.putString(context.getContentResolver(),
                    MtkDrmManager.CROPIMAGE_FILEPATH,
                    filePath)) {
                Settings.System.putString(context.getContentResolver(),
                        MtkDrmManager.WALLPAPER_FILEPATH_RIGHTS_OVER,
                        filePath);
                Log.i(TAG, "drmSetAsWallpaper  successful" + filePath);
            } else {
                Log.i(TAG, "drmSetAsWallpaper faile" + filePath);
            }
            consumeRights(filePath);
            set = true;
        }
        return set;
    }

    /**
     * Clears the system wallpaper only when WALLPAPER_FILEPATH equals filepath, then nulls the
     * rights-over key, empties the path keys and returns true. A different or null stored path, or
     * any failure while clearing, returns false.
     */
    public boolean deleteDrmWallpaper(Context context, String filepath) {
        String wallpaper = Settings.System.getString(
                context.getContentResolver(),
                MtkDrmManager.WALLPAPER_FILEPATH);
        Log.i(TAG, "deletedrmwallpaper wallpaper:" + wallpaper);
        Log.i(TAG, "deletedrmwallpaper filepath:" + filepath);
        if (wallpaper != null) {
            try {
                if (wallpaper.equals(filepath)) {
                    WallpaperManager wallpaperMgr = (WallpaperManager) context
                            .getSystemService(Context.WALLPAPER_SERVICE);
                    wallpaperMgr.clear();
                    Settings.System
                            .putString(mContext.getContentResolver(),
                                    MtkDrmManager.WALLPAPER_FILEPATH_RIGHTS_OVER,
                                    null);
                    clearDrmWallpaperFilepath(context);
                    return true;
                }
            } catch (Exception ex) {
                Log.e(TAG, "Clear DRM wallpaper failed. " + ex);
            }
        }
        return false;
    }

    /**
     * Stores the context and queues an immediate ringtone check for uri on the worker thread.
     */
    public void checkDrmRingtoneStatus(Context context, String uri) {
        mContext = context;
        if (mEventHandler != null) {
            Message msg = mEventHandler.obtainMessage(
                    ACTION_CHECK_DRM_RINGTONE_INFO, uri);
            mEventHandler.sendMessage(msg);
        }
    }

    /**
     * Replaces any queued ringtone check with one five seconds out. watchStatus calls it with mUri
     * after a negative delta, or after consuming on content that turns out to be time-limited.
     */
    public void checkDrmRingtoneStatusDelay(Context context, String uri) {
        mContext = context;
        if (mEventHandler != null) {
            mEventHandler.removeMessages(ACTION_CHECK_DRM_RINGTONE_INFO);
            Message msg = mEventHandler.obtainMessage(
                    ACTION_CHECK_DRM_RINGTONE_INFO, uri);
            mEventHandler.sendMessageDelayed(msg, 5000);
        }
    }

    /**
     * Runs only while external storage is mounted, read-write or read-only. It resolves uri to a
     * path and watches the voice ringtone, the video call ringtone or both. Which one depends on
     * whether drm_audio_set_as_ringtone or drm_video_set_as_ringtone equals that path. Any
     * exception, including an unresolvable URI, is logged and ends the check.
     */
    private void watchingDrmRingtoneStatus(Context context, String uri) {
        Log.d(TAG, "enter watchingDrmRingtoneStatus uri= " + uri);
        mContext = context;
        mUri = uri;

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)
                || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            try {
                String beforeAudioRingtoneFilePath;
                String beforeVedioRingtoneFilePath;
                ContentResolver cr = mContext.getContentResolver();
                // One ContentValues object is shared by both watchStatus calls, so entries put
                // during the voice ringtone pass are still present in the video call pass.
                ContentValues values = new ContentValues(3);

                if (mDrmManagerClient == null) {
                    Log.w(TAG, "mDrmManagerClient is null,new a mDrmManagerClient instance");
                    mDrmManagerClient = new DrmManagerClient(mContext);
                }

                String ringtonePath = convertUriToPath(Uri.parse(mUri));
                Log.i(TAG, "ringtonePath:" + ringtonePath);
                beforeAudioRingtoneFilePath = Settings.System.getString(cr,
                        "drm_audio_set_as_ringtone");
                Log.w(TAG, "beforeAudioRingtoneFilePath:" + beforeAudioRingtoneFilePath);
                beforeVedioRingtoneFilePath = Settings.System.getString(cr,
                        "drm_video_set_as_ringtone");

                if (beforeAudioRingtoneFilePath != null && ringtonePath != null
                        && beforeAudioRingtoneFilePath.equals(ringtonePath)) {
                    Log.w(TAG, "Watching status of voice_call_ringtone, ringtonePath:"
                            + ringtonePath);
                    watchStatus(mContext, ringtonePath, "ringtone", cr, values);
                }

                if (beforeVedioRingtoneFilePath != null && ringtonePath != null
                        && beforeVedioRingtoneFilePath.equals(ringtonePath)) {
                    Log.w(TAG, "Watching status of video_call_ringtone, ringtonePath:"
                            + ringtonePath);
                    watchStatus(mContext, ringtonePath, "video_call", cr, values);
                }
            } catch (Exception e) {
                Log.e(TAG, "clear drm ringtone fail. ", e);
            }
        } else {
            Log.d(TAG, "watchingDrmRingtoneStatus status.equals(" +
                    "Environment.MEDIA_MOUNTED_READ_ONLY)");
        }
    }

    /**
     * Maps setting names to RingtoneManager types. video_call, unknown names, null and the empty
     * string all give -1, so watchStatus skips the RingtoneManager fallback for them.
     */
    public int getRingtoneTypeFromName(String name) {
        int type = -1;
        if (null == name || name.equals("")) {
            return type;
        } else if (name.equals("ringtone")) {
            type = RingtoneManager.TYPE_RINGTONE;
        } else if (name.equals("notification_sound")) {
            type = RingtoneManager.TYPE_NOTIFICATION;
        } else if (name.equals("alarm_alert")) {
            type = RingtoneManager.TYPE_ALARM;
        }

        return type;
    }

    /**
     * When the ringtone file is gone or PLAY rights are not valid, it resets the setting named by
     * typeName to the profile default and clears the DRM marker setting. It then shows a toast
     * and, if the entry remains in the media store, clears its ringtone flags. Otherwise it
     * schedules like the wallpaper watcher, using mUri for the constraint query and the delayed
     * recheck.
     */
    public void watchStatus(Context mContext, String ringtonePath, String typeName,
            ContentResolver cr, ContentValues values) {
        Log.d(TAG, "watchStatus  mUri= " + mUri + " ringtonePath " + ringtonePath);
        Log.d(TAG, "watchingDrmRingtoneStatus audio_CALL:" +
                (checkRightsStatus(ringtonePath, Action.PLAY)));
        if (!(new File(ringtonePath).exists()) ||
                (checkRightsStatus(ringtonePath, Action.PLAY)
                != RightsStatus.RIGHTS_VALID)) {
            Log.w(TAG, "Drm file deleted or without valid right, get the default ringtone uri for:"
                    + typeName);
            Uri defaultringtoneuir = null;
            try {
                // getDefaultRingtoneUri looks the default up by audio profile; any exception
                // leaves null, so the type fallback below can apply.
                defaultringtoneuir = getDefaultRingtoneUri(mContext, typeName);
            } catch (Exception ex) {

                defaultringtoneuir = null;
                Log.d(TAG, "@watchStatus | getDefaultRingtoneUri error:" + ex);
            }

            // Emptying the marker stops later checks from matching this path, since
            // watchingDrmRingtoneStatus compares against it.
            if (typeName.equals("ringtone")) {
                Settings.System.putString(cr, "drm_audio_set_as_ringtone", "");
                Log.d(TAG, "watchingDrmRingtoneStatus audio_CALL:" + ringtonePath);
            }
            if (typeName.equals("video_call")) {
                Settings.System.putString(cr, "drm_video_set_as_ringtone", "");
                Log.d(TAG, "watchingDrmRingtoneStatus VIDEO_CALL:" + ringtonePath);
            }

            Log.d(TAG, "watchingDrmRingtoneStatus  defaultringtoneuir= " + defaultringtoneuir);

            int type = getRingtoneTypeFromName(typeName);
            // type > 0 excludes -1, so video_call keeps a null URI and its setting is emptied
            // below.
            if (defaultringtoneuir == null && type > 0) {
                defaultringtoneuir = RingtoneManager.getDefaultRingtoneUri(mContext, type);
                Log.d(TAG, "defaultringtoneuir = " + defaultringtoneuir
                        + ", not available, use default ringtone!");
            }

            if (defaultringtoneuir == null) {
                Settings.System.putString(cr, typeName, "");
            } else {
                Settings.System.putString(cr, typeName, defaultringtoneuir.toString());
                Log.d(TAG, "watchingDrmRingtoneStatus  = " + defaultringtoneuir.toString());
            }

            ContentValues tempvalues;
            tempvalues = new ContentValues(1);
            // Marks the default as a ringtone in the media store; a null default URI makes update
            // throw, which is caught.
            if ("ringtone".equalsIgnoreCase(typeName) ||
                    "video_call".equalsIgnoreCase(typeName)) {
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1");
                try {
                    cr.update(defaultringtoneuir, values, null, null);
                } catch (Exception ex) {
                    Log.d(TAG, "@watchStatus | update defaultringtoneuir error:" + ex);
                }
            }
            Log.e(TAG, "clear drm ringtone");
            Uri ringtoneUri = null;
            try {
                ringtoneUri = getUri(mContext, ringtonePath);
            } catch (Exception e) {
                Log.e(TAG, "get ringtone path fail,set the uri = null!");
                ringtoneUri = null;
            }
            // The deleted branch needs both the file to be missing and isRingtoneExist to report
            // false for its URI; it then asks the scanner to refresh the path. Otherwise the
            // forbidden message is shown and the DRM entry's flags are cleared.
            if (!(new File(ringtonePath).exists())
                    && !RingtoneManager.isRingtoneExist(mContext, ringtoneUri)) {
                Log.w(TAG, "drm ringtone file is deleted.");
                refreshMediaStore(mContext, ringtonePath);

                String toastMsg = String.format(
                        mContext.getString(com.decarta.android.R.string.drm_ringtone_expired),
                        ringtonePath);
                try {
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e(TAG, "Toast error!" + ex);
                }
            } else {
                Log.e(TAG, "ringtonePath : " + ringtonePath + "is exsited and show toast");
                String toastMsg = String.format(
                        mContext.getString(com.decarta.android.R.string.drm_ringtone_forbidden),
                        ringtonePath);
                try {
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e(TAG, "Toast error!" + ex);
                }
                Log.w(TAG, "set the drm IS_RINGTONE,IS_ALARM,IS_NOTIFICATION to 0");
                // These puts override the IS_RINGTONE value of 1 placed in the shared values
                // above, so the update of mUri carries all three flags as 0. An error from the
                // update reaches the catch in watchingDrmRingtoneStatus.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, "0");
                values.put(MediaStore.Audio.Media.IS_ALARM, "0");
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, "0");
                cr.update(Uri.parse(mUri), values, null, null);
            }
        } else {
            // Rights are valid here. Constraints are read through mUri for PLAY, and delta is
            // derived as in watchingDrmWallpaperStatus but is not capped at the interval until
            // expiry.
            if (ringtonePath != null && ringtonePath.length() > 0) {
                if (mDrmManagerClient == null) {
                    MtkDrmManager.getInstance(mContext);
                }
                ContentValues cv = mDrmManagerClient.
                        getConstraints(Uri.parse(mUri), Action.PLAY);
                if (cv != null) {
                    long rightsEndtime = Long.valueOf(
                            (String) cv.getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME)
                            );
                    if (rightsEndtime > 0) {
                        drmConstraintsTime = getTimeConstraint(ringtonePath);
                        byte[] data = new byte[1];
                        data[0] = 0;
                        // extra DRM info request for the trusted secure time
                        DrmInfo drmInfo = new DrmInfo(
                                2009, data,
                                MimeType.DRM_MIMETYPE_CONTENT_STRING);
                        DrmInfoStatus drmStatus = mDrmManagerClient
                                .processExtraDrmInfoSync(drmInfo);
                        if (drmStatus != null &&
                                drmStatus.statusCode == DrmInfoStatus.STATUS_OK) {
                            try {
                                byte[] currentTime = drmStatus.data.getData();
                                if (currentTime != null) {
                                    drmTrustSecureTime = Long.valueOf(
                                            new String(currentTime, "US-ASCII"));
                                }
                            } catch (NumberFormatException nfe) {
                                Log.i(TAG, "The drm secure time is invalid-need-synchronization!");
                                drmTrustSecureTime = -1;
                            } catch (Exception e) {
                                Log.i(TAG, "Got an other Exception.");
                                drmTrustSecureTime = -1;
                            }
                            if (drmTrustSecureTime == -1L) {
                                Log.d(TAG, "can not get trust drm time");
                            }
                            Log.d(TAG, "drmConstraintsTime := " + drmConstraintsTime + " date: "
                                    + toDateTimeString(drmConstraintsTime));
                            Log.d(TAG, "drmTrustSecureTime := " + drmTrustSecureTime + " date: "
                                    + toDateTimeString(drmTrustSecureTime));
                            long systemTime = (long) (System.currentTimeMillis() / 1000.0);
                            long offset = 0L;
                            if (drmTrustSecureTime != -1) {
                                offset = drmTrustSecureTime - systemTime;
                            }
                            long delta = (drmConstraintsTime - drmTrustSecureTime + offset) * 1000;
                            Log.d(TAG, ("watchStatus drmConstraintsTime - drmTrustSecureTime + ")
                                    + ("offset = delta: ") + delta);
                            if (delta < 0) {
                                Log.w(TAG, "delta < 0, recheck drm ringtone, mUri = "
                                        + mUri.toString());
                                checkDrmRingtoneStatusDelay(mContext, mUri);
                            } else {
                                // The broadcast action follows typeName; other names send nothing.
                                if (typeName.equals("ringtone")) {
                                    Intent it = new Intent(ACTION_SET_RINGTONE_CHECKER);
                                    Log.d(TAG, "watchtrustingDrmRingtoneStatus " +
                                            "ACTION_SET_RINGTONE_CHECKER:" + ringtonePath);
                                    Bundle bl = new Bundle();
                                    bl.putLong("delta", delta);
                                    it.putExtras(bl);
                                    mContext.sendBroadcast(it);
                                }
                                if (typeName.equals("video_call")) {
                                    Intent it = new Intent(ACTION_SET_VIDEO_RINGTONE_CHECKER);
                                    Log.d(TAG, "watchingDrmRingtoneStatus " +
                                            "ACTION_SET_VIDEO_RINGTONE_CHECKER:" + ringtonePath);
                                    Bundle bl = new Bundle();
                                    bl.putLong("delta", delta);
                                    it.putExtras(bl);
                                    mContext.sendBroadcast(it);
                                }
                            }
                        }
                    } else {
                        // Without an expiry, DRM_SCHEME_OMA1_CD or separate-delivery content has
                        // rights consumed, and a delayed recheck is queued if a time limit now
                        // applies.
                        if (isValidCDSDType(ringtonePath)) {
                            Log.d(TAG, "filepath=: " + ringtonePath
                                    + " has interval constraint, consume drm right!");
                            consumeRights(ringtonePath);
                            if (hasTimeConstraint(ringtonePath)) {
                                checkDrmRingtoneStatusDelay(mContext, mUri);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the media scanner to rescan the path so the media store can react to the deleted file.
     */
    public void refreshMediaStore(Context context, String filePath) {
            Log.w(TAG, "refreshMediaStore for filePath:" + filePath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(filePath))));
    }

    /**
     * Takes the active audio profile key from settings and strips its mtk_audioprofile_ prefix;
     * mtk_audioprofile_meeting gives meeting, and a null or empty key gives general. It reads the
     * default file name from a system property keyed by profile and resolves it with parsePath.
     * Only ringtone, video_call and notification_sound are handled; other types, such as
     * alarm_alert, return null.
     */
    public Uri getDefaultRingtoneUri(Context mContext, String type) {
        String activeProfileKey = Settings.System.getString(mContext.getContentResolver(),
                "mtk_audioprofile_active");
        String profileName;
        if ("".equals(activeProfileKey) || activeProfileKey == null) {
            profileName = "general";
        } else {
            profileName = activeProfileKey.replace("mtk_audioprofile_", "");
        }

        Uri defaultringtoneuri = null;
        Log.i(TAG, "@getDefaultRingtoneUri | activeProfileKey = " + activeProfileKey
                + " | profileName = " + profileName);

        if ("ringtone".equals(type) ||
                "video_call".equals(type)) {
            String defaultRingtone = android.os.SystemProperties.get("ro_voice_ringtone_uri_"
                    + profileName);
            defaultringtoneuri = parsePath(mContext, defaultRingtone, "ringtones");
        }

        if ("notification_sound".equals(type)) {
            String defaultRingtone = android.os.SystemProperties.get("ro_notification_uri_"
                    + profileName);
            defaultringtoneuri = parsePath(mContext, defaultRingtone, "notifications");
        }
        return defaultringtoneuri;
    }

    /**
     * True only when the query returns a cursor with at least one row. Any exception gives false,
     * and the cursor is closed in every case.
     */
    public static boolean isUriExisted(Context mContext, Uri uri) {

        String[] projection = {
                MediaStore.MediaColumns.DATA
        };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if (null == cursor || 0 == cursor.getCount() || !cursor.moveToFirst()) {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Tests the ringtone, notification and alarm bits in that order, then bit 8, and the first
     * match wins. A type carrying both the ringtone and notification bits gives ringtone, and no
     * matching bit gives null.
     */
    public static String getRingtoneStrType(int type) {
        String strType = null;
        if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
            strType = "ringtone";
        } else if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
            strType = "notification_sound";
        } else if ((type & RingtoneManager.TYPE_ALARM) != 0) {
            strType = "alarm_alert";
        } else if ((type & 8) != 0) {
            // video call ringtone type bit
            strType = "video_call";
        }
        return strType;
    }

    /**
     * Returns the resource id, 0 when not found, and logs its value for the bool, string and
     * integer types.
     */
    private int getIdentifier(Resources res, String name, String defType, String defPackage) {
        int id = res.getIdentifier(name, defType, defPackage);
        if (id == 0) {
            Log.d(TAG, name + ": id= " + 0);
        } else if ("bool".equals(defType)) {
            Log.d(TAG, name + ": i =" + id + "  value =" + res.getBoolean(id));

        } else if ("string".equals(defType)) {
            Log.d(TAG, name + ": i =" + id + "  value =" + res.getString(id));
        } else if ("integer".equals(defType)) {
            Log.d(TAG, name + ": i =" + id + "  value =" + res.getInteger(id));
        }
        return id;
    }

    /**
     * An empty name, or silent in any letter case, becomes the literal silent, which getUri then
     * looks up as a path. Any other name becomes a file in a fixed audio directory, under the
     * subfolder given by type, such as ringtones.
     */
    private Uri parsePath(Context mContext, String path, String type) {
        Log.i(TAG, "@parsePath | path = " + path + " | type = " + type);
        String fullPath;
        if ("".equals(path) || "silent".equalsIgnoreCase(path)) {
            fullPath = "silent";
        } else {
            fullPath = "/custpack/JRD_custres/audio/" + type + "/" + path;
        }
        Log.d(TAG, "fullPath = " + fullPath);
        Log.d(TAG, "uri = " + getUri(mContext, fullPath));
        return getUri(mContext, fullPath);
    }

    /**
     * Searches the internal audio table first, then the external one, and builds the content URI
     * from the first row's _ID. For example, _ID 42 in the internal table gives the internal audio
     * URI with /42 appended. No match in either table gives null.
     */
    private Uri getUri(Context mContext, String path) {
        String uriString;
        Cursor cursor = getInternalRingtones(mContext, path);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                uriString = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/"
                        + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                return Uri.parse(uriString);
            } else {
                cursor.close();
            }
        }

        cursor = getMediaRingtones(mContext, path);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                uriString = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"
                        + cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                return Uri.parse(uriString);
            } else {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Selects audio rows whose DATA column equals path exactly, ordered by TITLE_KEY.
     */
    private Cursor getInternalRingtones(Context mContext, String path) {
        return mContext.getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                        "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
                        MediaStore.Audio.Media.TITLE_KEY
                }, MediaStore.Audio.Media.DATA + "=?", new String[] {
                        path
                }, MediaStore.Audio.Media.TITLE_KEY);
    }

    /**
     * Runs the same exact-path query on the external audio table, and returns null when external
     * storage is neither mounted nor mounted read-only.
     */
    private Cursor getMediaRingtones(Context mContext, String path) {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)
                || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return mContext.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.TITLE_KEY
                    }, MediaStore.Audio.Media.DATA + "=?", new String[] {
                            path
                    }, MediaStore.Audio.Media.TITLE_KEY);
        }
        return null;
    }

    /**
     * Action codes passed to checkRightsStatus, getConstraints and the consume request; getAction
     * produces only PLAY or DISPLAY.
     */
    public static class Action {
        public static final int DEFAULT = 0x00;
        public static final int PLAY = 0x01;
        public static final int RINGTONE = 0x02;
        public static final int TRANSFER = 0x03;
        public static final int OUTPUT = 0x04;
        public static final int PREVIEW = 0x05;
        public static final int EXECUTE = 0x06;
        public static final int DISPLAY = 0x07;
        public static final int PRINT = 0x08;
        public static final int WALLPAPER = 0x09;

        /**
         * Accepts exactly the ten codes above, 0 through 9; consumeRights(String, int) rejects
         * anything else.
         */
        static boolean isValid(int action) {
            switch (action) {
                case DEFAULT:
                case PLAY:
                case RINGTONE:
                case TRANSFER:
                case OUTPUT:
                case PREVIEW:
                case EXECUTE:
                case DISPLAY:
                case PRINT:
                case WALLPAPER:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Rights status values; the checks in this class compare results only with RIGHTS_VALID.
     */
    public static class RightsStatus {
        public static final int RIGHTS_VALID = 0x00;
        public static final int RIGHTS_INVALID = 0x01;
        public static final int RIGHTS_EXPIRED = 0x02;
        public static final int RIGHTS_NOT_ACQUIRED = 0x03;
        public static final int SECURE_TIMER_INVALID = 0x04;
    }

    /**
     * getMethod returns DRM_SCHEME_NOT_PROTECTED when the metadata has no method, and
     * getSDRawDrmScheme returns it for headers it does not recognise.
     */
    public static class Scheme {
        public static final int DRM_SCHEME_NOT_PROTECTED = 0x00;

        public static final int DRM_SCHEME_OMA1_FL = 0x01;

        public static final int DRM_SCHEME_OMA1_CD = 0x02;

        public static final int DRM_SCHEME_OMA1_SD = 0x03;
    }

    /**
     * DRM_MIMETYPE_CONTENT_STRING is the MIME type attached to the secure-time DrmInfo and to the
     * consume DrmInfoRequest.
     */
    public static class MimeType {
        public static final String DRM_MIMETYPE_MESSAGE_STRING =
                "application/vnd.oma.drm.message";

        public static final String DRM_MIMETYPE_CONTENT_STRING =
                "application/vnd.oma.drm.content";

        public static final String DRM_MIMETYPE_RIGHTS_XML_STRING =
                "application/vnd.oma.drm.rights+xml";

        public static final String DRM_MIMETYPE_RIGHTS_WBXML_STRING =
                "application/vnd.oma.drm.rights+wbxml";

        public static final String DRM_MIMETYPE_DCF_STRING =
                "application/vnd.oma.drm.dcf";

        public static final String DRM_MIMETYPE_DD_STRING =
                "application/vnd.oma.dd+xml";
    }

    /**
     * Prefix strings with the same values as the outer class's MIME_HAED_IMAGE, MIME_HEAD_AUDIO
     * and MIME_HEAD_VIDEO constants.
     */
    public static class MimePrefix {
        public static final String VIDEO = "video/";

        public static final String AUDIO = "audio/";

        public static final String IMAGE = "image/";
    }
}
