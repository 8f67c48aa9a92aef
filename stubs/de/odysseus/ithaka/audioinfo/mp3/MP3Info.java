/* Stand-in for part of the ithaka-audioinfo tag reader (de.odysseus.ithaka.audioinfo, not served here):
 * reads title, artist, album, genre, duration, cover and lyrics of an MP3 file from its ID3v2.2/2.3/2.4 tag,
 * and the duration from TLEN or from the first MPEG audio frame (Xing/Info frame count, else the bit rate).
 * Written from the ID3v2 and MPEG audio frame specifications. */
package de.odysseus.ithaka.audioinfo.mp3;

import de.odysseus.ithaka.audioinfo.AudioInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MP3Info extends AudioInfo {
    private static final Charset[] CHARSETS = {Charset.forName("ISO-8859-1"), Charset.forName("UTF-16"),
            Charset.forName("UTF-16BE"), Charset.forName("UTF-8")};
    private static final Pattern NUMERIC_GENRE = Pattern.compile("\\((\\d+)\\)(.*)");
    /** MPEG layer III bit rates in kbit/s, by bit rate index, for MPEG 1 and for MPEG 2 / 2.5. */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    /** How far past the tag the first audio frame is looked for. */
    private static final int FRAME_SEARCH_LENGTH = 64 * 1024;

    /**
     * @param input      the file's bytes from its start
     * @param fileLength the file's length, used for the duration of a constant-bit-rate file
     * @throws ID3v2Exception on a malformed ID3v2 tag
     * @throws MP3Exception   when the file has neither an ID3v2 tag nor an MPEG audio frame
     */
    public MP3Info(InputStream input, long fileLength) throws IOException, ID3v2Exception, MP3Exception {
        MP3Input data = new MP3Input(input.markSupported() ? input : new BufferedInputStream(input));
        boolean tagged = readTag(data);
        if (duration <= 0 && !readAudioFrame(data, fileLength) && !tagged) {
            throw new MP3Exception("No ID3v2 tag and no MPEG audio frame found");
        }
    }

    private boolean readTag(MP3Input data) throws IOException, ID3v2Exception {
        byte[] head = new byte[10];
        data.mark(head.length);
        if (data.read(head, 0, 3) < 3 || head[0] != 'I' || head[1] != 'D' || head[2] != '3') {
            data.reset();
            return false;
        }
        data.readFully(head, 3, 7);
        int version = head[3];
        int flags = head[5] & 0xFF;
        if (version < 2 || version > 4) {
            throw new ID3v2Exception("Unsupported ID3v2 version: " + version);
        }
        byte[] body = new byte[syncsafe(head, 6)];
        data.readFully(body, 0, body.length);
        if (version == 4 && (flags & 0x10) != 0) {
            data.skipFully(10); // footer
        }
        if (version < 4 && (flags & 0x80) != 0) {
            body = unsynchronize(body);
        }
        int pos = 0;
        if (version > 2 && (flags & 0x40) != 0) { // extended header
            pos = version == 3 ? 4 + int32(body, 0) : syncsafe(body, 0);
        }
        int headLength = version == 2 ? 6 : 10;
        while (pos + headLength <= body.length && body[pos] != 0) {
            String id = new String(body, pos, version == 2 ? 3 : 4, CHARSETS[0]);
            int size = version == 2 ? int32(body, pos + 2) & 0xFFFFFF : version == 3 ? int32(body, pos + 4) : syncsafe(body, pos + 4);
            int formatFlags = version == 2 ? 0 : body[pos + 9] & 0xFF;
            int start = pos + headLength;
            if (size < 0 || start + size > body.length) {
                throw new ID3v2Exception("Frame " + id + " runs past the end of the tag");
            }
            byte[] frame = Arrays.copyOfRange(body, start, start + size);
            pos = start + size;
            if (version == 3 && (formatFlags & 0xE0) != 0 || version == 4 && (formatFlags & 0x4C) != 0) {
                continue; // compressed, encrypted or grouped: not read
            }
            if (version == 4 && (formatFlags & 0x01) != 0) {
                frame = Arrays.copyOfRange(frame, Math.min(4, frame.length), frame.length); // data length indicator
            }
            if (version == 4 && (formatFlags & 0x02) != 0) {
                frame = unsynchronize(frame);
            }
            try {
                readFrame(id, frame);
            } catch (RuntimeException e) {
                throw new ID3v2Exception("Malformed frame " + id);
            }
        }
        return true;
    }

    private void readFrame(String id, byte[] f) {
        if (f.length == 0) {
            return;
        }
        int enc = f[0];
        switch (id) {
            case "TIT2":
            case "TT2":
                title = text(f, 1, enc);
                break;
            case "TPE1":
            case "TP1":
                artist = text(f, 1, enc);
                break;
            case "TALB":
            case "TAL":
                album = text(f, 1, enc);
                break;
            case "TCON":
            case "TCO":
                genre = genre(text(f, 1, enc));
                break;
            case "TLEN":
            case "TLE":
                try {
                    duration = Long.parseLong(text(f, 1, enc).trim());
                } catch (NumberFormatException e) {
                    duration = 0;
                }
                break;
            case "APIC":
            case "PIC":
                if (cover == null) {
                    // APIC: encoding, MIME type (Latin-1, 0-ended), picture type, description; PIC: a 3-letter format
                    int descStart = id.equals("PIC") ? 5 : end(f, 1, 0) + 2;
                    cover = Arrays.copyOfRange(f, after(f, descStart, enc), f.length);
                }
                break;
            case "USLT":
            case "ULT":
                if (lyrics == null) {
                    // encoding, 3-letter language, content descriptor, text
                    lyrics = text(f, after(f, 4, enc), enc);
                }
                break;
            default:
                break;
        }
    }

    /** Reads the first MPEG layer III frame header after the tag; returns false when none is found. */
    private boolean readAudioFrame(MP3Input data, long fileLength) throws IOException {
        long start = data.getPosition();
        byte[] buf = new byte[FRAME_SEARCH_LENGTH];
        int n = 0;
        for (int r; n < buf.length && (r = data.read(buf, n, buf.length - n)) > 0; ) {
            n += r;
        }
        for (int i = 0; i + 4 <= n; i++) {
            int h = int32(buf, i);
            int version = (h >> 19) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int bitrateIndex = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            if ((h >>> 21) != 0x7FF || version == 1 || ((h >> 17) & 3) != 1 || bitrateIndex == 0 || bitrateIndex == 15
                    || rateIndex == 3) {
                continue;
            }
            boolean mono = ((h >> 6) & 3) == 3;
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samplesPerFrame = version == 3 ? 1152 : 576;
            int xing = i + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            String marker = xing + 12 <= n ? new String(buf, xing, 4, CHARSETS[0]) : "";
            if ((marker.equals("Xing") || marker.equals("Info")) && (int32(buf, xing + 4) & 1) != 0) {
                duration = (int32(buf, xing + 8) & 0xFFFFFFFFL) * samplesPerFrame * 1000L / sampleRate;
            } else if (fileLength > 0) {
                int kbps = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
                duration = (fileLength - start - i) * 8 / kbps; // kbit/s is bits per millisecond
            }
            return true;
        }
        return false;
    }

    private static String genre(String value) {
        Matcher m = NUMERIC_GENRE.matcher(value);
        if (m.matches()) {
            return m.group(2).isEmpty() ? genreName(Integer.parseInt(m.group(1))) : m.group(2);
        }
        return value.matches("\\d+") ? genreName(Integer.parseInt(value)) : value;
    }

    /** The string at from, in the frame's encoding, up to its terminator or the frame's end. */
    private static String text(byte[] f, int from, int enc) {
        return new String(f, from, end(f, from, enc) - from, CHARSETS[enc]);
    }

    /** Index of the terminator (one zero byte, or two for UTF-16) of the string at from, or the frame's length. */
    private static int end(byte[] f, int from, int enc) {
        int step = enc == 1 || enc == 2 ? 2 : 1;
        for (int i = from; i + step <= f.length; i += step) {
            if (f[i] == 0 && f[i + step - 1] == 0) {
                return i;
            }
        }
        return f.length;
    }

    /** Index just past the terminated string at from. */
    private static int after(byte[] f, int from, int enc) {
        return Math.min(f.length, end(f, from, enc) + (enc == 1 || enc == 2 ? 2 : 1));
    }

    /** Undoes unsynchronisation: drops each zero byte that follows 0xFF. */
    private static byte[] unsynchronize(byte[] b) {
        byte[] out = new byte[b.length];
        int n = 0;
        for (int i = 0; i < b.length; i++) {
            out[n++] = b[i];
            if (b[i] == (byte) 0xFF && i + 1 < b.length && b[i + 1] == 0) {
                i++;
            }
        }
        return Arrays.copyOf(out, n);
    }

    private static int int32(byte[] b, int i) {
        return (b[i] & 0xFF) << 24 | (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8 | (b[i + 3] & 0xFF);
    }

    private static int syncsafe(byte[] b, int i) {
        return (b[i] & 0x7F) << 21 | (b[i + 1] & 0x7F) << 14 | (b[i + 2] & 0x7F) << 7 | (b[i + 3] & 0x7F);
    }
}
