package app.ads.support;

/**
 * What the waveform view reports: a finger's scroll start, move and release (a tap), a fling,
 * and each finished draw.
 */
public interface WaveformListener {
    void onScrollStart(float x);

    void onScrollMove(float x);

    void onWaveformTap();

    void onFling(float velocity);

    void onWaveformLayout();
}
