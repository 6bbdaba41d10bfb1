// Stand-in for protobuf-lite's MessageInfo as shaded inside Google Mobile Ads, which can't be had here.
package P783.P883.p383.p378;

/** What a message's schema says: its default instance, its syntax (1 proto2, 2 proto3), message-set wire format. */
public interface mz3 {
    nz3 a();

    int b();

    boolean c();
}
