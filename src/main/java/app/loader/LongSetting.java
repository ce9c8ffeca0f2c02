/*
 * A Setting for a Long value whose name and default go straight to the Setting constructor.
 */
package app.loader;

import java.io.Serializable;

public final class LongSetting extends Setting {
  @Override protected final Serializable readValue() {
    return ((TypedValueReader) null).readLong();
  }

  LongSetting(String name, Long defaultValue) {
    super(name, defaultValue);
  }
}
