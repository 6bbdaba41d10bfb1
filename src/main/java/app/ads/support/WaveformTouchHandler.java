package app.ads.support;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Made by the song trimmer's constructor and not kept: it holds and does nothing.
 */
public class WaveformTouchHandler {
    public WaveformTouchHandler(MagicSongsListActivity activity) {
    }
}
