// Stand-in for the network library's error-response type BaseException takes (a type only).
package app.loader;

/**
 * Empty public type with no fields or methods, used only as a type.
 */
public final class ErrorCause {
}
