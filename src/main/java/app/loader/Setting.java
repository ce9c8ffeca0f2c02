// Stand-in for the settings base LongSetting extends (the members it uses only).
package app.loader;

import java.io.Serializable;

/**
 * Name and default value are fixed at construction; each subclass supplies readValue to produce
 * the current value.
 */
abstract class Setting {
    final String name;
    final Serializable defaultValue;

    Setting(String name, Serializable defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    protected abstract Serializable readValue();
}
