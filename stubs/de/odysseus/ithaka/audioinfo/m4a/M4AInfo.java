/* Stand-in for part of the ithaka-audioinfo tag reader (de.odysseus.ithaka.audioinfo, not served here):
 * reads title, artist, album, genre, cover and lyrics of an MP4/M4A file from its 'moov/udta/meta/ilst'
 * atoms, and the duration from 'moov/mvhd'. Written from the MP4 (ISO base media) file format. */
package de.odysseus.ithaka.audioinfo.m4a;

import de.odysseus.ithaka.audioinfo.AudioInfo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public class M4AInfo extends AudioInfo {
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String ILST = "/moov/udta/meta/ilst";

    /**
     * @param input the file's bytes from its start
     * @throws IOException when the file does not start with an 'ftyp' atom or ends inside an atom
     */
    public M4AInfo(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        long size = data.readInt() & 0xFFFFFFFFL;
        if (!readType(data).equals("ftyp") || size < 8) {
            throw new IOException("Not an MP4 file");
        }
        skipFully(data, size - 8);
        readAtoms(data, Long.MAX_VALUE, "");
    }

    /** Reads the child atoms in the next length bytes; at the top level, up to the end of 'moov' or of the file. */
    private void readAtoms(DataInputStream data, long length, String parent) throws IOException {
        for (long done = 0; done < length; ) {
            long size;
            try {
                size = data.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                if (parent.isEmpty()) {
                    return;
                }
                throw e;
            }
            String type = readType(data);
            long head = 8;
            if (size == 1) {
                size = data.readLong();
                head = 16;
            } else if (size == 0) {
                size = length - done; // up to the end of the parent
            }
            if (size < head) {
                throw new IOException("Bad atom size of " + type);
            }
            String path = parent + "/" + type;
            long body = size - head;
            if (path.equals("/moov") || path.equals("/moov/udta") || path.equals(ILST)) {
                readAtoms(data, body, path);
                if (parent.isEmpty()) {
                    return;
                }
            } else if (path.equals("/moov/udta/meta")) {
                data.readInt(); // version and flags
                readAtoms(data, body - 4, path);
            } else if (path.equals("/moov/mvhd")) {
                readHeader(data, body);
            } else if (parent.equals(ILST) && body <= Integer.MAX_VALUE) {
                byte[] item = new byte[(int) body];
                data.readFully(item);
                readItem(type, item);
            } else {
                skipFully(data, body);
            }
            done += size;
        }
    }

    /** 'mvhd': version, flags, creation and modification times, time scale, duration. */
    private void readHeader(DataInputStream data, long body) throws IOException {
        int version = data.readUnsignedByte();
        skipFully(data, 3 + (version == 1 ? 16 : 8));
        long timeScale = data.readInt() & 0xFFFFFFFFL;
        long units = version == 1 ? data.readLong() : data.readInt() & 0xFFFFFFFFL;
        skipFully(data, body - (version == 1 ? 32 : 20));
        duration = timeScale > 0 ? units * 1000 / timeScale : 0;
    }

    /** An 'ilst' item holds a 'data' atom: size, 'data', type, locale, value. */
    private void readItem(String type, byte[] item) {
        if (item.length < 16 || !new String(item, 4, 4, LATIN1).equals("data")) {
            return;
        }
        int end = Math.min(item.length, (item[0] & 0xFF) << 24 | (item[1] & 0xFF) << 16 | (item[2] & 0xFF) << 8 | (item[3] & 0xFF));
        byte[] value = Arrays.copyOfRange(item, 16, Math.max(16, end));
        String text = new String(value, UTF8);
        switch (type) {
            case "\u00A9nam":
                title = text;
                break;
            case "\u00A9ART":
                artist = text;
                break;
            case "\u00A9alb":
                album = text;
                break;
            case "\u00A9gen":
                genre = text;
                break;
            case "gnre":
                if (value.length >= 2) {
                    genre = genreName(((value[0] & 0xFF) << 8 | (value[1] & 0xFF)) - 1);
                }
                break;
            case "covr":
                if (cover == null) {
                    cover = value;
                }
                break;
            case "\u00A9lyr":
                lyrics = text;
                break;
            default:
                break;
        }
    }

    private static String readType(DataInputStream data) throws IOException {
        byte[] type = new byte[4];
        data.readFully(type);
        return new String(type, LATIN1);
    }

    private static void skipFully(InputStream data, long length) throws IOException {
        for (long left = length; left > 0; ) {
            long skipped = data.skip(left);
            if (skipped <= 0) {
                if (data.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            left -= skipped;
        }
    }
}
