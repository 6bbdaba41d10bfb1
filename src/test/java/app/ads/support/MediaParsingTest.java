/*
 * Drives CaptionTrackFactory and BoxHeader with hand-built inputs. createPayloadReader returns a
 * PesReader or SectionReader wrapped around the real reader, so the readers are told apart by
 * reading the wrapper's private field; each flag is checked on a fresh factory with only that flag
 * set. Descriptor parsing is fed raw descriptor bytes through a TsPayloadReader.EsInfo, and
 * BoxHeader a ten-byte stream through ExoPlayer's DefaultExtractorInput.
 */
package app.ads.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.Ac4Reader;
import com.google.android.exoplayer2.extractor.ts.AdtsReader;
import com.google.android.exoplayer2.extractor.ts.DtsReader;
import com.google.android.exoplayer2.extractor.ts.DvbSubtitleReader;
import com.google.android.exoplayer2.extractor.ts.H262Reader;
import com.google.android.exoplayer2.extractor.ts.H264Reader;
import com.google.android.exoplayer2.extractor.ts.H265Reader;
import com.google.android.exoplayer2.extractor.ts.Id3Reader;
import com.google.android.exoplayer2.extractor.ts.LatmReader;
import com.google.android.exoplayer2.extractor.ts.MpegAudioReader;
import com.google.android.exoplayer2.extractor.ts.PassthroughSectionPayloadReader;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.SectionReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CaptionTrackFactory's choice of ExoPlayer readers and caption formats, and BoxHeader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaParsingTest {
    private static TsPayloadReader.EsInfo info(byte[] descriptors) {
        // Stream type 0 and language eng are fixed; only the descriptor bytes differ between
        // calls.
        return new TsPayloadReader.EsInfo(0, "eng", Collections.emptyList(), descriptors);
    }

    /** The reader that a PesReader or SectionReader hands its payload to. */
    private static Object inner(Object reader, String field) throws Exception {
        // getDeclaredField finds only fields declared on the object's exact class, not inherited
        // ones, and throws if the name is absent.
        Field f = reader.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(reader);
    }

    private static Class<?> kind(CaptionTrackFactory factory, int type) throws Exception {
        TsPayloadReader reader = factory.createPayloadReader(type, info(new byte[0]));
        if (reader == null) {
            // A null reader means the factory declines that stream type.
            return null;
        }
        // Relies on the wrapper keeping its inner reader in a field named reader.
        return inner(reader, "reader").getClass();
    }

    @Test
    public void picksTheReaderForEachStreamTypeAndHonoursFlags() throws Exception {
        CaptionTrackFactory plain = new CaptionTrackFactory(0);
        // Each row pairs a stream type with the inner reader class expected with no flags, or null
        // where no reader is made; 130 only gets a reader with flag 64, checked below.
        Object[][] expected = {
            {3, MpegAudioReader.class}, {4, MpegAudioReader.class}, {15, AdtsReader.class},
            {17, LatmReader.class}, {21, Id3Reader.class}, {27, H264Reader.class}, {36, H265Reader.class},
            {89, DvbSubtitleReader.class}, {129, Ac3Reader.class}, {135, Ac3Reader.class},
            {138, DtsReader.class}, {172, Ac4Reader.class}, {134, PassthroughSectionPayloadReader.class},
            {130, null}, {6, null},
        };
        for (Object[] row : expected) {
            assertEquals("stream type " + row[0], row[1], kind(plain, (Integer) row[0]));
        }
        // Type 134 is wrapped in a SectionReader rather than a PesReader.
        assertTrue(plain.createPayloadReader(134, info(new byte[0])) instanceof SectionReader);
        // Type 2 is ExoPlayer's H.262 reader with a caption user-data reader behind it.
        TsPayloadReader mpeg2 = plain.createPayloadReader(2, info(new byte[0]));
        assertTrue(mpeg2 instanceof PesReader);
        Object h262 = inner(mpeg2, "reader");
        assertEquals(H262Reader.class, h262.getClass());
        assertNotNull(inner(h262, "userDataReader"));

        // Flag 4 drops type 27, 64 turns type 130 into a DTS stream, 2 drops types 15 and 17, and
        // 16 drops type 134.
        assertNull(kind(new CaptionTrackFactory(4), 27));
        assertEquals(DtsReader.class, kind(new CaptionTrackFactory(64), 130));
        assertNull(kind(new CaptionTrackFactory(2), 15));
        assertNull(kind(new CaptionTrackFactory(2), 17));
        assertNull(kind(new CaptionTrackFactory(16), 134));
    }

    @Test
    public void parsesTheCaptionServiceDescriptor() {
        // Descriptors follow one another as tag, length and payload; the unknown one's length 4
        // matches its four bytes, so parsing lands on tag 134, whose length 13 is the count byte
        // plus two six-byte services.
        byte[] descriptors = {
            // an unknown descriptor (tag 10, 4 bytes), skipped by its length
            10, 4, 'x', 'x', 'x', 0,
            // caption services (tag 134): 2 services of 6 bytes each
            (byte) 134, 13, (byte) 0xE2,
            'e', 'n', 'g', (byte) 0x85, 0x40, 0,
            's', 'p', 'a', 0x15, 0, 0,
        };
        List<Format> formats = new CaptionTrackFactory(0).parseDescriptors(info(descriptors));
        assertEquals(2, formats.size());
        // Formats come back in the order the services appear in the bytes.
        Format digital = formats.get(0);
        assertEquals("application/cea-708", digital.sampleMimeType);
        // ExoPlayer's Format keeps languages as their two-letter codes.
        assertEquals("en", digital.language);
        // Channel 5 and the one-byte initialization data come from the two bytes after eng; the
        // second service gets channel 1 and no initialization data.
        assertEquals(5, digital.accessibilityChannel);
        assertArrayEquals(new byte[] {1}, digital.initializationData.get(0));
        Format analog = formats.get(1);
        assertEquals("application/cea-608", analog.sampleMimeType);
        assertEquals("es", analog.language);
        assertEquals(1, analog.accessibilityChannel);
        assertTrue(analog.initializationData.isEmpty());

        // Flag 32 keeps the default list, as do empty descriptor bytes.
        CaptionTrackFactory overriding = new CaptionTrackFactory(32);
        // assertSame: with flag 32 the factory's own descriptors list comes back untouched, not a
        // parsed copy.
        assertSame(overriding.descriptors, overriding.parseDescriptors(info(descriptors)));
        // With no caption descriptor the factory falls back to a single CEA-608 format.
        List<Format> defaults = new CaptionTrackFactory(0).parseDescriptors(info(new byte[0]));
        assertEquals(1, defaults.size());
        assertEquals("application/cea-608", defaults.get(0).sampleMimeType);
    }

    @Test
    public void boxHeaderReadsTypeAndSizeFromEightBytes() throws Exception {
        // Eight header bytes are a four-byte type and a four-byte size; the two trailing bytes are
        // never read.
        ByteArrayInputStream bytes = new ByteArrayInputStream(
            new byte[] {'d', 'a', 't', 'a', (byte) 0x80, 0, 1, 0, 9, 9});
        DefaultExtractorInput input = new DefaultExtractorInput(bytes::read, 0, 10);
        BoxHeader header = BoxHeader.readHeader(input, new ParsableByteArray(8));
        // The type is the four ASCII codes read big-endian: 'd', 'a', 't', 'a' are 0x64, 0x61,
        // 0x74, 0x61.
        assertEquals(0x64617461, header.boxType);
        // 0x80000100 exceeds Integer.MAX_VALUE, so only a size read unsigned into a long can
        // match.
        assertEquals(0x80000100L, header.boxSize);
        // It only peeks: the input has not moved.
        assertEquals(0, input.getPosition());
    }
}
