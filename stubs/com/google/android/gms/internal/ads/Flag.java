// Stand-in for an internal of Google Mobile Ads (a settings flag), which can't be had here.
package com.google.android.gms.internal.ads;

/**
 * A flag whose value starts at the given default. Its key names it in the SDK's settings, which
 * are not here; the type code names the kind of value, which T already carries.
 */
public final class Flag<T> {
    /** The flag's current value; a test may set it. */
    public T value;

    public Flag(String key, T defaultValue, int typeCode) {
        this(defaultValue);
    }

    private Flag(T defaultValue) {
        this.value = defaultValue;
    }

    public static Flag<String> of(String key, String defaultValue) {
        return new Flag<>(defaultValue);
    }

    public static Flag<Boolean> of(String key, boolean defaultValue) {
        return new Flag<>(defaultValue);
    }

    /** The current value. */
    public T get() {
        return value;
    }
}
