// Stand-in for the value reader LongSetting casts to.
package app.loader;

interface TypedValueReader {
    /**
     * Returns the current value as a long; each implementer decides where it comes from.
     */
    long readLong();
}
