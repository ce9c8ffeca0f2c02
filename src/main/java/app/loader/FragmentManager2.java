// Stand-in for the support library's FragmentManager that DialogWrapper.show takes (a type only).
package app.loader;

/**
 * Declares no members, so instances carry no state.
 */
public final class FragmentManager2 {
}
