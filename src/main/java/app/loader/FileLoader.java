// Stand-in for the ad SDK's safe-parcel reader that SearchAdRequestParcelCreator calls and ServiceLocator
// holds (plain bodies).
package app.loader;

import android.os.Parcel;

/**
 * Parcel helpers: readHeader returns the current data position, ensureFieldSize does nothing and
 * readString always returns null. ParseException is unchecked and keeps only its message.
 */
final class FileLoader {
    static int readHeader(Parcel parcel) {
        return parcel.dataPosition();
    }

    static void ensureFieldSize(Parcel parcel, int header, int size) {
    }

    static String readString(Parcel parcel, int header) {
        return null;
    }

    static final class ParseException extends RuntimeException {
        ParseException(String message, Parcel parcel) {
            super(message);
        }
    }
}
