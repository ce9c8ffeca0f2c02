// Stand-in for the network library's byte-buffer pool PooledByteArrayOutputStream draws from (no pooling).
package app.loader;

public final class ByteArrayPool {
    /**
     * Allocates a new array on every request, and putBuffer discards returned buffers, so none is
     * ever reused.
     */
    public byte[] getBuffer(int length) {
        return new byte[length];
    }

    public void putBuffer(byte[] buffer) {
    }
}
