// Stand-in for an internal of Google Mobile Ads (a settings flag), which can't be had here.
package P783.P883.p383.p378;

/**
 * A flag whose value starts at the given default. Its key names it in the SDK's settings, which
 * are not here; the type code names the kind of value, which T already carries.
 */
public final class mz0<T> {
    /** The flag's current value; a test may set it. */
    public T value;

    public mz0(String key, T defaultValue, int typeCode) {
        this(defaultValue);
    }

    private mz0(T defaultValue) {
        this.value = defaultValue;
    }

    public static mz0<String> a(String key, String defaultValue) {
        return new mz0<>(defaultValue);
    }

    public static mz0<Boolean> a(String key, boolean defaultValue) {
        return new mz0<>(defaultValue);
    }

    /** The current value. */
    public T a() {
        return value;
    }
}
