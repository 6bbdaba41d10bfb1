/*
 * Shows a video the app has just made and offers ways to share it. onCreate reads the video path
 * from the intent, registers the file with the gallery and media scanner, deletes leftover crop
 * files, then sets up and starts the player. The share buttons play a 500 ms pulse and do their
 * work only when it ends, either through shareToApp for one target package or through an open
 * chooser. onPause and onResume pause and restart the shared media player, and onDestroy releases
 * it. backFromGallery decides whether leaving just finishes this screen or clears the task and
 * opens MagicDrawerActivity.
 */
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

import mv.mvbit.mvmaster.videostatusmaker.R;

import fm.jiecao.magicjcvideoplayer_lib.MagicJCVideoPlayerStandard;

public class MagicActivityShare extends Activity implements View.OnClickListener {

    /**
     * Built in onCreate from the path extra. Every share action turns it into a URI, so it must be
     * set before any button is tapped.
     */
    public File videoFile;
    /**
     * The same object as videoPlayer, seen as a ReleasableResource so that onDestroy can release
     * it.
     */
    public ReleasableResource resource;
    /**
     * Read from the intent, false when absent. When true, leaving simply finishes this screen.
     * When false, the task is cleared and a fresh MagicDrawerActivity is started.
     */
    public boolean backFromGallery;
    public MagicJCVideoPlayerStandard videoPlayer;
    public ImageView imgBack;
    public TextView txtCatName;

    /**
     * Sends the video with a SEND intent limited to one package, or shows an install toast when
     * that package is not found. The app's link text goes along as EXTRA_TEXT.
     */
    @SuppressLint("ShowToast")
    public void shareToApp(String packageName, String appName) {
        Uri fileForShare;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileForShare = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", videoFile);
        } else {
            fileForShare = Uri.fromFile(videoFile);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", fileForShare);
        intent.putExtra("android.intent.extra.TEXT", "Magic video status : \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        // the target app counts as installed when its package info can be read
        boolean isAppInstalled;
        try {
            PackageManager packageManager = getPackageManager();
            isAppInstalled = true;
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isAppInstalled = false;
        }
        if (isAppInstalled) {
            // Limiting the intent to the package means the chooser offers only that app.
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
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
                @Override
                public void call(Animator animator) {
                    // Builds the same intent as shareToApp but with no package set, so the chooser
                    // lists every app that accepts video/mp4.
                    Uri fileForShare;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileForShare = FileProvider.getUriForFile(
                                MagicActivityShare.this, getPackageName() + ".fileprovider", videoFile);
                    } else {
                        fileForShare = Uri.fromFile(videoFile);
                    }
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/mp4");
                    intent.putExtra("android.intent.extra.STREAM", fileForShare);
                    intent.putExtra("android.intent.extra.TEXT", "Magic video status : \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Share Video"));
                }
            };
            composer.onEnd(callback);
            composer.playOn(view);
        } else if (id == R.id.imgSharemagic) {
            // This button leaves the screen in the same way as the back key.
            if (backFromGallery) {
                finish();
            } else {
                // finishAffinity closes this activity together with those under it in the task, so
                // the drawer screen starts on its own.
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
            // super.onBackPressed has already finished the activity. On this path the player is
            // also released here, besides in onDestroy.
            if (backFromGallery) {
                finish();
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The video path arrives in the EXTRA_TEXT extra. Everything below, including the File
        // built from it, needs it to be present.
        String videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        backFromGallery = getIntent().getBooleanExtra("backFromGallery", false);
        videoFile = new File(videoPath);
        AdManager.showLoadedInterstitial();
        AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));
        // Registering and scanning the new file makes it visible to gallery apps.
        AppStorage.addToGallery(this, videoPath);
        MediaScannerConnection.scanFile(this, new String[]{videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.e("onScanCompleted", "onScanCompleted");
            }
        });
        // clear leftover cropped images
        final File cropDir = new File(AppStorage.baseDir, ".Crop");
        if (cropDir.isDirectory()) {
            // Each crop file is deleted, dropped from the gallery and rescanned, so that the media
            // index forgets it.
            for (File cropFile : cropDir.listFiles()) {
                cropFile.delete();
                String absolutePath = cropFile.getAbsolutePath();
                AppStorage.removeFromGallery(this, absolutePath);
                MediaScannerConnection.scanFile(this, new String[]{absolutePath}, null,
                        (path, uri) -> Log.e("onScanCompleted", "onScanCompleted"));
            }
        }

        videoPlayer = findViewById(R.id.videoplayer);
        // The resource field is set only here, which is the case the null check in onDestroy
        // covers.
        resource = videoPlayer;
        videoPlayer.setUp(videoPath, 0, "");
        Glide.with(getApplicationContext()).load(videoPath).into(videoPlayer.thumbImageView);
        // Playback starts as soon as the screen opens. The thumbnail is loaded from the same path.
        videoPlayer.startPlayback();
        findViewById(R.id.imgFbmagic).setOnClickListener(this);
        findViewById(R.id.imgWhatsappmagic).setOnClickListener(this);
        findViewById(R.id.imgInstamagic).setOnClickListener(this);
        findViewById(R.id.imgShareAllmagic).setOnClickListener(this);
        findViewById(R.id.imgSharemagic).setOnClickListener(this);
        imgBack = findViewById(R.id.imgBack);
        txtCatName = findViewById(R.id.txtCatName);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A font failure is only logged, and the screen still opens.
        try {
            AppStorage.applyTitleFont(this, txtCatName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only once onCreate reaches the player, hence the null check.
        if (resource != null) {
            resource.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // pause playback while the player is playing
            if (videoPlayer != null && videoPlayer.currentState == MagicJCVideoPlayerStandard.CURRENT_STATE_PLAYING) {
                try {
                    // The order matters. The UI is switched first, then the shared media player is
                    // paused, and finally the view moves to its pause state. That last step leaves
                    // currentState at CURRENT_STATE_PAUSE, which is what onResume checks for.
                    videoPlayer.setUiState(MagicJCVideoPlayerStandard.ON_CLICK_PAUSE);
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
            if (videoPlayer != null && videoPlayer.currentState == MagicJCVideoPlayerStandard.CURRENT_STATE_PAUSE) {
                try {
                    // This mirrors onPause: UI first, then the shared media player, then the
                    // view's state moves back to playing.
                    videoPlayer.setUiState(MagicJCVideoPlayerStandard.ON_CLICK_RESUME);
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
