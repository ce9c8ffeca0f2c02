// Stand-in for the flag store ErrorLogger.isLoggable reads (every flag is off).
package app.loader;

/**
 * Single shared instance whose get answers Boolean.FALSE for every flag, so no flag ever reads as
 * on.
 */
final class FlagStore {
    private static final FlagStore INSTANCE = new FlagStore();

    static FlagStore getInstance() {
        return INSTANCE;
    }

    Boolean get(Flags flag) {
        return Boolean.FALSE;
    }
}
