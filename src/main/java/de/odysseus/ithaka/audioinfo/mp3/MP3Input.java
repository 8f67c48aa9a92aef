package de.odysseus.ithaka.audioinfo.mp3;

import de.odysseus.ithaka.audioinfo.util.PositionInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for MP3 data that keeps a byte position; toString reports that position.
 */
public class MP3Input extends PositionInputStream {
    public MP3Input(InputStream delegate) throws IOException {
        super(delegate);
    }

    public MP3Input(InputStream delegate, long position) {
        super(delegate, position);
    }

    /**
     * Reads len bytes from input stream or throws IOException if this number of bytes could not be read.
     */
    public final void readFully(byte[] b, int off, int len) throws IOException {
        int count = 0;
        while (count < len) {
            // integer overflow not corrected (but not likely to occur) ...
            int read = read(b, off + count, len - count);
            // A read of zero bytes also counts as end of stream, so a short read never returns
            // silently.
            if (read > 0) {
                count += read;
            } else {
                throw new EOFException();
            }
        }
    }

    /**
     * Skips len bytes from input stream or throws IOException if this number of bytes could not be skipped.
     */
    public void skipFully(long len) throws IOException {
        long count = 0;
        while (count < len) {
            // long overflow not corrected (but not likely to occur) ...
            long skipped = skip(len - count);
            // skip may return 0 before the end; treating that as EOF keeps this loop from spinning
            // forever.
            if (skipped > 0) {
                count += skipped;
            } else {
                throw new EOFException();
            }
        }
    }

    @Override
    public String toString() {
        return "mp3[pos=" + getPosition() + "]";
    }
}
