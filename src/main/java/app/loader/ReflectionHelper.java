/*
 * Wraps Class.forName, which uses ReflectionHelper's class loader and initializes the class. An
 * unknown name throws ClassNotFoundException.
 */
package app.loader;

/**
 * Finds the app's classes by name.
 */
public final class ReflectionHelper {
    /**
     * A private constructor, so the class is never instantiated.
     */
    private ReflectionHelper() {
    }

    public static Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
