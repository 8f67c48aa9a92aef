/*
 * Keeps settings in one MPSharedPreferences store named after the package plus ".common", opened
 * in private mode by a single shared instance. Each typed put method opens a new editor and
 * commits that one value, and each get method returns the caller's default when the key is absent.
 * putObject Java-serializes an object, hex-encodes the bytes with bytesToHexString and stores the
 * text; getObject decodes it with StringToBytes and deserializes it.
 */
package ixnedex;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baron.MPSharedPreferences.MPPreferenceManager;
import com.baron.MPSharedPreferences.MPSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IxneDex {
    private final String TAG = "IxneDex";
    /**
     * Volatile so the double-checked locking in getIns cannot hand another thread a partly
     * constructed instance.
     */
    private volatile static IxneDex pref;
    private MPSharedPreferences mpSharedPreferences;
    private ContentResolver mCR = null;

    private IxneDex(Context mContext) {
        mpSharedPreferences = MPPreferenceManager.getSharedPreferences(mContext.getPackageName() + ".common",Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static IxneDex getIns(Context context) {
        if (pref == null) {
            synchronized (IxneDex.class) {
                if (pref == null) {
                    pref = new IxneDex(context);
                }
            }
        }
        return pref;
    }

    public void putStringValue(String key, String value) {
        mpSharedPreferences.edit().putString(key, value).commit();
    }

    public String getStringValue(String key, String def) {
        return mpSharedPreferences.getString(key, def);
    }

    public void putBooleanValue(String key, Boolean value) {
        mpSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public Boolean getBooleanValue(String key, Boolean def) {
        return mpSharedPreferences.getBoolean(key, def);
    }

    public void putLongValue(String key, long value) {
        mpSharedPreferences.edit().putLong(key, value).commit();
    }

    public long getLongValue(String key, long def) {
        return mpSharedPreferences.getLong(key, def);
    }

    public void putIntValue(String key, int value) {
        mpSharedPreferences.edit().putInt(key, value).commit();
    }

    public int getIntValue(String key, int def) {
        return mpSharedPreferences.getInt(key, def);
    }

    /**
     * Synchronized with getObject on this instance. Any failure, such as an object that is not
     * Serializable, leaves the key unchanged.
     */
    public synchronized void putObject(String key, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(obj);
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            putStringValue(key, bytesToHexString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    public synchronized <T> T getObject(String key, Class<T> clazz) {
        T value = null;
        try {
            // A missing key yields "null", whose 'N' is not a hex digit, so StringToBytes returns
            // null and so does this method.
            String str = getStringValue(key, "null");
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            byte[] bytes = StringToBytes(str);
            if (bytes == null) {
                return null;
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream is = new ObjectInputStream(bis);
            value = (T) is.readObject();
            // Requires an exact class match, so a stored subclass of clazz gives null.
            if (!value.getClass().equals(clazz)) {
                Log.e(TAG, "ERRORTYPE:\t" + value.getClass().toString() + ", " + clazz.toString(), new Exception());
                value = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives "0AFF"; null gives null
     * and an empty array gives "".
     */
    public static String bytesToHexString(byte[] bArray) {
        String strRet = "";
        if (bArray == null) {
            strRet = null;
        } else if (bArray.length == 0) {
            strRet = "";
        } else {

            StringBuffer sb = new StringBuffer(bArray.length);
            String sTemp;
            for (int i = 0; i < bArray.length; i++) {
                // The mask maps negative bytes to 0..255, e.g. -1 becomes 255, "ff".
                sTemp = Integer.toHexString(0xFF & bArray[i]);
                // Pads one-digit values, e.g. 10 gives "a", then "0A".
                if (sTemp.length() < 2)
                    sb.append(0);
                sb.append(sTemp.toUpperCase());
            }
            strRet = sb.toString();
        }

        return strRet;
    }

    /**
     * Inverse of bytesToHexString; accepts either case and surrounding whitespace, but returns
     * null for odd length or any non-hex character.
     */
    public static byte[] StringToBytes(String data) {
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char1 = hexString.charAt(i);
            int int_ch1;

            if (hex_char1 >= '0' && hex_char1 <= '9') {
                // Subtracting 48 maps '0'..'9' to 0..9 and 55 maps 'A'..'F' to 10..15; the first
                // digit is the high nibble.
                int_ch1 = (hex_char1 - 48) * 16;
            } else if (hex_char1 >= 'A' && hex_char1 <= 'F') {
                int_ch1 = (hex_char1 - 55) * 16;
            } else {
                return null;
            }

            // Each pass consumes two characters, so i is odd here and i / 2 is the byte index,
            // e.g. "1F" gives 16 + 15 = 31 at index 0.
            i++;
            char hex_char2 = hexString.charAt(i);
            int int_ch2;
            if (hex_char2 >= '0' && hex_char2 <= '9') {
                int_ch2 = hex_char2 - 48;
            } else if (hex_char2 >= 'A' && hex_char2 <= 'F') {
                int_ch2 = hex_char2 - 55;
            } else {
                return null;
            }
            int_ch = int_ch1 + int_ch2;
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }
}
