/*
 * Queries the device's external image collection for each stored file path, calls a reflectively
 * looked-up method on every path with the arguments 0 and the index of its last slash, and keeps
 * the results in a sorted set so repeats collapse into one entry. getImageFiles lists the entries
 * inside each collected path and keeps those isImage accepts, while getImageFilesFallback returns
 * the collected paths as File objects. Class and method names for reflection come from
 * decodeString, and sneakyThrow passes any throwable on unchecked.
 */
package app.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvitor.visscan.activity.PdfCreatorActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public final class ImageFinder {

    // Source data for decodeString
    private static final byte[] encodedBytes = {
            99, -97, 22, 102, 0,
            21, -15, 1, 4, 11, -3, 9,
            11, -19, 23, 53, -60, 13, -11, 9, 59, -35, -31, 4,
            11, -3, 9
    };

    /**
     * Yields an empty list when the query gives no cursor or no rows; otherwise the files found
     * directly inside each collected path, in the set's sorted order.
     */
    public static ArrayList<File> getImageFiles(Context ctx) {
        try {
            // Find all images using MediaStore
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            byte key = encodedBytes[4];
            String className = decodeString(key, key, key);
            // The one-element array is the query projection, so each row carries only the "_data"
            // column.
            String[] projection = (String[]) Array.newInstance(Class.forName(className.intern()), 1);
            projection[0] = "_data";
            Cursor cursor = null;
            // A TreeSet sorts its entries and drops duplicates, so many images sharing one path
            // prefix add a single entry.
            SortedSet<Object> dirList = new TreeSet<>();
            ArrayList<File> bitmapFiles = new ArrayList<>();
            String[] fileList = null;
            if (uri != null) {
                cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String absolutePath = cursor.getString(0);
                    int lastIndex = absolutePath.lastIndexOf("/");
                    Object parentDir;
                    try {
                        byte classKey = encodedBytes[4];
                        Class<?> cls = Class.forName(decodeString(classKey, classKey, classKey).intern());
                        byte methodKey = encodedBytes[7];
                        parentDir = cls.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), int.class, int.class)
                                .invoke(absolutePath, new Object[]{0, lastIndex});
                    } catch (Throwable cause) {
                        // Reflection wraps what the invoked method throws in an
                        // InvocationTargetException, so rethrowing its cause surfaces the original
                        // exception.
                        throw cause.getCause();
                    }
                    try {
                        // An entry the set cannot compare with the existing ones throws
                        // ClassCastException, which the catch below swallows.
                        dirList.add(parentDir);
                    } catch (Exception e) {
                        // entries that cannot be added are skipped
                    }
                } while (cursor.moveToNext());
                byte arrayKey = encodedBytes[4];
                fileList = (String[]) Array.newInstance(Class.forName(decodeString(arrayKey, arrayKey, arrayKey).intern()),
                        dirList.size());
                // The array is sized to the set, so toArray fills it in place in ascending order.
                dirList.toArray(fileList);
            }
            if (cursor != null) {
                cursor.close();
            }
            // fileList stays null when the cursor is missing or has no rows.
            if (fileList == null) {
                return bitmapFiles;
            }
            for (int index = 0; index < dirList.size(); index++) {
                String path = fileList[index];
                // listFiles returns null for a path that is not a readable directory, and such
                // paths are skipped.
                File[] files = new File(path).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    try {
                        if (file.isDirectory()) {
                            // the listing is not used
                            file.listFiles();
                        }
                        if (isImage(file)) {
                            bitmapFiles.add(file);
                        }
                    } catch (Exception e) {
                        // A failure on one entry is logged and the loop goes on with the next.
                        e.printStackTrace();
                    }
                }
            }
            return bitmapFiles;
        } catch (Throwable thrown) {
            // The original throwable leaves unchanged, checked ones included, so callers see no
            // wrapper.
            throw sneakyThrow(thrown);
        }
    }

    // Returns the folders that contain images
    public static ArrayList<File> getImageFilesFallback(Context ctx) {
        try {
            // Find all images using MediaStore
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            byte key = encodedBytes[4];
            String[] projection = (String[]) Array.newInstance(Class.forName(decodeString(key, key, key).intern()), 1);
            projection[0] = "_data";
            Cursor cursor = null;
            SortedSet<Object> dirList = new TreeSet<>();
            ArrayList<File> folders = new ArrayList<>();

            if (uri != null) {
                cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String absolutePath = cursor.getString(0);
                    int lastIndex = absolutePath.lastIndexOf("/");
                    Object parentDir;
                    try {
                        byte classKey = encodedBytes[4];
                        Class<?> cls = Class.forName(decodeString(classKey, classKey, classKey).intern());
                        byte methodKey = encodedBytes[7];
                        parentDir = cls.getMethod(decodeString(methodKey, methodKey, methodKey).intern(), int.class, int.class)
                                .invoke(absolutePath, new Object[]{0, lastIndex});
                    } catch (Throwable cause) {
                        // As above, the invoked method's own exception is unwrapped before it
                        // propagates.
                        throw cause.getCause();
                    }
                    try {
                        dirList.add(parentDir);
                    } catch (Exception e) {
                        // entries that cannot be added are skipped
                    }
                } while (cursor.moveToNext());
                int size = dirList.size();
                byte arrayKey = encodedBytes[4];
                // The sorted set itself is iterated below.
                dirList.toArray((Object[]) Array.newInstance(Class.forName(decodeString(arrayKey, arrayKey, arrayKey).intern()), size));
            }
            if (cursor != null) {
                cursor.close();
            }

            Iterator<Object> it = dirList.iterator();
            while (it.hasNext()) {
                // The cast assumes every collected value is a String; anything else throws
                // ClassCastException, which the outer catch rethrows.
                String path = (String) it.next();
                folders.add(new File(path));
            }
            return folders;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Whether the name ends in .jpg, .jpeg or .png, in any case; the fixed locale keeps the
     * upper-casing independent of the device language.
     */
    public static boolean isImage(File file) {
        String upperCase = file.getName().toUpperCase(Locale.ENGLISH);
        return upperCase.endsWith(".JPG") || upperCase.endsWith(".JPEG") || upperCase.endsWith(".PNG");
    }

    public static boolean isSamePath(File other, PdfCreatorActivity.FileContainer file) {
        // Case is ignored, so "/Pics/a.jpg" and "/pics/A.JPG" compare equal.
        return file.file.getAbsolutePath().toLowerCase(Locale.ENGLISH)
                .compareTo(other.getAbsolutePath().toLowerCase(Locale.ENGLISH)) == 0;
    }

    /**
     * Builds 16 - 7*lengthKey bytes, starting at seed*9+106 and reading the table from index 12 -
     * 8*offsetKey; every caller passes one key for all three parameters.
     */
    private static String decodeString(byte seed, byte lengthKey, short offsetKey) {
        // For example, offsetKey 1 gives 12 - 8 = 4 as the first index read.
        int offset = 12 - (offsetKey << 3);
        int value = seed * 9 + 106;
        byte[] source = encodedBytes;
        // For example, lengthKey 2 gives 16 - 14 = 2 bytes; a key above 2 makes the length
        // negative and the allocation fails.
        int length = 16 - lengthKey * 7;
        int i = 0;
        byte[] decodedBytes = new byte[length];
        int last = length - 1;
        while (true) {
            decodedBytes[i] = (byte) value;
            if (i == last) {
                // With a high byte of 0, each stored byte b becomes the char (b & 0xff).
                return new String(decodedBytes, 0);
            }
            i++;
            byte delta = source[offset];
            offset++;
            // Each step subtracts the next table byte and adds 2; the int may leave byte range,
            // but only its low eight bits are stored.
            value = value - delta + 2;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens at runtime and any throwable gets through;
        // the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
