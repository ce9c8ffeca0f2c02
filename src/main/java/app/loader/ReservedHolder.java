/*
 * An empty class; Keep stops code shrinkers from removing it.
 */
package app.loader;

import android.support.annotation.Keep;

@Keep
public final class ReservedHolder {
}
