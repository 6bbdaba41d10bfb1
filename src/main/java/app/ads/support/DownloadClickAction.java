package app.ads.support;

import android.animation.Animator;
import android.widget.Toast;

import com.daimajia.androidanimations.library.YoYo;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicPreviewActivity;

/**
 * The preview's Download button (after its zoom): saves the template's preview mp4 into
 * Downloads/MagicalVideo and confirms with a toast; a file already there is kept as it is.
 */
public class DownloadClickAction implements YoYo.AnimatorCallback {
    private final MagicPreviewActivity activity;

    public DownloadClickAction(MagicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Animator animation) {
        activity.shareRequested = false;
        activity.toastOnDone = true;
        if (activity.isAlreadyDownloaded(AppStorage.getFileName(activity.videoUrl))) {
            Toast.makeText(activity, "Download sucessfully", Toast.LENGTH_SHORT).show();
        } else {
            activity.showDownloadDialog();
        }
    }
}
