/*
 * Gates logging by Android log level. isLoggable decides whether a level is enabled, and each
 * named method checks its own level through it, returning early when the level is disabled and
 * otherwise building the tag. Levels 5 and up pass without asking the platform, lower levels need
 * Log.isLoggable for the tag, and verbose level 2 also needs the VERBOSE_LOGGING flag.
 */
package app.loader;

import android.support.annotation.Keep;
import android.util.Log;

@Keep public final class ErrorLogger {
    private static final byte[] tagData = {74, -8, -85, -48, 10, -10};
    // Counters updated along the code paths; their values are not used otherwise.
    private static int step = 1;
    private static int cursor = 0;

    /**
     * Warn (5) and error (6) give true at once; debug (3) and info (4) give Log.isLoggable's
     * answer for the tag. Verbose (2) must pass Log.isLoggable and then the flag, so with the flag
     * off, level 2 is false even when the platform allows it.
     */
    public static boolean isLoggable(int level) {
        switch (level >= 5 ? '1' : '*') {
            case '1':
                break;
            default:
                switch (Log.isLoggable(getTag().intern(), level) ? '9' : 5) {
                    case 5:
                        return false;
                }
        }
        // Reached only for a level of 5 or more or a level the platform accepted, so every level
        // except 2 is enabled here.
        if (level != 2) {
            return true;
        }
        int counter = step + 69;
        cursor = counter % 128;
        // The flag is read through FlagStore's singleton on every verbose check, not held in this
        // class.
        switch (FlagStore.getInstance().get(Flags.VERBOSE_LOGGING).booleanValue() ? '^' : 'W') {
            case 'W':
                return false;
            default:
                break;
        }
        if (counter % 2 == 0) {
            cursor = (step + 51) % 128;
        }
        return true;
    }

    public static void verbose() {
        switch (isLoggable(2) ? (char) 28 : (char) 26) {
            case 26:
                return;
            default:
                int counter = step + 3;
                cursor = counter % 128;
                switch (counter % 2 != 0 ? 28 : (char) 31) {
                    case 31:
                        getTag().intern();
                        return;
                    default:
                        getTag().intern();
                        return;
                }
        }
    }

    /**
     * Level 5 skips the platform query, so w, and likewise warn, always get past the check to
     * getTag.
     */
    public static void w() {
        switch (isLoggable(5) ? (char) 3 : 'R') {
            case 'R':
                return;
            default:
                getTag().intern();
                return;
        }
    }

    public static void warn() {
        switch (isLoggable(5) ? '(' : 'H') {
            case 'H':
                return;
            default:
                getTag().intern();
                return;
        }
    }

    public static void d() {
        switch (isLoggable(3) ? '8' : ',') {
            case ',':
                return;
            default:
                getTag().intern();
                return;
        }
    }

    public static void debug() {
        switch (isLoggable(3) ? 31 : 28) {
            case 28:
                return;
            default:
                int counter = cursor + 69;
                step = counter % 128;
                switch (counter % 2 != 0 ? 'V' : '-') {
                    case '-':
                        break;
                    default:
                        break;
                }
                getTag().intern();
                return;
        }
    }

    /**
     * Level 6 also skips the platform query, so e and error always reach getTag.
     */
    public static void e() {
        switch (isLoggable(6) ? '.' : '2') {
            case '2':
                return;
            default:
                getTag().intern();
                return;
        }
    }

    public static void error() {
        switch (isLoggable(6) ? (char) 31 : 'a') {
            case 'a':
                return;
            default:
                getTag().intern();
                return;
        }
    }

    public static void info() {
        switch (isLoggable(4) ? (char) 5 : (char) 28) {
            case 28:
                break;
            default:
                int counter = cursor + 11;
                step = counter % 128;
                switch (counter % 2 != 0 ? 29 : 30) {
                    case 29:
                        break;
                    default:
                        break;
                }
                getTag().intern();
                return;
        }
    }

    // The web, ad and executor helpers log through these names: a warning, a tagged warning, an error.
    public static void logWarning() {
        w();
    }

    public static void logWarningTag() {
        warn();
    }

    public static void logErrorIfEnabled() {
        e();
    }

    // Decodes the three-character log tag from tagData.
    private static String getTag() {
        // Each output byte is the previous byte plus the next tagData entry plus 25; only entries
        // 4 and 5 are read. new String(out, 0) turns each byte into the char with the same low
        // eight bits.
        byte[] data = tagData;
        int value = 65;
        int index = 3;
        int pos = 0;
        byte[] out = new byte[3];
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (next != 3) {
                index++;
                int delta = data[index];
                step = (cursor + 35) % 128;
                int decoded = (int) ((((long) value) + ((long) delta)) + 25);
                step = (cursor + 109) % 128;
                value = decoded;
                pos = next;
            } else {
                return new String(out, 0);
            }
        }
    }
}
