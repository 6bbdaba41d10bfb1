/*
 * Pairs a ParsableByteArray payload with the size handed up to PayloadRecord.
 */
package app.ads.support;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class SizedPayload extends PayloadRecord {
    public final ParsableByteArray payload;

    public SizedPayload(int size, ParsableByteArray payload) {
        super(size);
        this.payload = payload;
    }
}
