/*
 * Lets the user turn a chosen image into a screen-sized picture, either by cropping it to the
 * screen's aspect ratio or by showing the whole image with a blurred copy of itself. onCreate
 * binds the views, decodes the image named by the "mUrl" extra, sizes frameMain to the crop aspect
 * ratio and opens in crop mode. The two tabs flip cropMode through switchMode. Done takes either
 * the crop view's selection or a render of frameMain, scales it to the app's screen size, saves it
 * and returns the saved path as "cropUrl". Back returns a cancelled result.
 */
package mv.mvbit.mvmaster.videostatusmaker.magiccrop;

import app.ads.support.AdManager;
import app.ads.support.AppStorage;
import app.common.support.util.BlurHelper;
import app.common.support.util.CropInfo;
import app.ads.support.MediaPaths;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMakerActivity;

/**
 * This Activity will show Image Cropping Section
 */

public class MagicActivityCrop extends Activity {

    public MagicMyApplication app;
    public Uri imageUri;
    public CropInfo cropInfo;
    public Bitmap originalBitmap, croppedBitmap;

    public TextView catNameText, cropsTab, fullImgTab, blurTab;
    public LinearLayout blurLayout;
    public ImageView backButton, doneButton, fullImageView, blurredImageView;
    public ImageCropView cropView;
    public FrameLayout frameMain;
    public RelativeLayout imageViewsLayout;
    public String imagePath;
    public SeekBar blurSeekBar;
    public ProgressBar loadingBar;

    /**
     * Chooses which picture Done saves: true takes the crop view's selection, false renders
     * frameMain with its full and blurred images. It starts true, so the screen opens on the crops
     * tab.
     */
    public boolean cropMode = true;

