/*
 * Clears isLoading, which LoadProgressListener.reportProgress hands back to the song load, so that
 * load is told to stop at its next progress report.
 */
package app.ads.support;

import android.content.DialogInterface;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * Cancelling the loading dialog stops the song's load.
 */
public class LoadCancelListener implements DialogInterface.OnCancelListener {
    private final MagicSongsListActivity activity;

    public LoadCancelListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.isLoading = false;
    }
}
