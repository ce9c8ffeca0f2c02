// Stand-in for the ad SDK service ServiceLocator builds whose listener list RequestRemover edits.
package app.loader;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps listeners in a mutable package-visible list that other code edits directly.
 */
final class EventBus {
    final Collection<Object> listeners = new ArrayList<>();
}
