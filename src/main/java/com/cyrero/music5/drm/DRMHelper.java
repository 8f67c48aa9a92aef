/*
 * Parses the text header of a DRM dm file: a '--' delimiter line, MIME-style content-type and
 * content-transfer-encoding lines, and an embedded o-ex:rights XML block. getHeaderModel is the
 * hub: it requires a delimiter, cuts out the rights block and parses it with
 * parseXmlToHeaderModel. It then fills in the delimiter, raw XML, content type and encoding. A
 * header is marked valid only when its encoding is binary, and isDMFile also requires a non-empty
 * uid. getHeaderModelUsingFilePath feeds the same parser from the start of a file on disk.
 */
package com.cyrero.music5.drm;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DRMHelper {

    private static final String CONTENT_TYPE_KEY = "content-type:";
    private static final String ENCODING_TYPE_KEY = "content-transfer-encoding:";
    private static final String BINARY_ENCODING_TYPE = "binary";
    private static final String START_RIGHTS_TAG = "<o-ex:rights";
    private static final String END_RIGHTS_TAG = "</o-ex:rights>";

    /**
     * Check if the file input is a dm file that can be downloaded.
     */
    public static boolean isDMFile(String rawData) {
        // Returns true only for a parsed header whose o-dd:uid text, stored as cid, is non-empty.
        // A missing delimiter, no rights block or an XML error all give false.
        DmHeaderModel model = getHeaderModel(rawData);
        return model != null && model.getCid() != null && !model.getCid().isEmpty();
    }

    public static DmHeaderModel getHeaderModelUsingFilePath(String path) {
        DmHeaderModel model = null;
        // An empty or null path returns null without touching the file system.
        if (!TextUtils.isEmpty(path)) {
            String dmFileContent = "";

            if (path != null) {
                FileInputStream fin = null;

                try {
                    fin = new FileInputStream(path);
                    // Only one read into a 1500-byte buffer is made, so the header has to lie near
                    // the start of the file. The bytes are decoded with the platform default
                    // charset.
                    byte[] c = new byte[1500];
                    fin.read(c);
                    dmFileContent = new String(c);
                } catch (IOException ioException) {
                    // A failed open or read is logged and leaves dmFileContent empty, which skips
                    // parsing and returns null.
                    Log.e("MtkDrmManager",
                            "fail to create input stream for file: " + path);
                } finally {
                    // close the file
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            if (!TextUtils.isEmpty(dmFileContent)) {
                model = getHeaderModel(dmFileContent);
            }
        }
        return model;
    }

    /**
     * Gets DM file header based on rawData
     *
     */
    public static DmHeaderModel getHeaderModel(String rawData) {
        DmHeaderModel model = null;

        if (rawData != null) {
            // Input without a leading '--' line ending in a newline is rejected before any tag
            // search.
            String delimiter = getDmFileDelimiter(rawData);

            if (delimiter != null) {
                // Tags are located case-insensitively in a lowercased copy, but the substring is
                // cut from rawData so the XML keeps its original case.
                String rawDataLowerCase = rawData.toLowerCase();
                int startRightsIndex = rawDataLowerCase.indexOf(START_RIGHTS_TAG);
                int endRightsIndex = rawDataLowerCase.indexOf(END_RIGHTS_TAG) + END_RIGHTS_TAG.length();

                if (startRightsIndex != -1 && endRightsIndex != -1 && startRightsIndex < endRightsIndex) {
                    // The slice runs from the opening rights tag through the end of its closing
                    // tag.
                    String xmlHeader = rawData.substring(startRightsIndex, endRightsIndex);

                    model = parseXmlToHeaderModel(xmlHeader);
                    if (model != null) {
                        model.setDelimiter(delimiter);
                        model.setWholeHeaderXml(xmlHeader);
                        model.setContentType(getDMContentType(rawData));
                        model.setEncodingType(getEncodingType(rawData));
                        // Validity depends only on the encoding. A header whose transfer encoding
                        // is missing or not 'binary' is still returned, but marked invalid.
                        model.setValid(BINARY_ENCODING_TYPE.equalsIgnoreCase(model.getEncodingType()));
                    }
                }
            }
        }

        return model;
    }

    public static String getDmFileDelimiter(String rawData) {
        String delimiter = null;

        // The delimiter of a DM file starts with '--'
        if (rawData.length() >= 2 && "-".equalsIgnoreCase(String.valueOf(rawData.charAt(0))) &&
                "-".equalsIgnoreCase(String.valueOf(rawData.charAt(1)))) {
            // delimiter is dynamic
            int index = rawData.indexOf("\n");
            // The delimiter is the whole first line. For example, '--boundary\r' becomes
            // '--boundary' after replaceSpecialCharacters. With no newline at all, null is
            // returned.
            if (index != -1) {
                delimiter = rawData.substring(0, index);
                delimiter = replaceSpecialCharacters(delimiter);
            }
        }

        return delimiter;
    }

    public static String getDMContentType(String rawData) {
        String inString = rawData.toLowerCase();

        // the value is taken from the second occurrence of the key
        int startIndex = inString.indexOf(CONTENT_TYPE_KEY);
        // The search restarts one past the first hit, so a key that appears only once yields -1
        // and the method returns null. Example: the text after the key, ' audio/mpeg\r' up to the
        // newline, trims to 'audio/mpeg'.
        startIndex = inString.indexOf(CONTENT_TYPE_KEY, startIndex + 1);
        startIndex = startIndex == -1 ? -1 : startIndex + CONTENT_TYPE_KEY.length();

        int endIndex = rawData.indexOf("\n", startIndex);

        String contentType = null;
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
            contentType = rawData.substring(startIndex, endIndex);
            contentType = replaceSpecialCharacters(contentType);
        }

        return contentType;

    }

    public static String getEncodingType(String rawData) {
        String inString = rawData.toLowerCase();

        // the value is taken from the second occurrence of the key
        int startIndex = inString.indexOf(ENCODING_TYPE_KEY);
        // Mirrors getDMContentType. Only a value equal to 'binary', ignoring case, later marks the
        // header valid.
        startIndex = inString.indexOf(ENCODING_TYPE_KEY, startIndex + 1);
        startIndex = startIndex == -1 ? -1 : startIndex + ENCODING_TYPE_KEY.length();

        int endIndex = rawData.indexOf("\n", startIndex);

        String contentType = null;
        if (startIndex != -1 && endIndex != -1 && startIndex < endIndex) {
            contentType = rawData.substring(startIndex, endIndex);
            contentType = replaceSpecialCharacters(contentType);
        }

        return contentType;
    }

    public static DmHeaderModel parseXmlToHeaderModel(String xmlFile) {
        DmHeaderModel model = new DmHeaderModel();

        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

            xmlPullParser.setInput(new StringReader(xmlFile));
            int eventType = xmlPullParser.getEventType();

            // tagName holds the most recent start tag and is cleared on each end tag, so text
            // after a closing tag is not credited to that tag.
            String tagName = "";
            String currentText;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        currentText = xmlPullParser.getText();

                        // Names are matched with their prefixes, which relies on the factory's
                        // default of no namespace processing.
                        switch (tagName) {
                            case "o-dd:uid":
                                model.setCid(currentText);
                                break;
                            case "o-dd:start":
                                model.setStartDate(currentText);
                                break;
                            case "o-dd:end":
                                model.setEndDate(currentText);
                                break;
                            case "o-dd:count":
                                // A non-numeric count is printed and skipped; parsing continues
                                // and the count is not set.
                                try {
                                    model.setCount(Integer.parseInt(currentText));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "o-dd:interval":
                                model.setInterval(currentText);
                                break;
                            case "o-dd:datetime":
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = "";
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parser failure discards the partial model and returns null, which getHeaderModel
            // treats as no header.
            model = null;
        }

        return model;
    }

    /**
     * Strips every carriage return, then leading and trailing whitespace, so CRLF line endings do
     * not leak into values.
     */
    private static String replaceSpecialCharacters(String str) {
        str = str.replace("\r", "");
        str = str.trim();
        return str;
    }

    /**
     * Uses the same binary-encoding test as setValid in getHeaderModel. Returns 'status_valid' or
     * 'status_invalid', or null for a null model.
     */
    public static String getStatusFromDmHeaderModel(DmHeaderModel model) {
        String status = null;
        if (model == null) {
            status = null;
        } else {
            if (BINARY_ENCODING_TYPE.equalsIgnoreCase(model.getEncodingType())) {
                status = "status_valid";
            } else {
                status = "status_invalid";
            }
        }
        return status;
    }
}
