// Stand-in for the network library's request queue ResourceCache keeps (a type only).
package app.loader;

/**
 * Declares no members, so instances carry no state.
 */
final class NetworkQueue {
}
