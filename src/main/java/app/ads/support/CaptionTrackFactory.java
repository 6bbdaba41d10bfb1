package app.ads.support;

import android.util.SparseArray;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.Ac4Reader;
import com.google.android.exoplayer2.extractor.ts.AdtsReader;
import com.google.android.exoplayer2.extractor.ts.DtsReader;
import com.google.android.exoplayer2.extractor.ts.DvbSubtitleReader;
import com.google.android.exoplayer2.extractor.ts.H264Reader;
import com.google.android.exoplayer2.extractor.ts.H265Reader;
import com.google.android.exoplayer2.extractor.ts.Id3Reader;
import com.google.android.exoplayer2.extractor.ts.LatmReader;
import com.google.android.exoplayer2.extractor.ts.Mpeg2VideoReader;
import com.google.android.exoplayer2.extractor.ts.MpegAudioReader;
import com.google.android.exoplayer2.extractor.ts.PassthroughSectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.SeiReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a payload reader by stream type. Unknown types, or types disabled by a flag, return null.
 * Every instance starts with one default cea-608 caption format.
 */
public final class CaptionTrackFactory implements TsPayloadReader.Factory {
    public final int flags;
    public final List<Format> descriptors;

    public CaptionTrackFactory(int flags) {
        List list = Collections.singletonList(new Format.Builder().setSampleMimeType("application/cea-608").build());
        this.flags = flags;
        this.descriptors = list;
    }

    public TsPayloadReader createPayloadReader(int type, TsPayloadReader.EsInfo es_info) {
        // Type 2 builds video readers that pass caption formats into the user-data reader.
        if (type == 2) {
            return new PesReader(Mpeg2VideoReader.withCaptions(parseDescriptors(es_info)));
        }
        if (type != 3) {
            if (type != 4) {
                if (type != 15) {
                    if (type != 17) {
                        if (type != 21) {
                            if (type != 27) {
                                if (type != 36) {
                                    if (type != 89) {
                                        if (type != 138) {
                                            if (type != 172) {
                                                // Types 129 and 135 fall through to the Ac3 reader
                                                // below. Types 3 and 4 fall through to the MpegAudio
                                                // reader at the end.
                                                if (type != 129) {
                                                    if (type == 130) {
                                                        // Type 130 needs flag 64, while type 138 needs no
                                                        // flag.
                                                        if (!hasFlag(64)) {
                                                            return null;
                                                        }
                                                        return new PesReader(new DtsReader(es_info.language));
                                                    } else if (type != 134) {
                                                        if (type != 135) {
                                                            return null;
                                                        }
                                                    } else if (hasFlag(16)) {
                                                        return null;
                                                    } else {
                                                        return new SectionReader(new PassthroughSectionPayloadReader(MimeTypes.APPLICATION_SCTE35));
                                                    }
                                                }
                                                return new PesReader(new Ac3Reader(es_info.language));
                                            }
                                            return new PesReader(new Ac4Reader(es_info.language));
                                        }
                                        return new PesReader(new DtsReader(es_info.language));
                                    }
                                    return new PesReader(new DvbSubtitleReader(es_info.dvbSubtitleInfos));
                                }
                                return new PesReader(new H265Reader(new SeiReader(parseDescriptors(es_info))));
                            }
                            // Flag 4 disables type 27. Flags 1 and 8 are passed to the Avc reader.
                            if (hasFlag(4)) {
                                return null;
                            }
                            return new PesReader(new H264Reader(new SeiReader(parseDescriptors(es_info)), hasFlag(1), hasFlag(8)));
                        }
                        return new PesReader(new Id3Reader());
                    }
                    // Flag 2 disables both type 17 and type 15.
                    if (hasFlag(2)) {
                        return null;
                    }
                    return new PesReader(new LatmReader(es_info.language));
                }
                if (hasFlag(2)) {
                    return null;
                }
                return new PesReader(new AdtsReader(false, es_info.language));
            }
        }
        return new PesReader(new MpegAudioReader(es_info.language));
    }

    public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
        return new SparseArray<>();
    }

    public final boolean hasFlag(int flag) {
        return (flag & this.flags) != 0;
    }

    /**
     * Flag 32 skips parsing and keeps the default list. Empty descriptor bytes also yield the
     * default list.
     */
    public final List<Format> parseDescriptors(TsPayloadReader.EsInfo es_info) {
        int accessibilityChannel;
        String mimeType;
        if (hasFlag(32)) {
            return this.descriptors;
        }
        ParsableByteArray reader = new ParsableByteArray(es_info.descriptorBytes);
        List<Format> closedCaptionFormats = this.descriptors;
        while (reader.bytesLeft() > 0) {
            int descriptorTag = reader.readUnsignedByte();
            int descriptorLength = reader.readUnsignedByte();
            // The end position is fixed from the declared length, so unknown tags and unread bytes
            // are skipped.
            int nextDescriptorPosition = reader.getPosition() + descriptorLength;
            // descriptor 134 lists the caption services of the stream
            if (descriptorTag == 134) {
                // A later tag-134 descriptor replaces the list built from an earlier one.
                closedCaptionFormats = new ArrayList<>();
                // The low 5 bits give the count, 0–31. Each service takes 6 bytes.
                int numberOfServices = reader.readUnsignedByte() & 31;
                for (int i = 0; i < numberOfServices; i++) {
                    String language = reader.readString(3);
                    int captionTypeByte = reader.readUnsignedByte();
                    boolean isDigital = true;
                    if ((captionTypeByte & 128) == 0) {
                        isDigital = false;
                    }
                    if (isDigital) {
                        // Example: type byte 0x85 has the high bit set, so cea-708 on channel 5.
                        // Without the high bit it is cea-608 on channel 1.
                        accessibilityChannel = captionTypeByte & 63;
                        mimeType = "application/cea-708";
                    } else {
                        mimeType = "application/cea-608";
                        accessibilityChannel = 1;
                    }
                    byte flagsByte = (byte) reader.readUnsignedByte();
                    reader.skipBytes(1);
                    List<byte[]> initializationData = null;
                    if (isDigital) {
                        // One byte: 1 when bit 0x40 of the flags byte is set, otherwise 0.
                        initializationData = Collections.singletonList(new byte[]{(byte) (((flagsByte & 64) != 0 ? 1 : 0) != 0 ? 1 : 0)});
                    }
                    closedCaptionFormats.add(new Format.Builder().setSampleMimeType(mimeType).setLanguage(language).setAccessibilityChannel(accessibilityChannel).setInitializationData(initializationData).build());
                }
            }
            reader.setPosition(nextDescriptorPosition);
        }
        return closedCaptionFormats;
    }
}
