/*
 * Reads a named boolean setting: it starts from the app's bool resource of that name and lets an
 * entry in a fixed XML file on the device replace it. A pull parser finds the first element whose
 * tag equals the type and whose name attribute equals the key. A missing file, a missing entry or
 * a parse error keeps the resource value, or false when no resource exists.
 */
package com.cyrero.music5.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlfUtils {
    private static final String TAG = "PlfUtils";
    private static final String PATH = "/custpack/plf/MusicOS/";
    private static final String FILE = "isdm_MusicOS_defaults.xml";

    public static final int TIMES_CONSTRAINT = 2;

    public static boolean getBoolean(Context mContext, String def_name){

        boolean bool_music48 = false;

        // Default value from the app's bool resources
        int bool_resid = mContext.getResources().getIdentifier(def_name, "bool", mContext.getPackageName());
        // getIdentifier returns 0 when no such resource exists, leaving the default of false.
        if(bool_resid != 0){
            bool_music48 = mContext.getResources().getBoolean(bool_resid);
        }

        // Override with the value from the plf xml, if present.
        try {
            String bool_string = getISDMString(new File(PATH+FILE), def_name, "bool");
            Log.d(TAG,"PlfUtils getBoolean bool_frameworks = " + bool_string);
            if(bool_string != null){
                // parseBoolean yields true only for "true" in any case, so any other text in the
                // file turns the setting off.
                bool_music48 = Boolean.parseBoolean(bool_string);
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        return bool_music48;
    }

    private static String getISDMString(File file, String name, String type)
            throws XmlPullParserException, IOException {
        boolean query_end = false;
        String xml_value = null;
        String start_tag = null;
        String start_type = null;
        if(file.exists() && file !=null){

        InputStream inputStream = new FileInputStream(file);
        try {
        XmlPullParser xmlParser = Xml.newPullParser();

        xmlParser.setInput(inputStream, "utf-8");
        int evtType = xmlParser.getEventType();

        while (evtType != XmlPullParser.END_DOCUMENT && !query_end) {
            switch (evtType) {
            case XmlPullParser.START_TAG:
                start_tag = xmlParser.getAttributeValue(null, "name");
                start_type = xmlParser.getName();

                // Example: for name def_x and type bool, <bool name="def_x">true</bool> matches
                // and nextText returns "true"; the first match ends the scan.
                if (start_tag != null && type.equals(start_type)
                        && start_tag.equals(name)) {
                    xml_value = xmlParser.nextText();
                    query_end = true;
                }
                break;

            default:
                break;
            }

            evtType = xmlParser.next();
        }

        } finally {
            // Closed in finally, so a parse error still releases the file before the exception
            // reaches getBoolean.
            inputStream.close();
        }
        }else{
            Log.e(TAG, "file not exist : " + file);
        }
        return xml_value;
    }

}
