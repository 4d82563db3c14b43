/*
 * Wraps a stream and stops after a set number of bytes. Every byte read or skipped lowers
 * remaining, and reads return -1 once it reaches zero. mark and reset save and restore remaining
 * along with the wrapped stream's position.
 */
package app.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link FilterInputStream} which limits the bytes which can be read.
 */
final class LimitedInputStream extends FilterInputStream {

  private long remaining;

  /**
   * -1 means no mark has been set, which makes reset fail.
   */
  private long markedRemaining = -1;

  LimitedInputStream(InputStream in, long limit) {
    super(in);
    Preconditions.checkNotNull(in);
    remaining = limit;
  }

  @Override public final int available() throws IOException {
    // The cast cannot overflow because the minimum is never larger than the int from
    // in.available().
    return (int) Math.min(in.available(), remaining);
  }

  @Override public final synchronized void mark(int readLimit) {
    in.mark(readLimit);
    markedRemaining = remaining;
  }

  @Override public final int read() throws IOException {
    if (remaining == 0) {
      return -1;
    }
    final int result = in.read();
    if (result != -1) {
      --remaining;
    }
    return result;
  }

  @Override public final int read(byte[] b, int off, int len) throws IOException {
    if (remaining == 0) {
      return -1;
    }
    // With len 100 and remaining 30, only 30 bytes are requested; reading all 30 brings remaining
    // to 0, so the next call returns -1.
    final int bytesToRead = (int) Math.min(len, remaining);
    final int readBytes = in.read(b, off, bytesToRead);
    if (readBytes != -1) {
      remaining -= readBytes;
    }
    return readBytes;
  }

  @Override public final synchronized void reset() throws IOException {
    if (!in.markSupported()) {
      throw new IOException("Mark not supported");
    }
    if (markedRemaining == -1) {
      throw new IOException("Mark not set");
    }
    in.reset();
    remaining = markedRemaining;
  }

  @Override public final long skip(long n) throws IOException {
    // When remaining is 0 the minimum is 0, so nothing is skipped and 0 is returned.
    final long bytesToSkip = Math.min(n, remaining);
    final long skippedBytes = in.skip(bytesToSkip);
    remaining -= skippedBytes;
    return skippedBytes;
  }

}
