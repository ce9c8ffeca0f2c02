package app.loader;

final class EncodedBytes extends ByteSource {
   

	/**
	 * Create a new {@link EncodedBytes} using the specified data.
	 * 
	 * @param byteArray
	 *            the data to wrap
	 */
	EncodedBytes(byte[] byteArray) {
		super(byteArray);
	}

	@Override
	protected final byte[] getData() {
		byte[] localBytes = TextEncoder.encode("");
		return localBytes;
	}

}
