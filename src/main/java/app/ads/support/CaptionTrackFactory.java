package app.ads.support;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a payload reader by stream type. Unknown types, or types disabled by a flag, return null.
 * Every instance starts with one default cea-608 caption format.
 */
public final class CaptionTrackFactory implements StreamPayloadReader.Factory {
    public final int flags;
    public final List<TrackFormat> descriptors;

    public CaptionTrackFactory(int flags) {
        List list = Collections.singletonList(TrackFormat.createSimpleTextFormat(null, "application/cea-608", 0, null, null));
        this.flags = flags;
        this.descriptors = list;
    }

    public StreamPayloadReader createPayloadReader(int type, StreamPayloadReader.StreamInfo es_info) {
        // Type 2 builds video readers that pass caption formats into the user-data reader.
        if (type == 2) {
            return new PacketizedStreamReader(new Mpeg2VideoReader(new UserDataCaptionReader(parseDescriptors(es_info))));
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
                                                        return new PacketizedStreamReader(new DtsStreamReader(es_info.language));
                                                    } else if (type != 134) {
                                                        if (type != 135) {
                                                            return null;
                                                        }
                                                    } else if (hasFlag(16)) {
                                                        return null;
                                                    } else {
                                                        return new TableSectionReader(new SpliceInfoReader());
                                                    }
                                                }
                                                return new PacketizedStreamReader(new Ac3StreamReader(es_info.language));
                                            }
                                            return new PacketizedStreamReader(new Ac4StreamReader(es_info.language));
                                        }
                                        return new PacketizedStreamReader(new DtsStreamReader(es_info.language));
                                    }
                                    return new PacketizedStreamReader(new DvbSubtitleStreamReader(es_info.subtitleInfos));
                                }
                                return new PacketizedStreamReader(new HevcStreamReader(new SeiCaptionReader(parseDescriptors(es_info))));
                            }
                            // Flag 4 disables type 27. Flags 1 and 8 are passed to the Avc reader.
                            if (hasFlag(4)) {
                                return null;
                            }
                            return new PacketizedStreamReader(new AvcStreamReader(new SeiCaptionReader(parseDescriptors(es_info)), hasFlag(1), hasFlag(8)));
                        }
                        return new PacketizedStreamReader(new Id3StreamReader());
                    }
                    // Flag 2 disables both type 17 and type 15.
                    if (hasFlag(2)) {
                        return null;
                    }
                    return new PacketizedStreamReader(new LatmStreamReader(es_info.language));
                }
                if (hasFlag(2)) {
                    return null;
                }
                return new PacketizedStreamReader(new AdtsStreamReader(false, es_info.language));
            }
        }
        return new PacketizedStreamReader(new MpegAudioStreamReader(es_info.language));
    }

    public SparseArray<StreamPayloadReader> createInitialReaders() {
        return new SparseArray<>();
    }

    public final boolean hasFlag(int flag) {
        return (flag & this.flags) != 0;
    }

    /**
     * Flag 32 skips parsing and keeps the default list. Empty descriptor bytes also yield the
     * default list.
     */
    public final List<TrackFormat> parseDescriptors(StreamPayloadReader.StreamInfo es_info) {
        int accessibilityChannel;
        String mimeType;
        if (hasFlag(32)) {
            return this.descriptors;
        }
        ByteReader reader = new ByteReader(es_info.descriptorBytes);
        List<TrackFormat> closedCaptionFormats = this.descriptors;
        while (reader.bytesLeft() > 0) {
            int descriptorTag = reader.readUnsignedByte();
            int descriptorLength = reader.readUnsignedByte();
            // The end position is fixed from the declared length, so unknown tags and unread bytes
            // are skipped.
            int nextDescriptorPosition = reader.position + descriptorLength;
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
                    closedCaptionFormats.add(TrackFormat.createTextFormat(null, mimeType, null, -1, 0, language, accessibilityChannel, null, Long.MAX_VALUE, initializationData));
                }
            }
            reader.setPosition(nextDescriptorPosition);
        }
        return closedCaptionFormats;
    }
}
