/*
 * A ByteArrayOutputStream whose backing array is taken from a ByteArrayPool and returned to it.
 * Growing and closing the stream recycle arrays rather than leaving them to the collector.
 */
package app.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PooledByteArrayOutputStream extends ByteArrayOutputStream {
  private final ByteArrayPool pool;

  public PooledByteArrayOutputStream(ByteArrayPool pool, int minInitialLength) {
    this.pool = pool;
    // Sets a floor of 256 bytes, so a request for 10 still gets a 256-byte buffer.
    int initialLength = Math.max(minInitialLength, 256);
    this.buf = pool.getBuffer(initialLength);
  }

  private void ensureCapacity(int byteCount) {
    if (this.count + byteCount > this.buf.length) {
      // Addition binds before the shift, so adding 10 bytes at count 250 to a 256-byte buffer asks
      // for 520.
      int newBufferLength = count + byteCount << 1;
      byte[] reallocatedBuffer = pool.getBuffer(newBufferLength);
      System.arraycopy(this.buf, 0, reallocatedBuffer, 0, count);
      // The old array goes back to the pool only after its bytes have been copied out.
      pool.putBuffer(this.buf);
      this.buf = reallocatedBuffer;
    }
  }

  @Override
  public final void close() throws IOException {
    this.pool.putBuffer(this.buf);
    this.buf = null;
    super.close();
  }

  @Override
  public final void finalize() {
    pool.putBuffer(this.buf);
  }

  @Override
  public final synchronized void write(int value) {
    // Growing here first stops the superclass from growing buf itself, so the array stays a pooled
    // one.
    this.ensureCapacity(1);
    super.write(value);
  }

  @Override
  public final synchronized void write(byte[] data, int offset, int length) {
    this.ensureCapacity(length);
    super.write(data, offset, length);
  }
}
