/*
 * Supplies a ByteCodec.ByteSource whose bytes come from encoding an empty string.
 */
package app.loader;

final class EmptyKeyBytes extends ByteCodec.ByteSource {

    EmptyKeyBytes(byte[] bs) {
        super(bs);
    }

    @Override
    protected final byte[] loadBytes() {
        return ByteCodec.TextEncoder.encode("");
    }

}
