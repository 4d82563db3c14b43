package net.jalvovia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A pool of byte[] instances, kept sorted by size and trimmed to a size limit.
 */
public class ByteArrayPool {
    /** Orders buffers by length. */
    protected static final Comparator<byte[]> a = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are never negative, so this subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };
    /** Pooled buffers in order of last use. */
    private final List<byte[]> b = new ArrayList<byte[]>();
    /** Pooled buffers sorted by size. */
    private final List<byte[]> c = new ArrayList<byte[]>(64);
    /** Total size of the pooled buffers. */
    private int d = 0;
    /** Size limit of the pool. */
    private final int e;

    public ByteArrayPool(int sizeLimit) {
        this.e = sizeLimit;
    }

    // drops the least recently used buffers until the pool fits its limit
    private synchronized void c() {
        // Evicts from the front of b, so the least recently returned buffers leave first. With a
        // limit of 4096 and 4000 bytes pooled, adding 500 bytes evicts until the total is 4096 or
        // less.
        while (d > e) {
            byte[] buffer = b.remove(0);
            // Arrays compare by identity, so only this exact buffer is removed from c.
            c.remove(buffer);
            d -= buffer.length;
        }
    }

    // returns a pooled buffer of at least len bytes, or a new one
    public synchronized byte[] a(int len) {
        // c is sorted ascending, so the first fit is the smallest buffer of at least len bytes.
        // With 100-byte and 300-byte buffers pooled, a(200) returns the 300-byte buffer.
        for (int i = 0; i < c.size(); i++) {
            byte[] buf = c.get(i);
            if (buf.length >= len) {
                d -= buf.length;
                c.remove(i);
                b.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    // gives a buffer back to the pool
    public synchronized void b(byte[] buf) {
        // A buffer longer than the whole limit is never pooled. Passing the same buffer twice
        // pools it twice.
        if (buf == null || buf.length > e) {
            return;
        }
        b.add(buf);
        int pos = Collections.binarySearch(c, buf, a);
        if (pos < 0) {
            // A negative result encodes -(insertion point) - 1, which this turns back into the
            // insertion point so c stays sorted.
            pos = -pos - 1;
        }
        c.add(pos, buf);
        d += buf.length;
        c();
    }

}
