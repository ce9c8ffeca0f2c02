// Stand-in for the ad SDK request type RequestRemover removes (a type only).
package app.loader;

/**
 * Declares no members, so instances carry no state.
 */
final class Request {
}
