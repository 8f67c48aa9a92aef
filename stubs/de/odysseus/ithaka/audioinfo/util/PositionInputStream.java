/* Stand-in for part of the ithaka-audioinfo tag reader (de.odysseus.ithaka.audioinfo, not served here):
 * an input stream that counts the bytes read or skipped through it. */
package de.odysseus.ithaka.audioinfo.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PositionInputStream extends FilterInputStream {
    private long position;
    private long markedPosition;

    public PositionInputStream(InputStream delegate) {
        this(delegate, 0L);
    }

    public PositionInputStream(InputStream delegate, long position) {
        super(delegate);
        this.position = position;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        markedPosition = position;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        position = markedPosition;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            position += count;
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long count = super.skip(n);
        position += count;
        return count;
    }

    public long getPosition() {
        return position;
    }
}
