package app.ads.support;

import mv.mvbit.mvmaster.videostatusmaker.magicview.MagicMarkerView;

/**
 * What a marker view reports: drag start, move and release (raw x), focus, key steps back and
 * forward, the centre key, a key's release and each draw.
 */
public interface MarkerListener {
    void onMarkerDragStart(MagicMarkerView marker, float x);

    void onMarkerDrag(MagicMarkerView marker, float x);

    void onMarkerRelease(MagicMarkerView marker);

    void onMarkerClick(MagicMarkerView marker);

    void onMarkerStepBack(MagicMarkerView marker, int steps);

    void onMarkerStepForward(MagicMarkerView marker, int steps);

    void onMarkerPress(MagicMarkerView marker);

    void onWaveformRelease();

    void onWaveformIdle();
}
