package app.ads.support;

import android.animation.Animator;
import android.os.Environment;

import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicPreviewActivity;

/**
 * The preview's Share button (after its zoom): shares the template's preview mp4, downloading it
 * into Downloads/MagicalVideo first unless it is already there.
 */
public class ShareClickAction implements YoYo.AnimatorCallback {
    private final MagicPreviewActivity activity;

    public ShareClickAction(MagicPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Animator animation) {
        activity.shareRequested = true;
        activity.toastOnDone = false;
        String name = AppStorage.getFileName(activity.videoUrl);
        if (activity.isAlreadyDownloaded(name)) {
            activity.shareFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + "MagicalVideo", name));
        } else {
            activity.showDownloadDialog();
        }
    }
}
