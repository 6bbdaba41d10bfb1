// Stand-in for protobuf-lite's MessageLite as shaded inside Google Mobile Ads, which can't be had here.
package P783.P883.p383.p378;

/** A message. */
public interface nz3 {
}
