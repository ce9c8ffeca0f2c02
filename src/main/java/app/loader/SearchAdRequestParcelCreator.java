/*
 * Writes and reads a SearchAdRequestParcel in a tagged field layout: an object header, a size
 * slot, then fields that each start with an int header holding the byte size in the high 16 bits
 * and the field id in the low 16. The writer emits ids 1 to 15 in order and patches the size
 * afterwards. The reader accepts fields in any order up to the object's end and skips unknown ids.
 * The Parcelable creator hands each parcel to that reader.
 */
package app.loader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.SearchAdRequestParcel;

public final class SearchAdRequestParcelCreator implements Parcelable.Creator {
    private static int rotationIndex = 0;
    private static int rotationIndexAlt = 1;
    private static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * The field ids written here must match the ones readSearchAdRequest switches on; changing an
     * id on one side alone sends the value to the wrong constructor slot or has it skipped.
     */
    public static void writeSearchAdRequest(SearchAdRequestParcel searchAdRequestParcel, Parcel parcel) {
        parcel.writeInt(-45243);
        // Placeholder for the object size, overwritten once all fields are written; objectStart is
        // the position just after it.
        parcel.writeInt(0);
        int objectStart = parcel.dataPosition();
        // int fields: header is (4 << 16) | field id, followed by the value
        parcel.writeInt(262145);
        parcel.writeInt(searchAdRequestParcel.ˊ);
        parcel.writeInt(262146);
        parcel.writeInt(searchAdRequestParcel.ˋ);
        parcel.writeInt(262147);
        parcel.writeInt(searchAdRequestParcel.ˎ);
        parcel.writeInt(262148);
        parcel.writeInt(searchAdRequestParcel.ˏ);
        parcel.writeInt(262149);
        parcel.writeInt(searchAdRequestParcel.ᐝ);
        parcel.writeInt(262150);
        parcel.writeInt(searchAdRequestParcel.ʻ);
        parcel.writeInt(262151);
        parcel.writeInt(searchAdRequestParcel.ʼ);
        parcel.writeInt(262152);
        parcel.writeInt(searchAdRequestParcel.ʽ);
        parcel.writeInt(262153);
        parcel.writeInt(searchAdRequestParcel.ͺ);
        // String fields go through FieldWriter with their id rather than a fixed int header, since
        // their size is not fixed.
        FileSaver.FieldWriter.writeString(parcel, 10, searchAdRequestParcel.ι);
        parcel.writeInt(262155);
        parcel.writeInt(searchAdRequestParcel.ʾ);
        FileSaver.FieldWriter.writeString(parcel, 12, searchAdRequestParcel.ʿ);
        parcel.writeInt(262157);
        parcel.writeInt(searchAdRequestParcel.ˈ);
        parcel.writeInt(262158);
        parcel.writeInt(searchAdRequestParcel.ˉ);
        FileSaver.FieldWriter.writeString(parcel, 15, searchAdRequestParcel.ˌ);
        // go back and fill in the object size after the header
        int objectEnd = parcel.dataPosition();
        // The size counts only the field bytes, not the header or the size slot: for example,
        // fields spanning positions 8 to 128 give 120, written at position 4 just before
        // objectStart.
        int objectSize = objectEnd - objectStart;
        parcel.setDataPosition(objectStart - 4);
        parcel.writeInt(objectSize);
        // Restores the position to the end so later writes to the parcel follow this object
        // instead of overwriting it.
        parcel.setDataPosition(objectEnd);
    }

