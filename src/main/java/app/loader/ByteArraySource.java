/*
 * Byte-array source built on the shared base, returning a payload produced by the decoder.
 */
package app.loader;

final class ByteArraySource extends StringDecoderHost.ByteArrayBase {
    ByteArraySource(byte[] input) {
        super(input);
    }

    @Override
    protected final byte[] getPayload() {
        return StringDecoderHost.Codec.decode("");
    }
}
