package com.ralsalia.omadrm;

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
import android.drm.DrmManagerClient;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.net.Uri;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mediatek.dcfdecoder.DcfDecoder;
import com.mediatek.omadrm.OmaDrmUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MtkDrmManager {
    private static final int ACTION_CHECK_DRM_RINGTONE_INFO = 1003;
    private static final int ACTION_CHECK_DRM_WALLPAPER_INFO = 1004;
    public static final String ACTION_SET_RINGTONE_CHECKER = "jrdcom.intent.action.SET_RINGTONE_CHECKER";
    public static final String ACTION_SET_VIDEO_RINGTONE_CHECKER = "jrdcom.intent.action.SET_VIDEO_RINGTONE_CHECKER";
    public static final String ACTION_SET_WALLPAPER_CHECKER = "jrdcom.intent.action.SET_WALLPAPER_CHECKER";
    public static final String CONSTRAINT_TYPE = "constraint_type";
    public static final String CONTENT_VENDOR = "drm_content_vendor";
    public static final String CROPIMAGE_FILEPATH = "drm_cropimage_filepath";
    public static final int DRMFRAMEWORKS_NULL = -1;
    public static final String DRM_CONTENT_DESCRIPTION = "drm_content_description";
    public static final String DRM_CONTENT_NAME = "drm_content_name";
    public static final String DRM_CONTENT_URI = "drm_content_uri";
    public static final String DRM_DATA_LEN = "drm_dataLen";
    public static final String DRM_ICON_URI = "drm_icon_uri";
    public static final String DRM_METHOD = "drm_method";
    public static final String DRM_OFFSET = "drm_offset";
    /**
     * Values returned by getDrmScheme; together with DRMFRAMEWORKS_NULL (-1) they are the only
     * results it can give.
     */
    public static final int DRM_SCHEME_OMA1_CD = 2;
    public static final int DRM_SCHEME_OMA1_FL = 1;
    public static final int DRM_SCHEME_OMA1_SD = 3;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNKNOWN = -2000;
    public static final String MIME_HAED_IMAGE = "image/";
    public static final String MIME_HEAD_AUDIO = "audio/";
    public static final String MIME_HEAD_VIDEO = "video/";
    /**
     * Static and shared by every method, including the static ones; it is replaced each time init
     * runs, so calling init again changes the client for all callers.
     */
    private static DrmManagerClient mDrmManagerClient = null;
    private static MtkDrmManager mMtkDrmManager = null;
    /**
     * Cached result of the ro.drm.enable property; it stays null until isMTKDrmEnable first runs,
     * and then the property is not read again in this process.
     */
    private static Boolean mMTKDrmEable = null;
    public static final String RIGHTS_ISSUER = "drm_rights_issuer";
    public static final String TAG = "MtkDrmManager";
    public static final String TCT_IS_DRM = "is_drm";
    public static final int TRANSFER = 3;
    public static final String WALLPAPER_FILEPATH = "drm_wallpaper_filepath";
    public static final String WALLPAPER_FILEPATH_RIGHTS_OVER = "drm_wallpaper_filepath_rights_over";
    /**
     * Set by init; convertUriToPath uses it for media store queries and showToast uses it for
     * resources and toasts.
     */
    private Context mContext;
    HandlerThread mEventThread;
    private String mFilePath;
    private String mUri;
    private long drmConstraintsTime = -1;
    private long drmTrustSecureTime = -1;

    /**
     * Returns the singleton instance, creating it with the given context on
     * first use.
     * 
     * @param context
     * @return
     */
    public static MtkDrmManager getInstance(Context context) {
        // The first caller's context is kept; later calls return the same instance and ignore
        // their context argument.
        if (mMtkDrmManager == null) {
            mMtkDrmManager = new MtkDrmManager(context);
        }
        return mMtkDrmManager;
    }

    /**
     * keep private to ensure only one instance
     * 
     * @param context
     */
    private MtkDrmManager(Context context) {
        init(context);
    }

    /**
     * Creates the DrmManagerClient used by this manager and stores the
     * context.
     * 
     * @param context
     *            the context to associate with the object
     */
    public void init(Context context) {
        // Assigning the static field here means a second init on the singleton swaps the client
        // used everywhere in this class.
        mDrmManagerClient = new DrmManagerClient(context);
        this.mContext = context;
    }

    /**
     * Returns whether DRM is enabled, false if the check fails.
     */
    public static boolean isDrmEnabled() {
        // Any Exception or NoSuchMethodError raised while reading the property is logged and gives
        // false, so DRM is then treated as disabled.
        boolean result = false;
        try {
            result = isMTKDrmEnable();
        } catch (Exception e) {
            Log.e(TAG, "DRM fatal , no method 'isDrmEnabled' ");
            e.fillInStackTrace();
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "DRM fatal NoSuchMethodError, no method 'isDrmEnabled' ");
            e.fillInStackTrace();
        }
        return result;
    }

    private static boolean isMTKDrmEnable() {
        if (mMTKDrmEable == null) {
            // A missing property defaults to "true", so DRM counts as enabled unless the property
            // holds a value that parseBoolean does not read as true; parseBoolean ignores case, so
            // "TRUE" also enables it.
            mMTKDrmEable = Boolean.parseBoolean(SystemProperties.get("ro.drm.enable", "true"));
        }
        return mMTKDrmEable.booleanValue();
    }

    /**
     * Decodes in two passes: the first pass sets inJustDecodeBounds so only the width and height
     * are read, BitmapUtils.computeSampleSizeLarger turns them and targetSize into inSampleSize,
     * and the second pass decodes the pixels at that scale. The result is null for a null buffer,
     * and the second decode may also return null for data it cannot read.
     */
    private static Bitmap decode(byte[] buf, int targetSize) {
        if (buf == null) {
            Log.i(TAG, "DRM <decode> buffer == null, error args, return null");
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buf, 0, buf.length, opt);
        opt.inSampleSize = BitmapUtils.computeSampleSizeLarger(opt.outWidth, opt.outHeight, targetSize);
        opt.inJustDecodeBounds = false;
        BitmapUtils.setOptionsMutable(opt);
        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, opt);
        return bitmap;
    }

    public static Bitmap decodeSquareThumbnail(byte[] buffer, int targetSize) {
        Bitmap bitmap = decode(buffer, targetSize);
        if (bitmap == null) {
            return null;
        }
        // The crop side is the shorter edge of the decoded bitmap; for example, a 640x480 result
        // gives 480, and resizeAndCropCenter cuts a 480x480 square from the middle with its
        // recycle flag set to true.
        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return BitmapUtils.resizeAndCropCenter(bitmap, length, true);
    }

    public Bitmap getSquareThumbnailFromBuffer(byte[] buf, int targetSize) {
        if (buf == null) {
            return null;
        }
        return decodeSquareThumbnail(buf, targetSize);
    }

    /**
     * The original mime type picks the action through getAction, so images are checked for DISPLAY
     * and everything else for PLAY, including the empty string that getOriginalMimeType returns on
     * failure. Only RightsStatus.RIGHTS_VALID (0) counts as permission.
     */
    public boolean hasRightsToShow(Context mContext, String filepath) {
        String mimeType = getOriginalMimeType(filepath);
        int action = getAction(mimeType);
        int status = mDrmManagerClient.checkRightsStatus(filepath, action);
        return status == RightsStatus.RIGHTS_VALID;
    }

    /**
     * Checks rights before decrypting, then decrypts with consume set to false, so making a
     * thumbnail does not use up count-limited rights; a failed decryption gives null.
     */
    public Bitmap getDrmThumbnail(String filepath, int targetSize) {
        Bitmap bitmap = null;
        boolean hasRights = hasRightsToShow(mContext, filepath);
        if (!hasRights) {
            Log.e(TAG, "DRM <getDrmThumbnail> no rights to show, return");
            return bitmap;
        }
        if ((null != filepath) && !filepath.toLowerCase().endsWith(".dcf")
                && !filepath.toLowerCase().endsWith(".mudp")) {
            ;
        }
        DcfDecoder decoder = new DcfDecoder();
        byte[] buffer = decoder.forceDecryptFile(filepath, false);

        if (buffer == null) {
            Log.e(TAG, "DRM <getDrmThumbnail> buffer == null, return");
            return null;
        }
        Log.w(TAG, "DRM getDrmThumbnail ");
        bitmap = getSquareThumbnailFromBuffer(buffer, targetSize);
        return bitmap;
    }

    /**
     * Decrypts only when the path ends in .dcf or .mudp, in any case; a null path or any other
     * extension returns null without touching DcfDecoder.
     */
    public static byte[] forceDecryptFile(String filepath, boolean consume) {
        byte[] Buffer = null;

        if ((null != filepath)
                && (filepath.toLowerCase().endsWith(".dcf") || filepath.toLowerCase().endsWith(".mudp"))) {
            DcfDecoder decoder = new DcfDecoder();
            Buffer = decoder.forceDecryptFile(filepath, consume);

        }
        return Buffer;
    }

    /**
     * Same steps as getDrmThumbnail except that decryption passes consume set to true, so each
     * successful call can use up one of a limited number of rights.
     */
    public Bitmap getThumbnailConsume(String filepath, int targetSize) {
        Bitmap bitmap = null;
        boolean hasRights = hasRightsToShow(mContext, filepath);
        if (!hasRights) {
            Log.e(TAG, "DRM <getThumbnailConsume> no rights to show, return");
            return bitmap;
        }
        if ((null != filepath) && !filepath.toLowerCase().endsWith(".dcf")
                && !filepath.toLowerCase().endsWith(".mudp")) {
            ;
        }
        DcfDecoder decoder = new DcfDecoder();
        byte[] buffer = decoder.forceDecryptFile(filepath, true);
        if (buffer == null) {
            Log.e(TAG, "DRM <getThumbnailConsume> buffer == null, return");
            return null;
        }
        Log.e(TAG, "DRM getThumbnailConsume ");
        bitmap = getSquareThumbnailFromBuffer(buffer, targetSize);
        return bitmap;
    }

    /**
     * Decrypts without consuming rights and hands the whole plain buffer to Movie.decodeByteArray,
     * which builds an animated image; a null buffer from the decoder gives null.
     */
    public Movie getMovie(String filepath) {
        if ((null != filepath) && !filepath.toLowerCase().endsWith(".dcf")
                && !filepath.toLowerCase().endsWith(".mudp")) {
        }

        DcfDecoder decoder = new DcfDecoder();
        byte[] buffer = decoder.forceDecryptFile(filepath, false);
        if (buffer == null) {
            Log.i(TAG, "DRM getMovie buffer == null, return null");
            return null;
        }
        Log.w(TAG, "DRM getMovie ");
        return Movie.decodeByteArray(buffer, 0, buffer.length);
    }

    /**
     * Reads the rights issuer from the file's metadata. A value that starts with "http", which
     * also covers https, is opened with a VIEW intent so the user can get a new license; otherwise
     * the caller's drmtoast text is shown. Exceptions such as a missing activity are logged and
     * swallowed.
     */
    public void activateContent(Context context, String filepath, String drmtoast) {
        try {
            Log.w(TAG, "DRM activateContent ");
            ContentValues cv = mDrmManagerClient.getMetadata(filepath);
            String rightsIssuer = null;
            if ((cv != null) && cv.containsKey(RIGHTS_ISSUER)) {
                rightsIssuer = cv.getAsString(RIGHTS_ISSUER);
            }
            if ((rightsIssuer != null) && rightsIssuer.startsWith("http")) {
                final String rightsIssuerFinal = rightsIssuer;
                Log.d(TAG, "DRM activateContents: start to refresh license");
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(rightsIssuerFinal));
                context.startActivity(it);
            } else {
                Toast.makeText(context, drmtoast, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "isRightValid exception:" + e);
        }
    }

    /**
     * Gives the empty string both when there is no client and when the client returns null, so
     * getAction, which calls startsWith, never receives null from here.
     */
    public String getOriginalMimeType(String path) {
        String mimeType = "";
        if (mDrmManagerClient != null) {
            mimeType = mDrmManagerClient.getOriginalMimeType(path);
            Log.w(TAG, "DRM  getOriginalMimeType mimeType = " + mimeType);
            if (mimeType == null) {
                Log.w(TAG, "DRM #getOriginalMimeType(),"
                        + "mDrmManagerClient.getOriginalMimeType(path)" + " return null.path:" + path);
                mimeType = "";
            }
        }
        return mimeType;
    }

    /**
     * A null mime throws NullPointerException. For example, "image/jpeg" gives DISPLAY (7),
     * "audio/mpeg" and "video/mp4" give PLAY (1), and an unknown type such as "application/x" also
     * gives PLAY by default.
     */
    public static int getAction(String mime) {
        int action = Action.PLAY;
        if (mime.startsWith(MIME_HAED_IMAGE)) {
            action = Action.DISPLAY; // for gallery
        } else if (mime.startsWith(MIME_HEAD_AUDIO)) {
            action = Action.PLAY;
        } else if (mime.startsWith(MIME_HEAD_VIDEO)) {
            action = Action.PLAY;
        }
        return action;
    }

    public String getFileMimeType(String mAbsolutePath) {
        return getOriginalMimeType(mAbsolutePath);
    }

    /**
     * Delegates to OmaDrmUtils.overlapLockIcon with the shared client, so null is returned when
     * there is no client.
     */
    public Bitmap overlayDrmIconSkew(Resources resources, String iconPath, int action, int resourceId) {
        Log.w(TAG, "DRM  overlayDrmIconSkew  ");
        Bitmap drmThumbnailBackground = null;
        if (mDrmManagerClient != null) {
            drmThumbnailBackground = OmaDrmUtils.overlapLockIcon(mDrmManagerClient, resources, resourceId, iconPath);
        }
        return drmThumbnailBackground;
    }

    /**
     * Returns -1 when there is no client; -1 matches no RightsStatus value, so callers that
     * compare with RIGHTS_VALID get false.
     */
    public int checkRightsStatus(Uri uri, int action) {
        int ret = -1;
        if (mDrmManagerClient != null) {
            ret = mDrmManagerClient.checkRightsStatus(uri, action);
        }
        return ret;
    }

    /**
     * Same fallback of -1 as the Uri overload when no client exists.
     */
    public int checkRightsStatus(String path, int action) {
        int ret = -1;
        if (mDrmManagerClient != null) {
            ret = mDrmManagerClient.checkRightsStatus(path, action);
        }
        return ret;
    }

    /**
     * With no client the result is false and the Uri is not checked at all. With a client, a null
     * Uri or Uri.EMPTY throws IllegalArgumentException, content that isDrm does not see as
     * protected counts as valid, and protected content is valid only when the rights status for
     * its mime-based action is RIGHTS_VALID.
     */
    public boolean isRightValid(Uri uri) {
        boolean rightValid = false;
        if (mDrmManagerClient != null) {
            if ((null == uri) || (Uri.EMPTY == uri)) {
                throw new IllegalArgumentException("XYZ Uri should be non null");
            }
            if (!isDrm(uri)) {
                Log.w(TAG, "DRM isRightValid not a drm content file  return true");
                rightValid = true;
            } else {
                rightValid = false;
                try {
                    String mimeType;
                    int action;
                    // If the client returns a null mime type, getAction throws and the catch below
                    // leaves rightValid false.
                    mimeType = mDrmManagerClient.getOriginalMimeType(uri);
                    Log.d(TAG, "DRM AFTER getOriginalMimeType mimeType: " + mimeType);
                    action = getAction(mimeType);
                    int status = checkRightsStatus(uri, action);
                    if (status == RightsStatus.RIGHTS_VALID) {
                        rightValid = true;
                    }

                    Log.d(TAG, String.format("DRM file %s mime type = %s, action = %d, right status = ", uri.toString(),
                            mimeType, action) + rightValid);
                } catch (Exception e) {
                    Log.w(TAG, "isRightValid(URI) exception:" + e);
                }
            }
        }
        return rightValid;
    }

    public boolean isRightValid(String filePath) {
        boolean rightValid = false;
        if ((mDrmManagerClient == null) || (TextUtils.isEmpty(filePath))) {
            return rightValid;
        }
        if (filePath.startsWith("content://")) {
            filePath = convertUriToPath(Uri.parse(filePath));
        } else if (filePath.startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }
        File file = new File(filePath);
        if ((file == null) || (!file.exists())) {
            Log.d(TAG, String.format("DRM XYZ file %s not exist", filePath));
        } else if (!isDrm(filePath)) {
            Log.d(TAG, String.format("DRM XYZ not a drm content file %s", filePath));
            rightValid = true;
        } else {
            rightValid = false;
            String mimeType;
            int action;
            // The action is built from the original mime type of the protected file, as in
            // hasRightsToShow.
            mimeType = mDrmManagerClient.getOriginalMimeType(filePath);
            action = getAction(mimeType);
            int status = checkRightsStatus(filePath, action);
            if (status == RightsStatus.RIGHTS_VALID) {
                rightValid = true;
            }
            Log.w(TAG, "DRM  isRightValid3 rightValid = " + rightValid);
        }
        return rightValid;
    }

    /**
     * isDrmEnabled is false when DRM is disabled. Unsupported schemes make convertUriToPath throw,
     * which is logged and leads to false. An http Uri converts to its full URL, which
     * isDrm(String) rejects as a stream.
     */
    public boolean isDrm(Uri uri) {

        boolean result = false;
        if (mDrmManagerClient != null) {
            if ((isDrmEnabled()) && (uri != null) && (Uri.EMPTY != uri)) {
                String filePath = null;
                try {
                    filePath = convertUriToPath(uri);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, "Given Uri scheme is not supported");
                }
                if ((!isDrmEnabled()) || (filePath == null) || (TextUtils.isEmpty(filePath))) {
                    return false;
                }
                result = isDrm(filePath);
            }
        }
        return result;
    }

    public Bitmap getDrmVideoThumbnail(Bitmap thumbnail, String filepath, int kind) {
        throw new IllegalArgumentException("it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    public Bitmap getDrmRealThumbnail(String path_data, BitmapFactory.Options videoOptions, int method) {
        throw new IllegalArgumentException("it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    /**
     * The three type checks compare getDrmScheme's mapped value, not the raw drm_method value from
     * metadata.
     */
    public boolean isSdType(String file) {
        return getDrmScheme(file) == DRM_SCHEME_OMA1_SD;
    }

    public boolean isCDType(String file) {
        return getDrmScheme(file) == DRM_SCHEME_OMA1_CD;
    }

    public boolean isFLType(String file) {
        return getDrmScheme(file) == DRM_SCHEME_OMA1_FL;
    }

    /**
     * Maps the drm_method value from metadata as follows: 1 gives FL, 2 gives CD, 4 gives
     * DRM_SCHEME_OMA1_SD, and every other value, including 0 and 3, gives DRMFRAMEWORKS_NULL.
     * getMethod throws IllegalArgumentException for a null or empty path.
     */
    public int getDrmScheme(String file) {
        int scheme = DRMFRAMEWORKS_NULL;
        if (mDrmManagerClient != null) {
            int method = getMethod(file);
            if (method == Scheme.DRM_SCHEME_OMA1_FL) {
                scheme = DRM_SCHEME_OMA1_FL;
            } else if (method == Scheme.DRM_SCHEME_OMA1_CD) {
                scheme = DRM_SCHEME_OMA1_CD;
            } else if (method == 4) {
                scheme = DRM_SCHEME_OMA1_SD;
            }
        }
        return scheme;
    }

    public ContentValues getMetadata(String file) {
        return mDrmManagerClient.getMetadata(file);
    }

    public ContentValues getConstraints(Uri uri, int action) {
        return mDrmManagerClient.getConstraints(uri, action);
    }

    public ContentValues getConstraints(String path, int action) {
        return mDrmManagerClient.getConstraints(path, action);
    }

    /**
     * Looks only at the TRANSFER rights status, where 0 is RIGHTS_VALID. Unlike the Uri overload,
     * it does not first ask whether the file is protected at all.
     */
    public boolean isAllowForward(String filepath) {
        boolean forward = false;
        if ((mDrmManagerClient != null) && (mDrmManagerClient.checkRightsStatus(filepath, Action.TRANSFER) == 0)) {
            forward = true;
        }
        return forward;
    }

    public int getMethod(Uri uri) {
        if ((null == uri) || (Uri.EMPTY == uri)) {
            throw new IllegalArgumentException("Given uri is not valid");
        }
        String path = convertUriToPath(uri);
        return getMethod(path);
    }

    /**
     * Returns 0 when metadata is null, has no drm_method key, or holds a value that getAsInteger
     * cannot give as an Integer; a null or empty path throws instead.
     */
    public int getMethod(String path) {
        int method = 0;
        if ((path == null) || path.equals("")) {
            throw new IllegalArgumentException("Given path should be non null");
        }
        ContentValues cv = getMetadata(path);
        if ((cv != null) && (cv.containsKey(DRM_METHOD))) {
            Integer m = cv.getAsInteger(DRM_METHOD);
            if (m != null) {
                method = m.intValue();
            }
        }
        return method;
    }

    public int consumeRights(Uri uri, int action) {
        if ((mMtkDrmManager == null) || (mDrmManagerClient == null)) {
            return -2000;
        }
        return consumeRights(uri, action);
    }

    /**
     * These static pass-throughs take the client as a parameter, so they do not depend on the
     * singleton or its shared client.
     */
    public static void showConsumeDialog(Context context, DrmManagerClient client, Uri uri,
            DialogInterface.OnClickListener listener) {
        OmaDrmUtils.showConsumerDialog(context, client, uri, listener);
    }

    public static void showProtectionInfoDialog(Context context, DrmManagerClient client, Uri uri) {
        OmaDrmUtils.showProtectionInfoDialog(context, client, uri);
    }

    public static void showProtectionInfoDialog(Context context, DrmManagerClient client, String path) {
        OmaDrmUtils.showProtectionInfoDialog(context, client, path);
    }

    /**
     * A null Uri gives null. No scheme, an empty scheme or file gives getPath(). http gives the
     * whole URL string. content reads the _data column of the first row from the media store. Any
     * other scheme, including https, throws IllegalArgumentException.
     */
    private String convertUriToPath(Uri uri) {
        String path = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if ((null == scheme) || scheme.equals("") || scheme.equals(ContentResolver.SCHEME_FILE)) {
                path = uri.getPath();
            } else if (scheme.equals("http")) {
                path = uri.toString();
            } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                String[] projection = new String[] { MediaStore.MediaColumns.DATA };
                Cursor cursor = null;
                try {
                    cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
                    // No cursor, no rows or a failed move to the first row are all reported as the
                    // same IllegalArgumentException, and a SQLiteException from the query is
                    // rethrown that way too.
                    if ((null == cursor) || (0 == cursor.getCount()) || (!cursor.moveToFirst())) {
                        throw new IllegalArgumentException("Given Uri could not be found" + " in media store");
                    }
                    int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(pathIndex);
                } catch (SQLiteException e) {
                    throw new IllegalArgumentException("Given Uri is not formatted in a way "
                            + "so that it can be found in media store.");
                } finally {
                    // The finally block closes the cursor on both the success path and the
                    // throwing paths.
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else {
                throw new IllegalArgumentException("Given Uri scheme is not supported");
            }
        }
        return path;
    }

    /**
     * Converts seconds to milliseconds before formatting; for example, 90 becomes 90000 ms after
     * the epoch. It uses SimpleDateFormat's default pattern for the default locale.
     */
    private String toDateTimeString(Long timeInSec) {
        Date date = new Date(timeInSec.longValue() * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        String tempStr = dateFormat.format(date);
        return tempStr;
    }

    /**
     * Action codes passed to checkRightsStatus, getConstraints and consumeRights; together they
     * cover every integer from 0 to 9.
     */
    public static class Action {
        public static final int DEFAULT = 0x00;
        public static final int DISPLAY = 0x07;
        public static final int EXECUTE = 0x06;
        public static final int OUTPUT = 0x04;
        public static final int PLAY = 0x01;
        public static final int PREVIEW = 0x05;
        public static final int PRINT = 0x08;
        public static final int RINGTONE = 0x02;
        public static final int TRANSFER = 0x03;
        public static final int WALLPAPER = 0x09;

        /**
         * True exactly for 0 through 9; consumeRights(String, int) rejects any other value with
         * -2000.
         */
        static boolean isValid(int action) {
            boolean ret = false;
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
                    ret = true;
                    break;
                default:
                    ret = false;
            }
            return ret;
        }
    }

    public static class MimeType {
        public static final String DRM_MIMETYPE_CONTENT_STRING = "application/vnd.oma.drm.content";
        public static final String DRM_MIMETYPE_DCF_STRING = "application/vnd.oma.drm.dcf";
        public static final String DRM_MIMETYPE_DD_STRING = "application/vnd.oma.dd+xml";
        public static final String DRM_MIMETYPE_MESSAGE_STRING = "application/vnd.oma.drm.message";
        public static final String DRM_MIMETYPE_RIGHTS_WBXML_STRING = "application/vnd.oma.drm.rights+wbxml";
        public static final String DRM_MIMETYPE_RIGHTS_XML_STRING = "application/vnd.oma.drm.rights+xml";
    }

    public static class MimePrefix {
        public static final String AUDIO = "audio/";
        public static final String IMAGE = "image/";
        public static final String VIDEO = "video/";
    }

    /**
     * Status codes from checkRightsStatus; each check in this class treats only RIGHTS_VALID (0)
     * as success.
     */
    public static class RightsStatus {
        public static final int RIGHTS_EXPIRED = 2;
        public static final int RIGHTS_INVALID = 1;
        public static final int RIGHTS_NOT_ACQUIRED = 3;
        public static final int RIGHTS_VALID = 0;
        public static final int SECURE_TIMER_INVALID = 4;
    }

    /**
     * Returned by getSDRawDrmScheme and compared with drm_method metadata; SD is 3 here, while
     * getDrmScheme and isValidCDSDType treat method 4 as SD.
     */
    public static class Scheme {
        public static final int DRM_SCHEME_NOT_PROTECTED = 0;
        public static final int DRM_SCHEME_OMA1_CD = 2;
        public static final int DRM_SCHEME_OMA1_FL = 1;
        public static final int DRM_SCHEME_OMA1_SD = 3;
    }

    /**
     * Reads byte 1 as the content type length and byte 2 as the content id length, both unsigned,
     * and expects the text "cid" right after the content type. For example, a type length of 10
     * gives start_index 12, so bytes 13 to 15 must spell "cid", and length must be more than 15.
     * The whole buffer must also contain "Rights-Issuer". start_pos is not read.
     */
    private static int getSDRawDrmScheme(byte[] encryptedData, int start_pos, int length) {

        int scheme = Scheme.DRM_SCHEME_NOT_PROTECTED;
        // The whole array is decoded with the platform default charset, so the "Rights-Issuer"
        // search covers every element of the buffer and is not limited to length.
        final String str = new String(encryptedData);
        int start_index = 0;
        int cid_length = encryptedData[2] & 0xff;
        int ctype_length = encryptedData[1] & 0xff;
        Log.i(TAG, "cid_length  " + cid_length);
        if ((cid_length > 0) && (ctype_length > 0)) {
            // shift by 2 bytes for cid_length and ctype_length
            start_index = 2 + ctype_length;
            if (start_index + 3 < length) {
                byte[] cid_word_byte_array = new byte[3];
                // bytes where the "cid" word is expected
                cid_word_byte_array[0] = encryptedData[1 + start_index];
                cid_word_byte_array[1] = encryptedData[1 + start_index + 1];
                cid_word_byte_array[2] = encryptedData[1 + start_index + 2];
                String cid_Str = new String(cid_word_byte_array);
                Log.i(TAG, "cid_Str: " + cid_Str);
                if (cid_Str.equals("cid")) {
                    if (str.indexOf("Rights-Issuer") != -1) {
                        scheme = Scheme.DRM_SCHEME_OMA1_SD;
                    }
                }
            }
        }
        return scheme;
    }

    /**
     * Only logs; it releases nothing.
     */
    public void release() {
        Log.d(TAG, "release event threads.");
    }

    /**
     * Runs release when the garbage collector finalizes the instance, and always calls
     * super.finalize in the finally block.
     */
    protected void finalize() throws Throwable {
        try {
            Log.d(TAG, "finalize DrmManagerClient instance.");
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Uses the same path handling as isRightValid(String), takes the action from the original mime
     * type, and passes it to consumeRights(String, int). The status that call returns is
     * discarded, so the caller gets no signal of failure.
     */
    public void consumeRights(String filePath) {
        Log.i(TAG, "DrmManagerClietn.consumeRights method invoked.");
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("content://")) {
                filePath = convertUriToPath(Uri.parse(filePath));
            } else if (filePath.startsWith("file://")) {
                filePath = filePath.substring("file://".length());
            }
            String mimeType = mDrmManagerClient.getOriginalMimeType(filePath);
            int action = 0;
            // If the path is empty here, the action stays 0, which is DEFAULT, and consumeRights
            // then rejects the empty path with -2000.
            if (!TextUtils.isEmpty(filePath)) {
                action = getAction(mimeType);
                Log.i(TAG, "filepath :" + filePath + "action :" + action);
            }
            consumeRights(filePath, action);
        }

    }

    /**
     * Returns -2000, the value of ERROR_UNKNOWN, for an empty path or for an action outside 0 to
     * 9. Otherwise it sends a DrmInfoRequest of info type 2021 with the OMA content mime type, and
     * the content URI from metadata is added as data_2 when present.
     */
    public int consumeRights(String path, int action) {
        Log.v(TAG, "consumeRights : " + path + " with action " + action);
        int status = 0;
        if ((path == null) || path.equals("")) {
            Log.e(TAG, "consumeRights : Given path is not valid");
            return -2000;
        }
        if (!Action.isValid(action)) {
            Log.e(TAG, "consumeRights : Given action is not valid");
            return -2000;
        }
        DrmInfoRequest drmInfoRequest = new DrmInfoRequest(2021, MimeType.DRM_MIMETYPE_CONTENT_STRING);
        drmInfoRequest.put("action", "markAsConsumeInAppClient");
        drmInfoRequest.put("data", path);
        drmInfoRequest.put("data_1_extra", String.valueOf(action));
        String cid = mDrmManagerClient.getMetadata(path).getAsString(DRM_CONTENT_URI);
        if (cid != null) {
            drmInfoRequest.put("data_2", cid);
        }
        DrmInfo drmInfo = mDrmManagerClient.acquireDrmInfo(drmInfoRequest);
        // The reply bytes are decoded as US-ASCII; only the exact text "success" gives 0, and null
        // data, other text or an encoding failure give ERROR_UNKNOWN.
        byte[] buffer = drmInfo.getData();
        String results = "";
        if (null != buffer) {
            try {
                results = new String(buffer, "US-ASCII");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Unsupported encoding type of the returned DrmInfo data");
                results = "";
            }
        }
        Log.v(TAG, "consumeRights : >" + results);

        status = "success".equals(results) ? 0 : ERROR_UNKNOWN;
        return status;
    }

    // Checks the file header; SD content is also treated as DRM.
    public static boolean isDrm(String path) {

        boolean result = false;
        if (!isMTKDrmEnable()) {
            return result;
        }
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("rtsp://")
                || path.endsWith(".sdp")) {
            Log.w(TAG, "streaming url " + path + " can not be handled by drm");
            return result;
        }
        if (path.startsWith("content://")) {
            // This call goes through the static singleton, so getInstance must have run first. An
            // IllegalArgumentException from the media store lookup leaves this method.
            path = mMtkDrmManager.convertUriToPath(Uri.parse(path));
        } else if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (null != path) {
            FileInputStream fis = null;
            try {
                try {
                    fis = new FileInputStream(path);
                    byte[] buf = new byte[1000];
                    // Reads up to 1000 bytes in one call and passes the byte count on. The marker
                    // check still scans the first 100 elements of the buffer, which are zeros past
                    // the bytes actually read.
                    int count = fis.read(buf);
                    result = isDrm(buf, 0, count);
                } catch (IOException e) {
                    Log.e(TAG, "fail to create input stream for file: " + path);
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i(TAG, "file " + path + ", drm status = " + result);
        return result;
    }

    /**
     * Checks for the "MTK_FL_cid" or "MTK_CD_cid" markers in the first 100 elements, decoded with
     * the default charset, and otherwise falls back to the SD header check. The marker scan always
     * starts at index 0 whatever offset is given, and an array shorter than 100 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isDrm(byte[] header, int offset, int len) throws NullPointerException,
            ArrayIndexOutOfBoundsException {
        boolean result = false;
        // first check for an FL or CD header marker in the first 100 bytes
        String str = new String(header, 0, 100);
        if ((str != null) && ((str.contains("MTK_FL_cid")) || (str.contains("MTK_CD_cid")))) {
            result = true;
        } else {
            // otherwise check the raw header for SD
            int ret = getSDRawDrmScheme(header, offset, len);
            if (ret != Scheme.DRM_SCHEME_NOT_PROTECTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A null or empty Uri gives false, content that is not protected gives true, and protected
     * content needs RIGHTS_VALID for the TRANSFER action.
     */
    public boolean isAllowForward(Uri uri) {
        boolean result = false;
        if ((null == uri) || (Uri.EMPTY == uri)) {
            result = false;
            Log.v(TAG, "uri is null or empty");
        } else if (!isDrm(uri)) {
            result = true;
            Log.d(TAG, String.format("not a drm content file %s", uri.toString()));
        } else {
            result = false;
            int action = Action.TRANSFER;
            int status = checkRightsStatus(uri, action);
            if (status == RightsStatus.RIGHTS_VALID) {
                result = true;
            }
            if (result) {
                Log.i(TAG, "uri: " + uri.toString() + " is allowed for forwarding ");
            } else {
                Log.i(TAG, "uri: " + uri.toString() + " is not allowed for forwarding ");
            }
        }
        return result;
    }

    /**
     * The string resource must contain one format argument for the file name; for example, "%s
     * locked" with "/sdcard/a.dcf" shows "a.dcf locked". A missing resource or a bad format is
     * caught and printed instead of being shown.
     */
    public void showToast(int resId, String pathName) {
        Log.i(TAG, "show toast " + pathName);
        try {
            String toastString = String.format(mContext.getString(resId), new File(pathName).getName());

            Toast.makeText(mContext, toastString, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDrmSD(String path) {
        boolean result = false;
        FileInputStream fis = null;
        try {
            try {
                fis = new FileInputStream(path);
                byte[] buf = new byte[1000];
                int count = fis.read(buf);
                if (getSDRawDrmScheme(buf, 12, count) == Scheme.DRM_SCHEME_OMA1_SD) {
                    result = true;
                }
            } catch (IOException e) {
                Log.e(TAG, "fail to create input stream for file: " + path);
            }
        } finally {
            if (fis != null) {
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
     * Returns license_expiry_time from the constraints as a long. The "0" default applies only
     * when no constraints come back; when they do, the key's string is parsed as is.
     */
    public long getTimeConstraint(String filepath) {
        ContentValues cv = getConstraintFromFilePath(filepath);

        String timeConstraintStr = "0";
        if (cv != null) {
            timeConstraintStr = cv.getAsString("license_expiry_time");
            Log.i(TAG, "getTimeConstraint getTimeInSecondes:= " + timeConstraintStr);
        }
        Log.i(TAG, "  timeConstraintStr " + timeConstraintStr);
        return Long.valueOf(timeConstraintStr).longValue();
    }

    /**
     * True only when remaining_repeat_count is present and positive; for example, 3 gives true and
     * 0 gives false.
     */
    public boolean hasCountConstraint(String filepath) {

        // check: count > 0? true:false
        boolean result = false;

        ContentValues cv = getConstraintFromFilePath(filepath);
        if ((cv != null) && (cv.containsKey("remaining_repeat_count"))
                && (cv.getAsInteger("remaining_repeat_count").intValue() > 0)) {
            result = true;
        }
        return result;
    }

    /**
     * Takes the mime type from the client, and an IllegalArgumentException there is logged. When
     * the mime is null, it is guessed from the text after the last dot; for example, "/x/song.mp3"
     * gives "mp3", then "audio/mpeg", then PLAY. A path with no dot uses the whole path as the
     * extension, and an unknown type leaves the DEFAULT action.
     */
    public ContentValues getConstraintFromFilePath(String filepath) {

        String original_mimetype = null;
        try {
            original_mimetype = mDrmManagerClient.getOriginalMimeType(filepath);

        } catch (IllegalArgumentException ex) {
            Log.i(TAG, "fail to get mimetype");
        }
        if (original_mimetype == null) {
            int index = filepath.lastIndexOf(".");
            String extension = filepath.substring(index + 1);
            original_mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        int action = Action.DEFAULT;
        if (original_mimetype != null) {
            action = getAction(original_mimetype);
        }
        return mDrmManagerClient.getConstraints(filepath, action);
    }

    /**
     * True when license_start_time is above 0. If that key is missing or not positive, it is true
     * when license_expiry_time is above 0. Any parse or lookup exception gives false.
     */
    public boolean hasTimeConstraint(String filepath) {

        boolean result = false;
        try {

            ContentValues cv = getConstraintFromFilePath(filepath);
            if ((cv != null) && (cv.containsKey("license_start_time"))
                    && (Long.valueOf(cv.getAsString("license_start_time")) > 0L)) {
                result = true;
            } else if ((cv != null) && (cv.containsKey("license_expiry_time"))) {
                if (Long.valueOf(cv.getAsString("license_expiry_time")) > 0L) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "DRM hasTimeConstraint Exception = " + ex);
        }
        return result;
    }

    /**
     * Accepts drm_method 2 (CD) or 4, the value getDrmScheme maps to SD. getMethod can run twice,
     * and each run reads the metadata again.
     */
    public boolean isValidCDSDType(String filepath) {
        boolean result = false;
        if (TextUtils.isEmpty(filepath)) {
            result = false;
        } else if ((MtkDrmManager.Scheme.DRM_SCHEME_OMA1_CD == getMethod(filepath))
                || (4 == getMethod(filepath))) {
            result = true;
        }
        return result;
    }

    /**
     * Both keys are set to the empty string in Settings.System instead of being deleted.
     */
    public void clearDrmWallpaperFilepath(Context mContext) {
        // reset wp file path in SETTINGS database
        Settings.System.putString(mContext.getContentResolver(), WALLPAPER_FILEPATH, "");

        // reset wp cropimage file path in SETTINGS database
        Settings.System.putString(mContext.getContentResolver(), CROPIMAGE_FILEPATH, "");
    }

    /**
     * Refuses the file when its DISPLAY rights are not valid, and also when it has a positive
     * remaining count, so count-limited content cannot become a wallpaper. Otherwise it stores the
     * path as the crop image path, copies it to the rights-over key only if that first write
     * succeeded, and then consumes rights whatever the write result. It returns true in this
     * branch.
     */
    public boolean drmSetAsWallpaper(Context context, String filePath) {
        boolean result = true;
        Log.i(TAG, "enter drmSetWallpaper ");
        if (mDrmManagerClient.checkRightsStatus(filePath, Action.DISPLAY) != MtkDrmManager.RightsStatus.RIGHTS_VALID) {
            String wallpaperFailed = String.format("", filePath);

            Toast.makeText(context, wallpaperFailed, Toast.LENGTH_LONG).show();

            result = false;
        } else if (hasCountConstraint(filePath)) {
            String wallpaperFailed = String.format("", filePath);

            Toast.makeText(context, wallpaperFailed, Toast.LENGTH_LONG).show();
            result = false;
        } else {
            boolean isSetWP = Settings.System.putString(context.getContentResolver(), CROPIMAGE_FILEPATH, filePath);
            if (isSetWP) {
                Settings.System.putString(context.getContentResolver(), WALLPAPER_FILEPATH_RIGHTS_OVER, filePath);
                Log.i(TAG, "drmSetAsWallpaper  successful" + filePath);
            } else {
                Log.i(TAG, "drmSetAsWallpaper faile" + filePath);
            }
            consumeRights(filePath);
        }
        return result;
    }

    /**
     * Maps names to the same bit values that getRingtoneStrType tests: ringtone 1,
     * notification_sound 2, alarm_alert 4; any other name, including an empty one, gives -1.
     */
    public int getRingtoneTypeFromName(String name) {
        if ((name == null) || name.equals("")) {
            return -1;
        }
        if (name.equals("ringtone")) {
            return 1;
        }
        if (name.equals("notification_sound")) {
            return 2;
        }
        if (name.equals("alarm_alert")) {
            return 4;
        }
        return -1;
    }

    public void refreshMediaStore(Context context, String path) {
        Log.w(TAG, "refreshMediaStore for filePath:" + path);
        // Asks the media scanner to rescan this one file, so the media store row for a changed
        // file is refreshed.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
    }

    /**
     * Finds the active profile from the mtk_audioprofile_active setting with the
     * "mtk_audioprofile_" prefix removed; for example, "mtk_audioprofile_outdoor" gives "outdoor",
     * and a missing or empty value gives "general". ringtone and video_call read
     * ro_voice_ringtone_uri_<profile> and look in the ringtones folder, notification_sound reads
     * ro_notification_uri_<profile> and looks in notifications, and any other type returns null.
     */
    public Uri getDefaultRingtoneUri(Context mContext, String ringTonetype) {
        String activeProfileKey = Settings.System.getString(mContext.getContentResolver(), "mtk_audioprofile_active");

        String profileName = "general";

        if (!"".equals(activeProfileKey) && (activeProfileKey != null)) {
            profileName = activeProfileKey.replace("mtk_audioprofile_", "");
        }

        Uri defaultringtoneuri = null;
        Log.i(TAG, "@getDefaultRingtoneUri | activeProfileKey = " + activeProfileKey + " | profileName = "
                + profileName);

        if (("ringtone".equals(ringTonetype)) || ("video_call".equals(ringTonetype))) {
            defaultringtoneuri = parsePath(mContext,
                    SystemProperties.get("ro_voice_ringtone_uri_" + profileName), "ringtones");
        }

        if (("notification_sound".equals(ringTonetype))) {
            defaultringtoneuri = parsePath(mContext, SystemProperties.get("ro_notification_uri_" + profileName),
                    "notifications");
        }

        return defaultringtoneuri;
    }

    /**
     * True only when the query returns a cursor with at least one row; a null cursor, no rows or
     * any exception gives false, and the cursor is always closed.
     */
    public static boolean isUriExisted(Context mContext, Uri uri) {

        boolean result = true;

        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if ((cursor == null) || (cursor.getCount() == 0) || (!cursor.moveToFirst())) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Tests the bits in the order 1, 2, 4, 8, and the first set bit wins; for example, 3 gives
     * "ringtone", 6 gives "notification_sound", 8 gives "video_call", and 0 gives null.
     */
    public static String getRingtoneStrType(int ringType) {
        if ((ringType & 1) != 0) {
            return "ringtone";
        }
        if ((ringType & 2) != 0) {
            return "notification_sound";
        }
        if ((ringType & 4) != 0) {
            return "alarm_alert";
        }
        if ((ringType & 8) != 0) {
            return "video_call";
        }
        return null;
    }

    /**
     * Returns 0 when the resource is not found; for a found bool, string or integer it also logs
     * the value, and reading that value throws if the type does not match the resource.
     */
    private int getIdentifier(Resources res, String name, String defType, String defPackage) {
        int i = res.getIdentifier(name, defType, defPackage);
        if (i == 0) {
            Log.d(TAG, name + ": id= 0");
        } else if ("bool".equals(defType)) {
            Log.d(TAG, name + ": i =" + i + "  value =" + res.getBoolean(i));
        } else if ("string".equals(defType)) {
            Log.d(TAG, name + ": i =" + i + "  value =" + res.getString(i));
        } else if ("integer".equals(defType)) {
            Log.d(TAG, name + ": i =" + i + "  value =" + res.getInteger(i));
        }
        return i;
    }

    /**
     * An empty name or "silent" in any case keeps the literal path "silent"; any other name is
     * joined under a fixed directory with the type as the subfolder. getUri runs twice here, once
     * for the log line and once for the result, so the media store is queried twice.
     */
    private Uri parsePath(Context mContext, String ringtoneName, String Type) {
        Log.i(TAG, "@parsePath | path = " + ringtoneName + " | type = " + Type);
        String path = "silent";
        if (!"".equals(ringtoneName) && !"silent".equalsIgnoreCase(ringtoneName)) {
            path = "/custpack/JRD_custres/audio/" + Type + "/" + ringtoneName;
        }
        Log.d(TAG, "fullPath = " + path);
        Log.d(TAG, "uri = " + getUri(mContext, path));
        return getUri(mContext, path);
    }

    /**
     * Looks in the internal audio table first and in the external table only when the internal
     * lookup finds no row. The _id of the first row is appended to that table's content URI; for
     * example, id 42 gives INTERNAL_CONTENT_URI followed by "/42". It returns null when neither
     * table has the exact path.
     */
    private Uri getUri(Context mContext, String path) {
        String id = "";
        Cursor cursor = getInternalRingtones(mContext, path);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getString(cursor.getColumnIndex("_id"));
                String uriString = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/" + id;
                return Uri.parse(uriString);
            }
            cursor.close();
        }
        cursor = getMediaRingtones(mContext, path);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getString(cursor.getColumnIndex("_id"));
                String uriString = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id;
                return Uri.parse(uriString);
            }
            cursor.close();
        }
        return null;
    }

    private Cursor getInternalRingtones(Context mContext, String path) {
        // The third projection entry is the internal content URI in quotes, so each row carries it
        // as a constant string column; only _id is read from the rows.
        String[] INTERNAL_COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"", MediaStore.Audio.Media.TITLE_KEY };
        Cursor internal_cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                INTERNAL_COLUMNS, "_data=?", new String[] { path }, MediaStore.Audio.Media.TITLE_KEY);

        return internal_cursor;
    }

    private Cursor getMediaRingtones(Context mContext, String path) {
        String state = Environment.getExternalStorageState();
        // The external table is queried only when storage is mounted read-write or read-only; in
        // any other state this returns null and getUri gives up.
        if ((state.equals("mounted")) || (state.equals("mounted_ro"))) {
            String[] MEDIA_COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE_KEY };
            Cursor external_cur = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MEDIA_COLUMNS, "_data=?", new String[] { path },
                    MediaStore.Audio.Media.TITLE_KEY);
            return external_cur;
        }
        return null;
    }
    /**
     * Uses the static shared client, so init must have run. An empty path is only logged, and the
     * rights check still runs; the result is true only for RIGHTS_VALID.
     */
    public static boolean checkRightsStatusValid(Context context, String path, int action) {
		if ((path == null) || path.equals("")) {
			Log.e(TAG, "<checkRightsStatus> got null filepath");
		}

		int status = mDrmManagerClient.checkRightsStatus(path, action);
		if (status == MtkDrmManager.RightsStatus.RIGHTS_VALID) {
			return true;
		}
		return false;
	}

}
