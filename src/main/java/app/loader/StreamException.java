package app.loader;

import java.io.IOException;

public class StreamException extends BaseException {

	/**
	 * Create a {@link StreamException}.
	 */
	@SuppressWarnings("unused")
	public StreamException() {
	}

	/**
	 * Create a {@link StreamException} without a detail object.
	 * 
	 * @param unused
	 *            ignored
	 */
	public StreamException(byte unused) {
		super((ExceptionDetail) null);
	}

	/**
	 * Create a {@link StreamException} with the specified cause.
	 * 
	 * @param cause
	 *            the specified cause
	 */
	public StreamException(final IOException cause) {
		super(cause);
	}
}
