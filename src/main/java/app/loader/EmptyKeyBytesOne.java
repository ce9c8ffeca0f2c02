/*
 * Byte source whose computeBytes ignores its raw input and encodes a fixed literal.
 */
package app.loader;

final class EmptyKeyBytesOne extends StringDecoderHost.ByteSource {
  EmptyKeyBytesOne(byte[] raw) {
    super(raw);
  }

  @Override
  protected final byte[] computeBytes() {
    return StringDecoderHost.TextEncoder.encode("");
  }
}
