/*
 * Reads an 8-byte box header, a 32-bit type followed by an unsigned 32-bit size, by peeking at the
 * input.
 */
package app.ads.support;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.EOFException;
import java.io.IOException;

public final class BoxHeader {
    public final int boxType;
    public final long boxSize;

    public BoxHeader(int boxType, long boxSize) {
        this.boxType = boxType;
        this.boxSize = boxSize;
    }

    public static BoxHeader readHeader(ExtractorInput input, ParsableByteArray scratch) throws IOException, EOFException, InterruptedException {
        // Peeking leaves the read position where it was, so the caller can still read the box.
        // Fewer than 8 bytes throws EOFException, and scratch must hold at least 8 bytes.
        input.peekFully(scratch.getData(), 0, 8, false);
        scratch.setPosition(0);
        // The size is read unsigned into a long, so sizes above 2147483647 stay positive.
        return new BoxHeader(scratch.readInt(), scratch.readUnsignedInt());
    }
}
