// Not ExoPlayer's: ExoPlayer 2.14.2 builds an H262Reader with a closed-caption UserDataReader only inside
// this package (both are package-private there); this opens that one constructor to CaptionTrackFactory.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.Format;

import java.util.List;

/** Builds ExoPlayer's MPEG-2 video reader that also reads the given caption formats from user data. */
public final class Mpeg2VideoReader {
    public static H262Reader withCaptions(List<Format> closedCaptionFormats) {
        return new H262Reader(new UserDataReader(closedCaptionFormats));
    }
}
