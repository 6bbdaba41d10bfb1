// Stand-in for an internal of Google Mobile Ads (a settings flag), which can't be had here.
package P783.P883.p383.p378;

/**
 * A flag: a key and its value, which starts at the given default. The type code names the kind of
 * value, which T already carries.
 */
public final class mz0<T> {
    public final String key;
    /** The flag's current value; a test may set it. */
    public T value;

    public mz0(String key, T defaultValue, int typeCode) {
        this(key, defaultValue);
    }

    private mz0(String key, T defaultValue) {
        this.key = key;
        this.value = defaultValue;
    }

    public static mz0<String> a(String key, String defaultValue) {
        return new mz0<>(key, defaultValue);
    }

    public static mz0<Boolean> a(String key, boolean defaultValue) {
        return new mz0<>(key, defaultValue);
    }

    /** The current value. */
    public T a() {
        return value;
    }
}
