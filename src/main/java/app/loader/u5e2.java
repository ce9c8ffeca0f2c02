/*
 * Holds two static boolean flags with setters only: ˊ stores into first and ˋ stores into second.
 */
package app.loader;

/**
 * Two flags MainActivity sets by reflection when it is created (\u02ca true, \u02cb false);
 * nothing in the app reads them back.
 */
public final class u5e2 {
    private static boolean first;
    private static boolean second;

    private u5e2() {
    }

    public static void \u02ca(boolean value) {
        first = value;
    }

    public static void \u02cb(boolean value) {
        second = value;
    }
}
