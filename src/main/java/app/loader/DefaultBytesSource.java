/*
 * Byte source that hands its array to the base class constructor.
 */
package app.loader;

final class DefaultBytesSource extends ByteSources.ByteSource {
	DefaultBytesSource(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] getBytes() {
		return ByteSources.ByteEncoder.encode("");
	}
}
