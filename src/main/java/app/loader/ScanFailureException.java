/*
 * An exception built with or without an ErrorCause; getMessage defers to BaseException unchanged.
 */
package app.loader;

public final class ScanFailureException extends BaseException {
  public ScanFailureException() {
    super();
  }

  public ScanFailureException(ErrorCause errorCause) {
    super(errorCause);
  }

  @Override
  public final String getMessage() {
    return super.getMessage();
  }
}
