package app.ads.support;

import android.content.DialogInterface;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicSongsListActivity;

/**
 * The OK button of the trimmer's message dialog: closes the trimmer.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    private final MagicSongsListActivity activity;

    public DismissListener(MagicSongsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
