// Replacement for ExoPlayer's Atom (package-private in ExoPlayer 2.14.2, so out of reach): the base of SizedPayload.
package app.ads.support;

/** A record that keeps the size it is given. */
public class PayloadRecord {
    public final int size;

    public PayloadRecord(int size) {
        this.size = size;
    }
}
