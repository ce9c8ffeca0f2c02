/*
 * Turns an ad launcher parcel into an Intent and starts it from the given context, returning true
 * once the start call returns. Each of the parcel's url, mimeType, intentValue, componentName and
 * numericValue fields is first passed to a static boolean check found by reflection; the code
 * treats a true result as empty. Only fields that are not empty are copied onto the intent. The
 * class and method names for every reflective call come from loadString, which rebuilds text from
 * stringData. Expected failures log a warning through ErrorLogger and return false; any other
 * throwable escapes unchecked through rethrow.
 */
package app.loader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel;

@Keep
public final class AdIntentLauncher {

    // encoded bytes the strings of this class are decoded from
    private static final byte[] stringData = {};

    // counters stepped while decoding strings; they do not change the result
    private static int counter = 0, shadowCounter = 1;

    /**
     * Returns false for a null parcel, an empty url, a componentName with no separator, or an
     * ActivityNotFoundException on start.
     */
    public static boolean launchIntent(Context context, AdLauncherIntentInfoParcel adLauncherIntentInfoParcel, PlaybackListener.Listener listener) {
        try {
            Intent i;
            // A null parcel returns here before any field is read, so later steps can dereference
            // it without further checks.
            if (null != adLauncherIntentInfoParcel) i = new Intent();
            else {
                loadString((short) 31, (short) 126, (byte) -stringData[130]);
                ErrorLogger.logWarning();
                return false;
            }
            boolean urlEmpty;
            try {
                urlEmpty = (boolean) Class.forName(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 141), (byte) -stringData[24])).getMethod(loadString((short) 58, (short) 185, stringData[98]), CharSequence.class).invoke(null, new Object[]{adLauncherIntentInfoParcel.url});
            } catch (Throwable e) {
                // Reflection wraps the target's exception in InvocationTargetException; rethrowing
                // getCause lets the outer handlers see the original type.
                throw e.getCause();
            }
            // The url is required because it becomes the intent's data Uri below.
            if (urlEmpty) {
                loadString((short) 32, (short) 212, (short) 31);
                ErrorLogger.logWarning();
                return false;
            }
            boolean mimeTypeEmpty;
            try {
                mimeTypeEmpty = (boolean) Class.forName(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 141), (byte) -stringData[24])).getMethod(loadString((short) 58, (short) 185, stringData[98]), CharSequence.class).invoke(null, new Object[]{adLauncherIntentInfoParcel.mimeType});
            } catch (Throwable e) {
                throw e.getCause();
            }
            // setData alone leaves the type unset, while setDataAndType sets both, so the mime
            // type is applied only when present.
            if (mimeTypeEmpty) {
                i.setData(Uri.parse(adLauncherIntentInfoParcel.url));
            } else {
                i.setDataAndType(Uri.parse(adLauncherIntentInfoParcel.url), adLauncherIntentInfoParcel.mimeType);
            }
            i.setAction(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 200), (byte) (stringData[251] - 1)));
            boolean valueEmpty;
            try {
                valueEmpty = (boolean) Class.forName(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 141), (byte) -stringData[24])).getMethod(loadString((short) 58, (short) 185, stringData[98]), CharSequence.class).invoke(null, new Object[]{adLauncherIntentInfoParcel.intentValue});
            } catch (Throwable e) {
                throw e.getCause();
            }
            // A non-empty intentValue is handed to a one-argument method, found by reflection, and
            // invoked on the intent itself.
            if (!valueEmpty) {
                try {
                    Class.forName(loadString((byte) (stringData[50] + 1), (short) -stringData[76], (byte) -stringData[24]))
                            .getMethod(loadString(stringData[18], (short) 176, stringData[1]), Class.forName(loadString((short) 59, (short) 161, stringData[159])))
                            .invoke(i, new Object[]{adLauncherIntentInfoParcel.intentValue});
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
            boolean componentEmpty;
            try {
                componentEmpty = (boolean) Class.forName(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 141), (byte) -stringData[24])).getMethod(loadString((short) 58, (short) 185, stringData[98]), CharSequence.class).invoke(null, new Object[]{adLauncherIntentInfoParcel.componentName});
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!componentEmpty) {
                // The limit of 2 keeps everything after the first separator together, so
                // "a<sep>b<sep>c" yields ["a", "b<sep>c"].
                String[] split = adLauncherIntentInfoParcel.componentName.split(loadString(stringData[61], (short) (stringData[61] | 212), stringData[61]), 2);
                // With no separator, split returns one element, so there is no class part and the
                // launch is refused.
                if (split.length < 2) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(loadString((byte) -stringData[278], (short) 275, (byte) -stringData[20]));
                    stringBuilder.append(adLauncherIntentInfoParcel.componentName);
                    ErrorLogger.logWarning();
                    return false;
                }
                // The first part is the package name and the second is the class name.
                i.setClassName(split[0], split[1]);
            }
            boolean numberEmpty;
            try {
                numberEmpty = (boolean) Class.forName(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 141), (byte) -stringData[24])).getMethod(loadString((short) 58, (short) 185, stringData[98]), CharSequence.class).invoke(null, new Object[]{adLauncherIntentInfoParcel.numericValue});
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (!numberEmpty) {
                // If parsing fails with NumberFormatException, a warning is logged and 0 stays, so
                // the call at the next step still runs with 0; any other cause propagates to the
                // outer handler.
                int parseInt = 0;
                try {
                    parseInt = (int) Class.forName(loadString((short) 59, (short) 43, (byte) -stringData[6]))
                            .getMethod(loadString((byte) (stringData[99] - 1), (short) ((byte) (stringData[99] - 1) | 178), stringData[47]), Class.forName(loadString((short) 59, (short) 161, stringData[159])))
                            .invoke(null, new Object[]{adLauncherIntentInfoParcel.numericValue});
                } catch (Throwable e) {
                    try {
                        throw e.getCause();
                    } catch (NumberFormatException e1) {
                        loadString((byte) -stringData[278], (short) 91, stringData[125]);
                        ErrorLogger.logWarning();
                    }
                }
                try {
                    // The parsed number is passed as an int to a method, found by reflection, that
                    // is invoked on the intent.
                    Class.forName(loadString((byte) (stringData[50] + 1), (short) -stringData[76], (byte) -stringData[24]))
                            .getMethod(loadString((byte) (stringData[50] + 1), (short) ((byte) (stringData[50] + 1) | 69), stringData[47]), int.class)
                            .invoke(i, new Object[]{parseInt});
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
            try {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(loadString(stringData[211], (short) 71, (byte) -stringData[278]));
                stringBuilder2.append(i.toURI());
                ErrorLogger.verbose();
                try {
                    // The start call is invoked on the context with the finished intent, so every
                    // field set above must already be in place.
                    Class.forName(loadString((byte) (stringData[50] + 1), (short) stringData[61], (byte) -stringData[76]))
                            .getMethod(loadString(stringData[18], (short) 59, stringData[108]), Class.forName(loadString((byte) (stringData[50] + 1), (short) -stringData[76], (byte) -stringData[24])))
                            .invoke(context, new Object[]{i});
                } catch (Throwable e) {
                    throw e.getCause();
                }
                return true;
            } catch (ActivityNotFoundException e2) {
                e2.getMessage();
                ErrorLogger.logWarning();
                return false;
            }
        } catch (Throwable t) {
            // Anything not handled above, checked or not, leaves the method unchanged and
            // undeclared.
            throw rethrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the compiler requires no throws clause; the RuntimeException
        // return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Builds count + 1 bytes. The first byte is charBase + 47. Each later byte is the previous
     * value minus stringData[startIndex + 4 + k], minus 2. For example, charBase 31 starts at 78,
     * and a table byte of 5 gives 78 - 5 - 2 = 71. This reads count table bytes, so count must be
     * at least 0.
     */
    private static String loadString(short charBase, short startIndex, short count) {
        int i = 0;
        int mStartIndex = startIndex + 4;
        String str;
        byte[] stringBuffer;
        byte[] bytes = stringData;
        int mCount = count + 1;
        char charToRestore = (char) (charBase + 47);
        stringBuffer = new byte[mCount];
        while (true) {
            // The cast keeps only the low 8 bits of the running char value.
            stringBuffer[i++] = (byte) charToRestore;
            if (i == mCount) break;
            // each next value is the previous one minus the table byte and two
            char originalChar = (char) (charToRestore - bytes[mStartIndex]);
            shadowCounter = (counter + 87) % 128;
            if (shadowCounter % 2 == 0) {
            }
            charToRestore = originalChar;
            mStartIndex++;
            charToRestore = (char) (charToRestore - 2);
            counter = (shadowCounter + 111) % 128;
            if (counter % 2 != 0) {
            }
        }
        // return the restored string
        str = new String(stringBuffer, 0);
        // Interning makes equal decoded results share one instance.
        return str.intern();
    }
}
