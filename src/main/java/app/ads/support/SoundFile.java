package app.ads.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An mp3 file read frame by frame from its MPEG audio frame headers (no decoding): each frame's
 * byte offset, size and gain (the largest global_gain of its granules), the sample rate and the
 * samples per frame. WriteFile copies a range of frames into a new mp3.
 */
public class SoundFile {

    /** Told how far the parse has come; returning false stops it. */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES_V1 = {44100, 48000, 32000};

    private final File file;
    private int numFrames;
    private int[] frameOffsets = new int[64];
    private int[] frameLens = new int[64];
    private int[] frameGains = new int[64];
    private int sampleRate;
    private int samplesPerFrame;

    private SoundFile(File file) {
        this.file = file;
    }

    /** Reads the file's frames; null when it holds no MPEG Layer III frame. */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile(new File(path));
        soundFile.readFile(listener);
        return soundFile.numFrames > 0 ? soundFile : null;
    }

    private void readFile(ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        int pos = 0;
        // An ID3v2 tag: 10 header bytes and a size in 7-bit bytes (plus a footer when flagged).
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        while (pos + 4 <= data.length) {
            if (listener != null && !listener.reportProgress((double) pos / data.length)) {
                break;
            }
            int h1 = data[pos + 1] & 0xff;
            int h2 = data[pos + 2] & 0xff;
            int version = (h1 >> 3) & 3;
            int bitrateIndex = h2 >> 4;
            int rateIndex = (h2 >> 2) & 3;
            // Sync (11 bits set), Layer III, a real bitrate and sample rate; else look further.
            if ((data[pos] & 0xff) != 0xff || (h1 & 0xe0) != 0xe0 || version == 1 || ((h1 >> 1) & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int rate = SAMPLE_RATES_V1[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            int frameLen = (mpeg1 ? 144 : 72) * bitrate / rate + ((h2 >> 1) & 1);
            if (pos + frameLen > data.length) {
                break;
            }
            boolean mono = ((data[pos + 3] & 0xff) >> 6) == 3;
            int sideInfo = pos + 4 + ((h1 & 1) == 0 ? 2 : 0);
            int sideInfoLen = mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            // The Xing/Info frame at the start holds the stream's header, not sound.
            if (numFrames == 0 && isInfoFrame(data, sideInfo + sideInfoLen)) {
                pos += frameLen;
                continue;
            }
            addFrame(pos, frameLen, maxGlobalGain(data, sideInfo, mpeg1, mono ? 1 : 2));
            sampleRate = rate;
            samplesPerFrame = mpeg1 ? 1152 : 576;
            pos += frameLen;
        }
    }

    private static boolean isInfoFrame(byte[] data, int at) {
        if (at + 4 > data.length) {
            return false;
        }
        String tag = new String(data, at, 4, StandardCharsets.ISO_8859_1);
        return tag.equals("Xing") || tag.equals("Info");
    }

    /**
     * The largest global_gain over the frame's granules and channels that hold coded sound, read
     * from its side info (a silent one, such as the side channel of joint stereo, holds none).
     */
    private static int maxGlobalGain(byte[] data, int sideInfo, boolean mpeg1, int channels) {
        // Bits before the first granule: main_data_begin, private bits, and (MPEG-1) scfsi.
        int bit = mpeg1 ? 9 + (channels == 1 ? 5 : 3) + 4 * channels : 8 + channels;
        int granules = mpeg1 ? 2 : 1;
        int granuleBits = mpeg1 ? 59 : 63;
        int max = 0;
        for (int i = 0; i < granules * channels; i++) {
            // global_gain follows part2_3_length (12 bits) and big_values (9 bits).
            if (readBits(data, sideInfo, bit, 12) > 0) {
                max = Math.max(max, readBits(data, sideInfo, bit + 21, 8));
            }
            bit += granuleBits;
        }
        return max;
    }

    private static int readBits(byte[] data, int start, int bit, int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int index = start + (bit + i) / 8;
            int b = index < data.length ? data[index] & 0xff : 0;
            value = (value << 1) | ((b >> (7 - (bit + i) % 8)) & 1);
        }
        return value;
    }

    private void addFrame(int offset, int len, int gain) {
        if (numFrames == frameOffsets.length) {
            frameOffsets = Arrays.copyOf(frameOffsets, numFrames * 2);
            frameLens = Arrays.copyOf(frameLens, numFrames * 2);
            frameGains = Arrays.copyOf(frameGains, numFrames * 2);
        }
        frameOffsets[numFrames] = offset;
        frameLens[numFrames] = len;
        frameGains[numFrames] = gain;
        numFrames++;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** The byte offset where a frame starts (the end of the sound after the last), or -1 when out of range. */
    public int frameToByteOffset(int frame) {
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        return frame == numFrames ? frameOffsets[numFrames - 1] + frameLens[numFrames - 1] : frameOffsets[frame];
    }

    /** Writes frames startFrame to startFrame + numFrames - 1 (those that exist) to outputFile. */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int end = Math.min(startFrame + numFrames, this.numFrames);
        try (RandomAccessFile in = new RandomAccessFile(file, "r");
             FileOutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[4096];
            for (int i = Math.max(startFrame, 0); i < end; i++) {
                if (frameLens[i] > buffer.length) {
                    buffer = new byte[frameLens[i]];
                }
                in.seek(frameOffsets[i]);
                in.readFully(buffer, 0, frameLens[i]);
                out.write(buffer, 0, frameLens[i]);
            }
        }
    }
}