    /**
     * Shows one of the two editing views and highlights its tab. Both tabs are first reset to the
     * unselected background, so only the chosen tab stays highlighted whichever mode was active
     * before.
     */
    public void switchMode(boolean isCropMode){
        // when crops tab is clicked
        fullImgTab.setBackgroundResource(R.drawable.selector_cat1);
        cropsTab.setBackgroundResource(R.drawable.selector_cat1);

        if(isCropMode) {

            cropsTab.setBackgroundResource(R.drawable.selector_cat2);
            cropView.setVisibility(View.VISIBLE);
            imageViewsLayout.setVisibility(View.GONE);
            // The image and aspect ratio are set again on every entry to crop mode, not only once
            // in onCreate.
            cropView.setImageFilePath(imagePath);
            cropView.setAspectRatio(cropInfo.width, cropInfo.height);
        }
        // when full image tab is clicked
        else
        {
            fullImgTab.setBackgroundResource(R.drawable.selector_cat2);
            cropView.setVisibility(View.GONE);
            imageViewsLayout.setVisibility(View.VISIBLE);

            // Default Blur
            blurSeekBar.setProgress(10);
            BlurHelper blurHelper = new BlurHelper(getApplicationContext());
            blurHelper.bitmap = originalBitmap;
            float maxRadius = blurHelper.maxRadius;
            // The initial blur radius is 5, lowered to the helper's maxRadius when that is
            // smaller; with maxRadius 25 it stays 5. The blur is made from originalBitmap each
            // time, so repeated switches never blur an already blurred image.
            blurHelper.radius = 5.0F >= maxRadius ? maxRadius : 5.0F;
            blurHelper.enabled = true;
            blurHelper.apply(blurredImageView);

            // Show Full Image Placed In The View With Blur
            fullImageView.setImageURI(imageUri);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magic_activity_crop);

        // Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Load Ad
        AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));

        catNameText = findViewById(R.id.txtCatName);
        blurTab = findViewById(R.id.txtBlur);
        blurLayout = findViewById(R.id.llBlur);
        cropsTab = findViewById(R.id.txtCrops);
        fullImgTab = findViewById(R.id.txtFullImg);

        AppStorage.applyTitleFont(MagicActivityCrop.this, catNameText);
        AppStorage.applyBodyFont(MagicActivityCrop.this, blurTab);
        AppStorage.applyBodyFont(MagicActivityCrop.this, cropsTab);
        AppStorage.applyBodyFont(MagicActivityCrop.this, fullImgTab);

        backButton = findViewById(R.id.imgExitBack);
        cropView = findViewById(R.id.btncropview);
        doneButton = findViewById(R.id.btnDone);

        AppStorage.applyTouchEffect(MagicActivityCrop.this, doneButton);

        loadingBar = findViewById(R.id.imageLoaders);
        fullImageView = findViewById(R.id.imgCrop2);
        blurredImageView = findViewById(R.id.imgCrop1);

        frameMain = findViewById(R.id.frameMain1);
        imageViewsLayout = findViewById(R.id.relativeImgViews);
        blurSeekBar = findViewById(R.id.seekBlur1);

        app = MagicMyApplication.instance;
        // The caller must pass the image as a Uri extra named "mUrl". A missing extra leaves
        // imageUri null, and the toString call below then throws.
        imageUri = getIntent().getParcelableExtra("mUrl");

        // The crop target is built from the app's screen size plus a file name taken from the
        // selected slot, so selectedIndex 3 gives "image3.png". Its width and height drive both
        // the crop aspect ratio and the shape of frameMain.
        cropInfo = new CropInfo(app.getScreenHeight(), "image" + MagicMakerActivity.selectedIndex + ".png", app.getScreenWidth());

        imagePath = imageUri.toString();

        // The URI's string form is used as a file path, and the decoded originalBitmap is the
        // source for every blur.
        originalBitmap = BitmapFactory.decodeFile(imagePath , new BitmapFactory.Options());

        // Load Cropped Layout According To Screen Size
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameMain.getLayoutParams();
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // frameMain keeps the crop aspect ratio while filling the shorter display side. In
        // portrait, a 1080x2340 display with a 1080x1920 crop gives width 1080 and height
        // 1080*1920/1080 = 1920. Integer division drops any fraction.
        if(displayWidth < displayHeight) {
            lp.width = displayWidth;
            lp.height = (lp.width * cropInfo.height) / cropInfo.width;
        }
        else
        {
            lp.width = (displayHeight * cropInfo.width) / cropInfo.height;
            lp.height = displayHeight;
        }

        frameMain.setLayoutParams(lp);

        // Applies the initial mode only after every view and cropInfo are assigned, because
        // switchMode dereferences them.
        switchMode(cropMode);

        cropsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The blur controls are hidden in crop mode and are shown again by the full-image
                // tab.
                blurLayout.setVisibility(View.GONE);

                cropMode = true;
                switchMode(cropMode);
            }
        });

        fullImgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                blurLayout.setVisibility(View.VISIBLE);

                cropMode = false;
                switchMode(cropMode);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Done is swapped for the loading bar during the save. Success finishes the
                // activity; on failure the catch swaps them back.
                doneButton.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);

                try{
                    Bitmap sourceBitmap;
                    if(cropMode) sourceBitmap = cropView.getCroppedImage();
                    else sourceBitmap = MediaPaths.frameToBitmap(frameMain);
                    // Both sources are scaled with filtering to exactly the app's screen width and
                    // height, whatever size the crop or the frame render came out at.
                    croppedBitmap = Bitmap.createScaledBitmap(sourceBitmap, app.getScreenWidth(), app.getScreenHeight(), true);
                    String croppedPath = MediaPaths.saveBitmap(cropInfo.path, croppedBitmap, MagicActivityCrop.this);
                    finishWithResult(croppedPath, false);
                }
                // A failed save brings Done back so the user can try again.
                catch (Exception e){
                    loadingBar.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // setMin exists only from API 26. On older versions the minimum stays 0, which is why the
        // listener turns a zero progress into 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            blurSeekBar.setMin(1);
        }
        blurSeekBar.setMax(25);
        blurSeekBar.setProgress(10);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The blur is recomputed only when the user releases the slider, not on each progress
            // step. Each release builds a new BlurHelper and re-blurs originalBitmap.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if(progress==0) progress=1;
                BlurHelper blurHelper = new BlurHelper(MagicActivityCrop.this.getApplicationContext());
                blurHelper.bitmap = originalBitmap;
                float radius = progress;
                // Fall back to the maximum radius when out of range
                blurHelper.radius = radius >= blurHelper.maxRadius || radius <= 0.0F ? blurHelper.maxRadius : radius;
                blurHelper.enabled = true;
                blurHelper.apply(blurredImageView);

            }
        });
    }

    /**
     * Reports back to the caller. When cancelled, it returns RESULT_CANCELED with an empty intent
     * and ignores path. Otherwise it puts path in the "cropUrl" extra and returns RESULT_OK. In
     * both cases the activity finishes.
     */
    public void finishWithResult(String path, boolean cancelled){
        Intent returnIntent = new Intent();
        int resultCode;
        if (cancelled) resultCode = RESULT_CANCELED;
        else{
            returnIntent.putExtra("cropUrl", path);
            resultCode = RESULT_OK;
        }
        setResult(resultCode, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is reported as a cancellation with no path, after the normal back handling.
        super.onBackPressed();
        finishWithResult(null, true);
    }
}
