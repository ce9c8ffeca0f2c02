// Stand-in for the network library's base error that ScanFailureException, StreamException and
// UrlFailureListener use.
package app.loader;

public class BaseException extends Exception {
    public BaseException() {
    }

    /**
     * This constructor and the detail constructor drop their argument; only the Throwable one
     * passes a cause on to Exception.
     */
    public BaseException(ErrorCause cause) {
    }

    public BaseException(ExceptionDetail detail) {
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
