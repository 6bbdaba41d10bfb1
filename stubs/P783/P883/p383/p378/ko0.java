// Stand-in for an internal of Google Mobile Ads (the holder of its shared services), which can't be had here.
package P783.P883.p383.p378;

/** The one holder of the SDK's shared services: B is it, c its utilities. */
public final class ko0 {
    public static final ko0 B = new ko0();
    public final in0 c = new in0();
}
