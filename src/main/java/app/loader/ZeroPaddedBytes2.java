package app.loader;

/**
 * {@link ByteCodec.ByteSource} over a given {@code byte} array.
 */
final class ZeroPaddedBytes2 extends ByteCodec.ByteSource {
    /**
     * Creates the byte source.
     *
     * @param source The {@code byte} array to wrap.
     */
    ZeroPaddedBytes2(byte[] source) {
        super(source);
    }

    /**
     * Supplies the bytes of an empty string, encoded by {@link ByteCodec.TextEncoder}.
     *
     * @return the encoded empty string.
     */
    @Override protected final byte[] getFallbackBytes() {
        return ByteCodec.TextEncoder.encode("");
    }
}
