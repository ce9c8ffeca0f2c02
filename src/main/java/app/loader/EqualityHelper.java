// Stand-in for the support library's null-safe equals that MapCollections calls.
package app.loader;

import java.util.Objects;

/**
 * Null-tolerant equality through Objects.equals: two nulls compare equal.
 */
final class EqualityHelper {
    static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
