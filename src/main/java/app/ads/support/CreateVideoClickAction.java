package app.ads.support;

import android.animation.Animator;

import com.daimajia.androidanimations.library.YoYo;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicPreviewActivity;

/**
 * The preview's Create button (after its zoom): downloads and unpacks the template zip, which
 * then opens MagicMakerActivity.
 */
public class CreateVideoClickAction implements YoYo.AnimatorCallback {
    private final MagicPreviewActivity activity;

    public CreateVideoClickAction(MagicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Animator animation) {
        activity.shareRequested = false;
        activity.toastOnDone = false;
        activity.showDownloadDialog();
    }
}
