// Stand-in for the class "o.\uff6f" (the licensing service connection) that ServiceConnector2
// imports (a type only).
package app.loader;

/**
 * Declares no fields or methods, so an instance holds no state of its own.
 */
public final class uff6f {
}
