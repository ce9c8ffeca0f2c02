/*
 * Declares no members; ResourceCache's static initializer creates one instance of it.
 */
package app.loader;

final class EmptyHolder {
}
