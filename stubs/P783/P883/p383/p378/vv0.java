// Stand-in for Dagger's Preconditions as shaded inside Google Mobile Ads, which can't be had here.
package P783.P883.p383.p378;

/** Null checks. */
public final class vv0 {
    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T a(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static <T> T b(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
