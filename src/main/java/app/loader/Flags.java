// Stand-in for the flag names FlagStore is asked for.
package app.loader;

/**
 * Enum whose single constant names the verbose logging flag.
 */
enum Flags {
    VERBOSE_LOGGING
}
