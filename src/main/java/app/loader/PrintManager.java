// Stand-in for one of the ad SDK services ServiceLocator builds (a type only).
package app.loader;

/**
 * Declares no members, so instances carry no state.
 */
final class PrintManager {
}
