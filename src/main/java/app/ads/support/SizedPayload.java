package app.ads.support;

/**
 * The size goes to the superclass; the payload is kept as given.
 */
public final class SizedPayload extends PayloadRecord {
    public final PayloadBytes payload;

    public SizedPayload(int size, PayloadBytes payload) {
        super(size);
        this.payload = payload;
    }
}
