/*
 * Empty abstract base whose type parameter is bounded by the class itself.
 */
package app.loader;

public abstract class SelfBounded<T extends SelfBounded> {
}
