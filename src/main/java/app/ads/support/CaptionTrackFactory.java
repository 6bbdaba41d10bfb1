/*
 * Maps MPEG-TS stream type codes to payload readers, following the DefaultTsPayloadReaderFactory
 * flag bits, and builds closed-caption Formats for the H.262, H.264 and H.265 readers. Unknown
 * types, and types turned off by a flag, get null, meaning no reader is created for that stream.
 * Caption formats come from parseDescriptors, which reads descriptor 134 from the stream's
 * descriptor bytes or falls back to a single default CEA-608 format.
 */
package app.ads.support;

import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_IGNORE_AAC_STREAM;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_IGNORE_H264_STREAM;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_IGNORE_SPLICE_INFO_STREAM;
import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_OVERRIDE_CAPTION_DESCRIPTORS;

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
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CaptionTrackFactory implements TsPayloadReader.Factory {
    /**
     * Bitmask of FLAG_ constants, tested through hasFlag.
     */
    public final int flags;
    /**
     * Default caption list holding one CEA-608 format; returned when captions are overridden or no
     * descriptor 134 is present.
     */
    public final List<Format> descriptors;

    public CaptionTrackFactory(int flags) {
        this.flags = flags;
        this.descriptors = Collections.singletonList(new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_CEA608).build());
    }

    /**
     * Each nested inequality that fails falls to the return placed just after its block. For
     * example, TS_STREAM_TYPE_H264 passes the MPA, MPA_LSF, ADTS, LATM and ID3 tests, fails the
     * H264 test and reaches the H264 reader.
     */
    public TsPayloadReader createPayloadReader(int type, TsPayloadReader.EsInfo esInfo) {
        // H.262 video gets a reader that passes the caption formats into its user-data reader.
        if (type == TsExtractor.TS_STREAM_TYPE_H262) {
            return new PesReader(Mpeg2VideoReader.withCaptions(parseDescriptors(esInfo)));
        }
        // MPA and MPA_LSF skip the whole block and get the MpegAudio reader.
        if (type != TsExtractor.TS_STREAM_TYPE_MPA) {
            if (type != TsExtractor.TS_STREAM_TYPE_MPA_LSF) {
                if (type != TsExtractor.TS_STREAM_TYPE_AAC_ADTS) {
                    if (type != TsExtractor.TS_STREAM_TYPE_AAC_LATM) {
                        if (type != TsExtractor.TS_STREAM_TYPE_ID3) {
                            if (type != TsExtractor.TS_STREAM_TYPE_H264) {
                                if (type != TsExtractor.TS_STREAM_TYPE_H265) {
                                    if (type != TsExtractor.TS_STREAM_TYPE_DVBSUBS) {
                                        if (type != TsExtractor.TS_STREAM_TYPE_DTS) {
                                            if (type != TsExtractor.TS_STREAM_TYPE_AC4) {
                                                // AC-3 and E-AC-3 fall through to the Ac3 reader
                                                // below. MPA and MPA_LSF fall through to the MpegAudio
                                                // reader at the end.
                                                if (type != TsExtractor.TS_STREAM_TYPE_AC3) {
                                                    if (type == TsExtractor.TS_STREAM_TYPE_HDMV_DTS) {
                                                        // HDMV DTS needs its flag, while plain DTS needs no
                                                        // flag.
                                                        if (!hasFlag(FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS)) {
                                                            return null;
                                                        }
                                                        return new PesReader(new DtsReader(esInfo.language));
                                                    } else if (type != TsExtractor.TS_STREAM_TYPE_SPLICE_INFO) {
                                                        // E-AC-3 leaves the chain to share the Ac3 reader;
                                                        // any other unknown type returns null.
                                                        if (type != TsExtractor.TS_STREAM_TYPE_E_AC3) {
                                                            return null;
                                                        }
                                                    } else if (hasFlag(FLAG_IGNORE_SPLICE_INFO_STREAM)) {
                                                        return null;
                                                    } else {
                                                        // Splice-info streams are section data rather than
                                                        // PES, so they get a SectionReader that passes
                                                        // SCTE-35 payloads through unchanged.
                                                        return new SectionReader(new PassthroughSectionPayloadReader(MimeTypes.APPLICATION_SCTE35));
                                                    }
                                                }
                                                return new PesReader(new Ac3Reader(esInfo.language));
                                            }
                                            return new PesReader(new Ac4Reader(esInfo.language));
                                        }
                                        // Plain DTS gets its reader with no flag check.
                                        return new PesReader(new DtsReader(esInfo.language));
                                    }
                                    return new PesReader(new DvbSubtitleReader(esInfo.dvbSubtitleInfos));
                                }
                                // H.265 gets the caption formats through its SEI reader and takes
                                // no flags.
                                return new PesReader(new H265Reader(new SeiReader(parseDescriptors(esInfo))));
                            }
                            // The keyframe and access-unit flags are passed to the H264 reader.
                            if (hasFlag(FLAG_IGNORE_H264_STREAM)) {
                                return null;
                            }
                            // For example, flags holding only FLAG_ALLOW_NON_IDR_KEYFRAMES build
                            // the reader with true and false for the last two arguments.
                            return new PesReader(new H264Reader(new SeiReader(parseDescriptors(esInfo)), hasFlag(FLAG_ALLOW_NON_IDR_KEYFRAMES), hasFlag(FLAG_DETECT_ACCESS_UNITS)));
                        }
                        return new PesReader(new Id3Reader());
                    }
                    // The AAC flag disables both LATM and ADTS.
                    if (hasFlag(FLAG_IGNORE_AAC_STREAM)) {
                        return null;
                    }
                    return new PesReader(new LatmReader(esInfo.language));
                }
                if (hasFlag(FLAG_IGNORE_AAC_STREAM)) {
                    return null;
                }
                return new PesReader(new AdtsReader(false, esInfo.language));
            }
        }
        return new PesReader(new MpegAudioReader(esInfo.language));
    }

    /**
     * No readers are set up ahead of time; every reader comes from createPayloadReader.
     */
    public SparseArray<TsPayloadReader> createInitialPayloadReaders() {
        return new SparseArray<>();
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of flag is set in flags; for a single-bit constant, whether that
        // option is on.
        return (flag & this.flags) != 0;
    }

    /**
     * FLAG_OVERRIDE_CAPTION_DESCRIPTORS skips parsing and keeps the default list. Empty descriptor
     * bytes also yield the default list.
     */
    public final List<Format> parseDescriptors(TsPayloadReader.EsInfo esInfo) {
        int accessibilityChannel;
        String mimeType;
        if (hasFlag(FLAG_OVERRIDE_CAPTION_DESCRIPTORS)) {
            return this.descriptors;
        }
        ParsableByteArray reader = new ParsableByteArray(esInfo.descriptorBytes);
        List<Format> closedCaptionFormats = this.descriptors;
        // Each descriptor is a tag byte, a length byte and that many payload bytes; tags other
        // than 134 are skipped whole.
        while (reader.bytesLeft() > 0) {
            int descriptorTag = reader.readUnsignedByte();
            int descriptorLength = reader.readUnsignedByte();
            // Saved so that the jump at the end of the loop lands on the next descriptor, whatever
            // was read inside this one.
            int nextDescriptorPosition = reader.getPosition() + descriptorLength;
            // descriptor 134 lists the caption services of the stream
            if (descriptorTag == 134) {
                // A descriptor 134 replaces the default list even when it lists zero services,
                // giving an empty list. When there are several, the last one wins.
                closedCaptionFormats = new ArrayList<>();
                // Only the low 5 bits count, so at most 31 services are read, each taking 6 bytes.
                int numberOfServices = reader.readUnsignedByte() & 31;
                for (int i = 0; i < numberOfServices; i++) {
                    String language = reader.readString(3);
                    int captionTypeByte = reader.readUnsignedByte();
                    boolean isDigital = true;
                    // Bit 7 of the type byte selects CEA-708 with the channel from the low 6 bits,
                    // otherwise CEA-608 on channel 1. For example 0x85 gives CEA-708 channel 5,
                    // and 0x05 gives CEA-608 channel 1.
                    if ((captionTypeByte & 128) == 0) {
                        isDigital = false;
                    }
                    if (isDigital) {
                        accessibilityChannel = captionTypeByte & 63;
                        mimeType = MimeTypes.APPLICATION_CEA708;
                    } else {
                        mimeType = MimeTypes.APPLICATION_CEA608;
                        accessibilityChannel = 1;
                    }
                    byte flagsByte = (byte) reader.readUnsignedByte();
                    // The byte after the flags byte is not used.
                    reader.skipBytes(1);
                    List<byte[]> initializationData = null;
                    if (isDigital) {
                        // For CEA-708 only, bit 6 of the flags byte becomes one byte of
                        // initialization data, 1 if set and 0 if not; CEA-608 formats get null.
                        initializationData = Collections.singletonList(new byte[]{(byte) ((flagsByte & 64) != 0 ? 1 : 0)});
                    }
                    closedCaptionFormats.add(new Format.Builder().setSampleMimeType(mimeType).setLanguage(language).setAccessibilityChannel(accessibilityChannel).setInitializationData(initializationData).build());
                }
            }
            // Jumps by the declared length, so extra bytes inside a descriptor are ignored.
            reader.setPosition(nextDescriptorPosition);
        }
        return closedCaptionFormats;
    }
}
