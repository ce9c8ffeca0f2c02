// Stand-in for the class "o.\uff95" (a licence-check handle) that ServiceConnectionTask and
// ServiceConnector2 pass on (a type only).
package app.loader;

/**
 * Declares no fields or methods, so an instance holds no state of its own.
 */
public final class uff95 {
}
