// Stand-in for the network library's error-detail type BaseException takes (a type only).
package app.loader;

/**
 * Empty public type with no members, usable only as a type.
 */
public final class ExceptionDetail {
}
