// Stand-in for the ad SDK's safe-parcel writer that SearchAdRequestParcelCreator calls (writes nothing).
package app.loader;

import android.os.Parcel;

/**
 * Holds a nested FieldWriter whose writeString takes a parcel, field id and value and writes
 * nothing.
 */
final class FileSaver {
    static final class FieldWriter {
        static void writeString(Parcel parcel, int fieldId, String value) {
        }
    }
}