    private static SearchAdRequestParcel readSearchAdRequest(Parcel parcel) {
        // The returned value is used as the end bound of the object's fields, as the loop
        // condition and the final check show.
        int objectStart = FileLoader.readHeader(parcel);
        // locals are named after their parcel field ids
        int field1 = 0;
        int field2 = 0;
        int field3 = 0;
        int field4 = 0;
        int field5 = 0;
        int field6 = 0;
        int field7 = 0;
        int field8 = 0;
        int field9 = 0;
        // Fields absent from the parcel keep these defaults, 0 for ints and null for strings, when
        // the object is built.
        String field10 = null;
        int field11 = 0;
        String field12 = null;
        int field13 = 0;
        int field14 = 0;
        String field15 = null;
        int counter = rotationIndexAlt + 37;
        rotationIndex = counter % 128;
        boolean advanceCounter = counter % 2 == 0;
        while (parcel.dataPosition() < objectStart) {
            try {
                if (advanceCounter) {
                    rotationIndexAlt = (rotationIndex + 65) % 128;
                }
                advanceCounter = true;
                int fieldHeader = parcel.readInt();
                // Only the low 16 bits select the field; if an id appears twice, the later value
                // overwrites the earlier one.
                switch (fieldHeader & 0xffff) {
                    case 1:
                        // Called with 4, the byte width of an int, before each int field is read.
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field1 = parcel.readInt();
                        break;
                    case 2:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field2 = parcel.readInt();
                        break;
                    case 3:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field3 = parcel.readInt();
                        break;
                    case 4:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field4 = parcel.readInt();
                        break;
                    case 5:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field5 = parcel.readInt();
                        break;
                    case 6:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field6 = parcel.readInt();
                        break;
                    case 7:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field7 = parcel.readInt();
                        break;
                    case 8:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field8 = parcel.readInt();
                        break;
                    case 9:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field9 = parcel.readInt();
                        break;
                    case 10:
                        field10 = FileLoader.readString(parcel, fieldHeader);
                        break;
                    case 11:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field11 = parcel.readInt();
                        break;
                    case 12:
                        field12 = FileLoader.readString(parcel, fieldHeader);
                        break;
                    case 13:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field13 = parcel.readInt();
                        break;
                    case 14:
                        FileLoader.ensureFieldSize(parcel, fieldHeader, 4);
                        field14 = parcel.readInt();
                        break;
                    case 15:
                        field15 = FileLoader.readString(parcel, fieldHeader);
                        break;
                    default: {
                        // a size of 0xffff in the header means the real size follows as an int
                        int fieldSize = (fieldHeader & 0xffff0000) != 0xffff0000
                                ? fieldHeader >> 16 & 0xffff
                                : parcel.readInt();
                        // Skips the unknown field's bytes: a header of 0x00080020 has id 32 and
                        // size 8, so the position moves 8 bytes ahead, while a header of
                        // 0xffff0020 takes its size from the next int.
                        parcel.setDataPosition(parcel.dataPosition() + fieldSize);
                        break;
                    }
                }
                rotationIndex = (rotationIndexAlt + 53) % 128;
            } catch (Exception e) {
                // Exceptions pass through unchanged to the caller.
                throw e;
            }
        }
        // Builds the object only if reading stopped exactly at the end bound, so a field that ran
        // past it is rejected.
        if (parcel.dataPosition() == objectStart) {
            return new SearchAdRequestParcel(field1, field2, field3, field4, field5, field6, field7, field8, field9,
                    field10, field11, field12, field13, field14, field15);
        }
        byte negated = (byte) -EMPTY_BYTES[16];
        // The error message ends with the expected end position and carries the parcel.
        throw new FileLoader.ParseException(decodeString((byte) (EMPTY_BYTES[16] - 1), negated, (byte) (negated + 1)).intern() + objectStart, parcel);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Delegates to the reader; the result is returned as Object because the creator implements
        // the raw Parcelable.Creator.
        return readSearchAdRequest(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Every slot of the new array starts as null.
        return new SearchAdRequestParcel[size];
    }

    /**
     * Builds 26 - size * 3 bytes, each after the first being the previous byte plus a source byte
     * plus 7, reading source from index start + 5 onward; the bytes become chars through the
     * String constructor that takes a high byte, here zero.
     */
    private static String decodeString(int size, short start, byte seed) {
        int index = 0;
        int offset = start + 4;
        int length = 26 - size * 3;
        int value = 79 - seed * 4;
        byte[] source = EMPTY_BYTES;
        byte[] decoded = new byte[length];
        while (true) {
            decoded[index++] = (byte) value;
            offset++;
            if (index == length) {
                return new String(decoded, 0);
            }
            value = source[offset] + value + 7;
            rotationIndexAlt = (rotationIndex + 87) % 128;
            rotationIndex = (rotationIndexAlt + 27) % 128;
        }
    }
}
