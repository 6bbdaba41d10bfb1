package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.common.support.util.ReleasableResource;
import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import app.common.support.util.PlayerMediaManager;
import com.bumptech.glide.Glide;
import app.common.support.util.PlayerBackHandler;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import mv.mvbit.mvmaster.videostatusmaker.R;

import fm.jiecao.magicjcvideoplayer_lib.MagicJCVideoPlayerStandard;

/**
 * Screen shown after a video is saved. It plays the file named in the launch intent, adds it to
 * the gallery and offers sharing to a given app or to any app. backFromGallery decides whether
 * leaving returns to the previous screen or restarts at MagicDrawerActivity.
 */
public class MagicActivityShare extends Activity implements View.OnClickListener {

    public File videoFile;
    public ReleasableResource resource;
    public boolean backFromGallery;
    public MagicJCVideoPlayerStandard videoPlayer;
    public ImageView imgBack;
    public TextView txtCatName;

    @SuppressLint("ShowToast")
    public void shareToApp(String packageName, String appName) {
        Uri fileForShare;
        if (Build.VERSION.SDK_INT >= 24) {
            StringBuilder sb = new StringBuilder();
            sb.append(getPackageName());
            fileForShare = FileProvider.getUriForFile(this, sb.toString() + ".fileprovider", videoFile);
        } else {
            fileForShare = Uri.fromFile(videoFile);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", fileForShare);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Magic video status : ");
        sb2.append("\n");
        sb2.append("https://play.google.com/store/apps/details?id=");
        sb2.append(getPackageName());
        intent.putExtra("android.intent.extra.TEXT", sb2.toString());
        // the target app counts as installed when its package info can be read
        boolean isAppInstalled;
        try {
            PackageManager packageManager = getPackageManager();
            // Set before the lookup, so only NameNotFoundException turns it false.
            isAppInstalled = true;
            packageManager.getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        if (isAppInstalled) {
            // Restricting the intent to packageName keeps every other app out of the chooser.
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), "Please Install " + appName, 0).show();
        return;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgFbmagic) {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.Pulse);
            composer.delay(0);
            composer.duration(500);
            YoYo.AnimatorCallback callback = new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    shareToApp("com.facebook.katana", "Facebook");
                }
            };
            composer.onEnd(callback);
            composer.playOn(view);
        } else if (id == R.id.imgInstamagic) {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.Pulse);
            composer.delay(0);
            composer.duration(500);
            YoYo.AnimatorCallback callback = new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    shareToApp("com.instagram.android", "Instagram");
                }
            };
            composer.onEnd(callback);
            composer.playOn(view);
        } else if (id == R.id.imgShareAllmagic) {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.Pulse);
            composer.delay(0);
            composer.duration(500);
            YoYo.AnimatorCallback callback = new YoYo.AnimatorCallback() {
                // Same intent as shareToApp but with no setPackage and no install check, so the
                // chooser lists every app that accepts video/mp4.
                @Override
                public void call(Animator animator) {
                    Uri fileForShare;
                    if (Build.VERSION.SDK_INT >= 24) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getPackageName());
                        fileForShare = FileProvider.getUriForFile(
                                MagicActivityShare.this, sb.toString() + ".fileprovider", videoFile);
                    } else {
                        fileForShare = Uri.fromFile(videoFile);
                    }
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    intent.putExtra("android.intent.extra.STREAM", fileForShare);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Magic video status : ");
                    sb2.append("\n");
                    sb2.append("https://play.google.com/store/apps/details?id=");
                    sb2.append(getPackageName());
                    intent.putExtra("android.intent.extra.TEXT", sb2.toString());
                    startActivity(Intent.createChooser(intent, "Share Video"));
                }
            };
            composer.onEnd(callback);
            composer.playOn(view);
        } else if (id == R.id.imgSharemagic) {
            // This button ends the flow with the same exit rule as onBackPressed.
            if (backFromGallery) {
                finish();
            } else {
                // finishAffinity also closes the activities below this one in the task, so
                // MagicDrawerActivity starts as the only screen.
                finishAffinity();
                startActivity(new Intent(this, MagicDrawerActivity.class));
            }
        } else if (id == R.id.imgWhatsappmagic) {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.Pulse);
            composer.delay(0);
            composer.duration(500);
            YoYo.AnimatorCallback callback = new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    shareToApp("com.whatsapp", "Whatsapp");
                }
            };
            composer.onEnd(callback);
            composer.playOn(view);
        }
    }

    @Override
    public void onBackPressed() {
        // A press the player takes (to leave full screen) leaves this screen open.
        if (!PlayerBackHandler.handleBackPress()) {
            super.onBackPressed();
            if (backFromGallery) {
                finish();
                // finish only schedules destruction, so the player can still be released after it.
                videoPlayer.release();
                return;
            }
            finishAffinity();
            startActivity(new Intent(this, MagicDrawerActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.magic_activity_share);
        int fullscreenFlag = 1024;
        getWindow().setFlags(fullscreenFlag, fullscreenFlag);
        String keyBackFromGallery = "backFromGallery";
        String keyText = "android.intent.extra.TEXT";
        String stringExtra = getIntent().getStringExtra(keyText);
        backFromGallery = getIntent().getBooleanExtra(keyBackFromGallery, false);
        File file = new File(stringExtra);
        videoFile = file;
        AdManager.showLoadedInterstitial();
        AdManager.loadNativeBanner(this, (LinearLayout) findViewById(R.id.llBanner));
        // The new video is registered with the gallery helper and scanned so media apps list it.
        // The scan callback only logs.
        AppStorage.addToGallery(this, stringExtra);
        MediaScannerConnection.scanFile(this, new String[]{stringExtra}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.e("onScanCompleted", "onScanCompleted");
            }
        });
        // clear leftover cropped images
        String cropFolderName = ".Crop";
        final File cropDir = new File(AppStorage.baseDir, cropFolderName);
        if (cropDir.isDirectory()) {
            // Each deleted crop file is also removed from the gallery and rescanned, so the media
            // store drops its entry.
            for (File cropFile : cropDir.listFiles()) {
                cropFile.delete();
                String absolutePath = cropFile.getAbsolutePath();
                AppStorage.removeFromGallery(this, absolutePath);
                MediaScannerConnection.scanFile(this, new String[]{absolutePath}, null,
                        (path, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
            }
        }

        videoPlayer = (MagicJCVideoPlayerStandard) findViewById(R.id.videoplayer);
        resource = videoPlayer;
        // Player, thumbnail and playback all use the same path, and playback starts as soon as the
        // screen is built.
        videoPlayer.setUp(stringExtra, 0, "");
        Glide.with(getApplicationContext()).load(stringExtra).into(videoPlayer.thumbImageView);
        videoPlayer.startPlayback();
        findViewById(R.id.imgFbmagic).setOnClickListener(this);
        findViewById(R.id.imgWhatsappmagic).setOnClickListener(this);
        findViewById(R.id.imgInstamagic).setOnClickListener(this);
        findViewById(R.id.imgShareAllmagic).setOnClickListener(this);
        findViewById(R.id.imgSharemagic).setOnClickListener(this);
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlLoader);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtCatName = (TextView) findViewById(R.id.txtCatName);
        // Tapping this icon does nothing. Leaving goes through onBackPressed or imgSharemagic.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        try {
            AppStorage.applyTitleFont(this, txtCatName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReleasableResource current = resource;
        // The field is set only once onCreate reaches the player, hence the null check.
        if (current != null) {
            current.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // pause playback while the player is playing
            if (videoPlayer != null && videoPlayer.currentState == 2) {
                try {
                    videoPlayer.setUiState(3);
                    PlayerMediaManager.instance().mediaPlayer.pause();
                    videoPlayer.onStatePause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // resume playback if the player was paused
            if (videoPlayer != null && videoPlayer.currentState == 5) {
                try {
                    videoPlayer.setUiState(4);
                    PlayerMediaManager.instance().mediaPlayer.start();
                    videoPlayer.onStatePlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
