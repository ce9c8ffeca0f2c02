// Stand-in for the map type MapCollections' static helpers take (originally java.util.Map).
package app.loader;

import java.util.Map;

interface MapStore<K, V> extends Map<K, V> {
}
