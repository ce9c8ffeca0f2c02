/*
 * Byte source whose computeBytes ignores its raw input and encodes a fixed literal.
 */
package app.loader;

final class EmptyKeyBytesTwo extends StringDecoderHost.ByteSource {
  EmptyKeyBytesTwo(byte[] raw) {
    super(raw);
  }

  @Override
  protected final byte[] computeBytes() {
    return StringDecoderHost.TextEncoder.encode("");
  }
}
