/*
 * Runs a photo editing screen. It decodes the image whose path comes in the "FilePath" intent
 * extra and shows it in a main view and a background view. The user can then blur the background,
 * pick filters, and lay text and emoji stickers over it before saving. The filter, text, blur and
 * emoji fragments are all added in onCreate under fixed tags, and only the filter fragment is left
 * visible. Each show method hides the other open panels before revealing its own. Tool buttons
 * pulse first, and when the pulse ends they switch the view flipper child and the highlighted tab.
 * Saving draws the whole layout into a JPEG and passes the path back through static fields of
 * MagicSwapAndEditActivity.
 */
package com.taltaza.magicActivity;

import app.ads.support.AddTextFragment;
import app.ads.support.AdManager;
import androidx.appcompat.app.AppCompatActivity;
import app.ads.support.BlurFragment;
import app.ads.support.CloseIconEvent;
import androidx.core.content.ContextCompat;
import app.ads.support.DrawableSticker;
import app.ads.support.EmojiFragment;
import app.ads.support.FilterFragment;
import app.ads.support.FlipIconEvent;
import app.ads.support.HidePanelClickListener;
import com.bumptech.glide.Glide;
import app.ads.support.ImageUtils;
import app.ads.support.ScaleIconEvent;
import app.ads.support.StickerIcon;
import app.ads.support.TextSticker;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.xiaopo.flying.magicsticker.MagicStickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * onCreate registers this activity as the click listener for the back and save buttons, and
 * onClick also switches on the four tool button ids.
 */
public class MagicPhotoEditorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the "FilePath" intent extra. applyBlur and applyBlurWithVisibility decode this file
     * again on every call rather than reusing photoBitmap.
     */
    public String filePath;

    public ImageView mirrorOverlayImage;
    public ImageView mainImageView;
    /**
     * Created only when the photo decodes. setBackgroundImage shows it or hides it.
     */
    public ImageView backgroundOverlay;
    public RelativeLayout mainLayout;
    public RelativeLayout mainLayoutAll;
    /**
     * Decoded once in onCreate. If it is null, the filter button is disabled and neither overlay
     * view is created.
     */
    public Bitmap photoBitmap;

    public FrameLayout.LayoutParams imageLayoutParams;

    public FrameLayout mirrorLayout;
    public ImageView saveButton;
    public ImageView backButton;

    public TextView addTextTextView;
    public TextView filterTextView;
    public TextView blurTextView;
    public TextView emojiTextView;

    public RelativeLayout applyFilterLayout;
    public ImageView blurImageView;

    public ViewFlipper editorFlipper;
    /**
     * Filled lazily by initEditorButtons, and stays null until that first runs.
     */
    public View[] editorViews;

    /**
     * Each fragment field points at the instance added under its tag. The show methods fetch it
     * again by tag before hiding or showing it.
     */
    public AddTextFragment addTextFragment;
    public FilterFragment filterFragment;
    public BlurFragment blurFragment;
    public EmojiFragment emojiFragment;

    public MagicStickerView magicStickerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lookups below depend on this layout, so it must be set first.
        setContentView(R.layout.magic_activity_photo_editor);

        LinearLayout linearLayoutBanner = findViewById(R.id.llBanner);
        // Loads a native banner ad into the llBanner container.
        AdManager.loadNativeBanner(this, linearLayoutBanner);

        this.mainImageView = findViewById(R.id.img_main);
        this.blurImageView = findViewById(R.id.ivBackgroundBlur);
        this.saveButton = findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.backButton = findViewById(R.id.llBackMain);
        this.backButton.setOnClickListener(this);
        this.mirrorLayout = findViewById(R.id.frameLayoutMirror);
        this.mainLayoutAll = findViewById(R.id.rlMainALl);
        this.mainLayout = findViewById(R.id.rlMain);
        this.applyFilterLayout = findViewById(R.id.iv_filter);

        this.editorFlipper = findViewById(R.id.view_flipper_editor);
        // The flipper starts on child 6 until a tool is picked.
        this.editorFlipper.setDisplayedChild(6);

        this.filterTextView = findViewById(R.id.txt_ic_filter);
        this.addTextTextView = findViewById(R.id.txt_ic_addtext);
        this.blurTextView = findViewById(R.id.txt_ic_blur);
        this.emojiTextView = findViewById(R.id.txt_ic_emoji);

        // This call needs the four tab text views found just above. addFilterFragment later moves
        // the highlight to tab 0, which is what the screen opens with.
        updateTabColors(2);

        this.magicStickerView = findViewById(R.id.sticker_view);

        // Must run after the sticker view is found, because it sets that view's icons.
        initStickerIcons();

        // Taps on the outer layout go to HidePanelClickListener.
        this.mainLayoutAll.setOnClickListener(new HidePanelClickListener(this));

        // All four fragments must exist before any show method runs, because those methods read
        // each fragment's visibility flag without a null check.
        addBlurFragment();

        filePath = getIntent().getStringExtra("FilePath");
        getIntent().getIntExtra("position", 0);
        // Decodes with a sample size worked out against ImageUtils.width, so a large photo is
        // loaded smaller.
        this.photoBitmap = ImageUtils.decodeBitmap(filePath, ImageUtils.sampleSize(filePath, ImageUtils.width));
        if (photoBitmap != null) {
            this.imageLayoutParams = new FrameLayout.LayoutParams(ImageUtils.width, ImageUtils.height);
            this.imageLayoutParams.gravity = Gravity.CENTER;

            // The main view and the background view load the same path.
            Glide.with(getApplicationContext()).asDrawable().load(filePath).into(mainImageView);

            Glide.with(getApplicationContext()).asDrawable().load(filePath).into(blurImageView);

            // Full-size overlay, ImageUtils.width by ImageUtils.height, placed over the main
            // layout.
            this.backgroundOverlay = ImageUtils.createView(this, ImageUtils.width, ImageUtils.height);
            this.mainLayout.addView(this.backgroundOverlay);
            // Square overlay, width by width, added after backgroundOverlay so it is drawn above
            // it.
            this.mirrorOverlayImage = ImageUtils.createView(this, ImageUtils.width, ImageUtils.width);
            this.mainLayout.addView(this.mirrorOverlayImage);


        } else {
            // With no bitmap, the filter button is disabled and both overlays stay null.
            this.applyFilterLayout.setEnabled(false);
            Toast.makeText(this, "Images could not load"  , Toast.LENGTH_SHORT).show();
        }
        // The text, emoji and filter fragments are added whatever the decode result. Filter is
        // added last so its tab ends up highlighted.
        addTextFragment();
        addEmojiFragment();
        addFilterFragment();
    }

    /**
     * Hides the text, filter and blur panels if they are open, then shows the emoji panel if it is
     * not already showing. Each fragment is looked up again by tag so the field matches the
     * instance the fragment manager holds. Each failure is printed and the next step still runs.
     */
    public void showEmojiFragment() {

        if(addTextFragment.isPanelVisible()) {
            try {
                addTextFragment = ((AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker"));
                addTextFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fragment read is the one held before it is looked up again, so this field must
        // already be set by addFilterFragment.
        if (filterFragment.panelVisible) {
            try {
                this.filterFragment = ((FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter"));
                this.filterFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (blurFragment.panelVisible) {
            try {
                this.blurFragment = ((BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur"));
                this.blurFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!emojiFragment.panelVisible) {
            try {
                this.emojiFragment = ((EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji"));
                this.emojiFragment.showPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the emoji, filter and blur panels if they are open, then shows the text panel unless
     * it is already visible. This is called from the text button's animation callback in onClick.
     */
    public void showTextFragment() {
        if (emojiFragment.panelVisible) {
            try {
                this.emojiFragment = ((EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji"));
                this.emojiFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filterFragment.panelVisible) {
            try {
                this.filterFragment = ((FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter"));
                this.filterFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (blurFragment.panelVisible) {
            try {
                this.blurFragment = ((BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur"));
                this.blurFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text fragment exposes visibility through isPanelVisible, while the others use a
        // panelVisible field.
        if(!addTextFragment.isPanelVisible()) {
            try {
                addTextFragment = ((AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker"));
                addTextFragment.showPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds the blur fragment into frame_blur under the tag "Blur" and hides it in the same
     * transaction. It exists for later lookups but is not shown.
     */
    public void addBlurFragment() {
        try {
            this.blurFragment = new BlurFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.frame_blur, this.blurFragment, "Blur");
            // Hiding in the same transaction as the add means the panel never appears on screen
            // before showBlurFragment is called.
            transaction.hide(this.blurFragment);

            transaction.commit();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Adds the emoji fragment under the tag "Emoji" in frame_emoji, hidden, so showEmojiFragment
     * can find it by tag later.
     */
    public void addEmojiFragment() {
        try {
            this.emojiFragment = new EmojiFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_emoji, this.emojiFragment, "Emoji");
            transaction.hide(this.emojiFragment);
            transaction.commit();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Unlike the other three, this fragment is added with no hide, so it is the panel shown when
     * the screen opens. It also caches the tool buttons and highlights tab 0.
     */
    public void addFilterFragment() {
        try {
            this.filterFragment = new FilterFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(R.id.frame_filter, this.filterFragment, "Filter");
            transaction.commit();
            initEditorButtons();
            transaction.show(this.filterFragment);
            updateTabColors(0);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Adds the text fragment under the tag "TextSticker" in frame_text, hidden. addTextSticker and
     * closeTextPanel later call hidePanel on it.
     */
    public void addTextFragment() {
        try {
            this.addTextFragment = new AddTextFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_text, this.addTextFragment, "TextSticker");
            transaction.hide(this.addTextFragment);
            transaction.commit();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * The capture is saved as a JPEG at quality 100. The file is named after the count of entries
     * already in the folder, so a folder holding 3 files gets "3.jpeg"; when that name is taken
     * (an earlier file was deleted), the next free number is used.
     */
    public void saveImage() {

        File directory;
        String savedPath;
        Bitmap capture;
        try {
            // Folder at the root of external storage. It is created with any missing parents
            // before it is listed.
            directory = new File(Environment.getExternalStorageDirectory(),"com.lyricalvideo/");
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File[] listOfFiles = directory.listFiles();
            String filepath;
            try {

                // The bitmap takes its width from mainLayout and its height from mainLayoutAll.
                // mainLayoutAll and all its children, stickers included, are drawn into it.
                capture = Bitmap.createBitmap(this.mainLayout.getWidth(), this.mainLayoutAll.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(capture);
                this.mainLayoutAll.draw(canvas);
                int fileNumber = listOfFiles.length;
                // For example, a folder holding 0.jpeg, 1.jpeg and 3.jpeg counts 3; 3.jpeg exists,
                // so the loop moves on and the capture is written as 4.jpeg.
                while (new File(directory, fileNumber + ".jpeg").exists())
                    fileNumber++;
                filepath = directory.getAbsoluteFile() + "/" + fileNumber + ".jpeg";
                savedPath = new File(filepath).getAbsolutePath();

                // Try-with-resources closes the stream when the block ends, even if compress or
                // flush throws.
                try (FileOutputStream fileOutputStream = new FileOutputStream(new File(savedPath))) {
                    capture.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                }  catch (FileNotFoundException e) {
                    // If the write fails, savedPath becomes null, and that null is what
                    // MagicSwapAndEditActivity receives.
                    savedPath = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    savedPath = null;
                    e.printStackTrace();
                }

                MagicSwapAndEditActivity.savedImagePath = savedPath;
                // Set only once the capture was drawn; a failed capture hands nothing back.
                MagicSwapAndEditActivity.isImageSaved = true;
            } catch (Exception e) {
                // An exception while capturing skips the hand-back fields entirely and is
                // otherwise ignored.
                e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the save worked. If the tool flipper is visible it is only hidden;
        // otherwise the activity finishes.
        onBackPressed();
    }

    /**
     * Gives the sticker view three handle icons, built with position values 0, 3 and 1, each with
     * its own event: close, scale and flip. The view is left unlocked and constrained so stickers
     * can be moved right away.
     */
    public void initStickerIcons() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.iconEvent = new CloseIconEvent();

        StickerIcon scaleIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.iconEvent = new ScaleIconEvent();

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.iconEvent = new FlipIconEvent();

        this.magicStickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        this.magicStickerView.setLocked(false);
        this.magicStickerView.setConstrained(true);
    }

    /**
     * Builds a text sticker with the given colour, alpha and typeface, centred and backed by a
     * copy of tempdrawable tinted with backgroundColor. It then fits the text into the drawable's
     * size, closes the text panel and moves the flipper to child 5 with no tab highlighted. The
     * sticker is added to the view before its drawable and size are set, so these changes act on
     * the instance the view already holds.
     */
    public void addTextSticker(String text, int color, int backgroundColor, int alpha, Typeface typeface) {
        TextSticker sticker = new TextSticker(this);
        sticker.text = text;
        sticker.textPaint.setColor(color);
        sticker.alignment = Layout.Alignment.ALIGN_CENTER;
        sticker.textPaint.setAlpha(alpha);
        sticker.textPaint.setTypeface(typeface);
        this.magicStickerView.addSticker(sticker);
        // mutate gives this sticker its own drawable state, so the tint does not change other
        // users of tempdrawable.
        Drawable drawable = getDrawable(R.drawable.tempdrawable).mutate();
        drawable.setTint(backgroundColor);
        sticker.drawable = drawable;
        // The drawable bounds and the text area are both set to the drawable's own size, which
        // becomes the space the text must fit into.
        sticker.realBounds.set(0, 0, sticker.getDrawableWidth(), sticker.getDrawableHeight());
        sticker.textRect.set(0, 0, sticker.getDrawableWidth(), sticker.getDrawableHeight());
        int textHeight = sticker.textRect.height();
        int textWidth = sticker.textRect.width();
        // Null or empty text, or a zero-sized drawable, skips fitting, and the paint keeps its
        // size.
        if (text != null && text.length() > 0 && textHeight > 0 && textWidth > 0) {
            float textSize = sticker.maxTextSize;
            if (textSize > 0.0f) {
                // Shrink the text in steps of 2 until it fits or the minimum size is reached.
                int measuredHeight = sticker.measureHeight(text, textWidth, textSize);
                while (measuredHeight > textHeight) {
                    float minTextSize = sticker.minTextSize;
                    if (textSize <= minTextSize) {
                        break;
                    }
                    // For example, with a maximum of 30 and a minimum of 25, the sizes tried are
                    // 30, 28, 26 and then 25, because max keeps the last step from going below the
                    // minimum.
                    textSize = Math.max(textSize - 2.0f, minTextSize);
                    measuredHeight = sticker.measureHeight(text, textWidth, textSize);
                }
                // Still too tall at the minimum size: cut the text and append an ellipsis.
                if (textSize == sticker.minTextSize && measuredHeight > textHeight) {
                    TextPaint textPaint = new TextPaint(sticker.textPaint);
                    textPaint.setTextSize(textSize);
                    StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, sticker.lineSpacingMultiplier, sticker.lineSpacingExtra, false);
                    if (staticLayout.getLineCount() > 0) {
                        int lastLine = staticLayout.getLineForVertical(textHeight) - 1;
                        if (lastLine >= 0) {
                            int lineStart = staticLayout.getLineStart(lastLine);
                            int lineEnd = staticLayout.getLineEnd(lastLine);
                            float lineWidth = staticLayout.getLineWidth(lastLine);
                            float ellipsisWidth = textPaint.measureText("\u2026");
                            // Characters are dropped from the end of the kept line until the rest
                            // of that line plus the ellipsis fits within textWidth.
                            while (((float) textWidth) < lineWidth + ellipsisWidth) {
                                lineEnd--;
                                lineWidth = textPaint.measureText(text.subSequence(lineStart, lineEnd + 1).toString());
                            }
                            // The kept text runs from the start to lineEnd, so every line before
                            // the cut line is kept whole.
                            sticker.text = text.subSequence(0, lineEnd).toString() + "\u2026";
                        }
                    }
                }
                // Both paints get the final size, and the layout is rebuilt from sticker.text,
                // which may be the shortened version.
                sticker.textPaint.setTextSize(textSize);
                sticker.secondaryPaint.setTextSize(textSize);
                sticker.staticLayout = new StaticLayout(sticker.text, sticker.textPaint, sticker.textRect.width(), sticker.alignment, sticker.lineSpacingMultiplier, sticker.lineSpacingExtra, true);
                new StaticLayout(sticker.text, sticker.secondaryPaint, sticker.textRect.width(), sticker.alignment, sticker.lineSpacingMultiplier, sticker.lineSpacingExtra, true);
            }
        }
        this.addTextFragment.hidePanel();
        initEditorButtons();
        this.editorFlipper.setDisplayedChild(5);
        updateTabColors(4);
    }

    /**
     * Back and save act at once. Each tool button plays a 500 ms pulse on itself, and only when it
     * ends does it show the flipper, pick a child, open the matching panel and highlight its tab.
     * The pairs are: filter with child 1 and tab 0, text with child 4 and tab 1, blur with child 5
     * and tab 2, emoji with child 3 and tab 3.
     */
    @Override
    public void onClick(View currentView) {
        switch (currentView.getId()) {
            case R.id.llBackMain:
                onBackPressed();
                return;
            case R.id.iv_filter:
                YoYo.AnimationComposer filterPulse = YoYo.with(Techniques.Pulse);
                filterPulse.delay(0);
                filterPulse.duration(500);

                    // The panel switch runs in the end callback, so several quick taps each queue
                    // their own switch once their pulse finishes.
                    YoYo.AnimatorCallback filterEndListener = new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            try {
                                editorFlipper.setVisibility(View.VISIBLE);
                                initEditorButtons();
                                editorFlipper.setDisplayedChild(1);
                                showFilterFragment();
                                updateTabColors(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                filterPulse.onEnd(filterEndListener);
                // Plays the pulse on the tapped button; the listener set above runs when it ends.
                filterPulse.playOn(currentView);
                return;
            case R.id.iv_addtext:
                YoYo.AnimationComposer textPulse = YoYo.with(Techniques.Pulse);
                textPulse.delay(0);
                textPulse.duration(500);
                         YoYo.AnimatorCallback textEndListener = new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                try {
                                    editorFlipper.setVisibility(View.VISIBLE);
                                    initEditorButtons();
                                    editorFlipper.setDisplayedChild(4);
                                    showTextFragment();
                                    updateTabColors(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };


                textPulse.onEnd(textEndListener);
                textPulse.playOn(currentView);
                break;

            case R.id.iv_blur:
                YoYo.AnimationComposer blurPulse = YoYo.with(Techniques.Pulse);
                blurPulse.delay(0);
                blurPulse.duration(500);
                        YoYo.AnimatorCallback blurEndListener = new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                try {
                                    editorFlipper.setVisibility(View.VISIBLE);
                                    initEditorButtons();
                                    editorFlipper.setDisplayedChild(5);
                                    showBlurFragment();
                                    updateTabColors(2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };


                blurPulse.onEnd(blurEndListener);
                blurPulse.playOn(currentView);
                return;
            case R.id.iv_emoji:
                YoYo.AnimationComposer emojiPulse = YoYo.with(Techniques.Pulse);
                emojiPulse.delay(0);
                emojiPulse.duration(500);

                        YoYo.AnimatorCallback emojiEndListener = new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                try {
                                    editorFlipper.setVisibility(View.VISIBLE);
                                    initEditorButtons();
                                    editorFlipper.setDisplayedChild(3);
                                    showEmojiFragment();
                                    updateTabColors(3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };



                emojiPulse.onEnd(emojiEndListener);
                emojiPulse.playOn(currentView);
                return;
            case R.id.iv_save:
                try {
                    // Stickers are locked while the layout is captured and unlocked afterwards.
                    this.magicStickerView.setLocked(true);
                    saveImage();
                    // The editor may stay open after the save, so its stickers stay editable.
                    this.magicStickerView.setLocked(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Save falls through to here, which only returns.
            default:
                return;
        }
    }

    /**
     * Does the same steps that end addTextSticker: hides the text panel, shows flipper child 5 and
     * leaves no tab highlighted.
     */
    public void closeTextPanel() {
        try {
            this.addTextFragment.hidePanel();
            initEditorButtons();
            this.editorFlipper.setDisplayedChild(5);
            updateTabColors(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the emoji, filter and text panels if they are open. If blur is hidden, it marks the
     * panel visible and shows it with an open transition through the fragment manager of the
     * fragment's own activity.
     */
    public void showBlurFragment() {
        if (emojiFragment.panelVisible) {
            try {
                this.emojiFragment = ((EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji"));
                this.emojiFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (filterFragment.panelVisible) {
            try {
                this.filterFragment = ((FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter"));
                this.filterFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(addTextFragment.isPanelVisible()) {
            try {
                addTextFragment = ((AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker"));
                addTextFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!blurFragment.panelVisible) {
            try {
                this.blurFragment = ((BlurFragment) getSupportFragmentManager().findFragmentByTag("Blur"));
                // The flag is set before the transaction, so from this point later calls treat the
                // blur panel as open.
                this.blurFragment.panelVisible = true;
                FragmentTransaction transaction = this.blurFragment.activity.getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.show(this.blurFragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the text and emoji panels if they are open, then shows the filter panel unless it is
     * already visible. The blur panel is left as it was.
     */
    public void showFilterFragment() {

        if (addTextFragment.isPanelVisible()) {
            try {
                addTextFragment = ((AddTextFragment) getSupportFragmentManager().findFragmentByTag("TextSticker"));
                addTextFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (emojiFragment.panelVisible) {
            try {
                this.emojiFragment = ((EmojiFragment) getSupportFragmentManager().findFragmentByTag("Emoji"));
                this.emojiFragment.hidePanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!filterFragment.panelVisible) {
            try {
                this.filterFragment = ((FilterFragment) getSupportFragmentManager().findFragmentByTag("Filter"));
                this.filterFragment.showPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the four tool buttons once and caches them. Later calls see a non-null array and do
     * nothing, and slots 4 and 5 stay null.
     */
    public final void initEditorButtons() {
        if (this.editorViews == null) {
            try {
                this.editorViews = new View[6];
                this.editorViews[0] = findViewById(R.id.iv_blur);
                this.editorViews[1] = findViewById(R.id.iv_filter);
                this.editorViews[2] = findViewById(R.id.iv_emoji);
                this.editorViews[3] = findViewById(R.id.iv_addtext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the photo decoded in onCreate back into the background view, replacing any blur. If
     * that bitmap is null, the view is cleared.
     */
    public void showOriginalImage() {
        try {
            this.blurImageView.setImageBitmap(this.photoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Box blur: each pixel becomes the average of its eight neighbours at distance r, halving r every pass.
    public final Bitmap blurBitmap(Bitmap bitmap, int radius) {
        // Pixels are copied into one int array, row by row, with stride w, so the pixel at (x, y)
        // sits at y * w + x.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[(w * h)];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int r = radius;
        // Radius 5 runs passes at 5, 2 and 1. A radius of 0 or less runs no pass and returns an
        // unblurred copy.
        while (r >= 1) {
            // Pixels closer than r to any edge are skipped in that pass and keep their values.
            // When h or w is at most 2r, nothing changes in that pass.
            for (int i = r; i < h - r; i++) {
                for (int j = r; j < w - r; j++) {
                    // Results are written back into pix during the scan, so neighbours above and
                    // to the left already hold this pass's values when read.
                    int tl = pix[((i - r) * w) + (j - r)];
                    int tr = pix[((i - r) * w) + (r + j)];
                    int tc = pix[((i - r) * w) + j];
                    int bl = pix[((r + i) * w) + (j - r)];
                    int br = pix[((r + i) * w) + (r + j)];
                    int bc = pix[((r + i) * w) + j];
                    int cl = pix[(i * w) + (j - r)];
                    int cr = pix[(i * w) + (r + j)];
                    // Each channel is summed under its own mask (65280 for green, 255 for blue,
                    // 16711680 for red), shifted right 3 to divide by 8, and masked again. Eight
                    // values of at most 16711680 add to under 2^27, so no sum overflows an int.
                    // For example, eight blue values adding to 360 give 45. Or-ing with -16777216
                    // makes alpha fully opaque.
                    pix[(i * w) + j] = ((((((((((tl & 65280) + (tr & 65280)) + (tc & 65280)) + (bl & 65280)) + (br & 65280)) + (bc & 65280)) + (cl & 65280)) + (65280 & cr)) >> 3) & 65280) + (((((((((((255 & tl) + (255 & tr)) + (255 & tc)) + (255 & bl)) + (255 & br)) + (255 & bc)) + (255 & cl)) + (255 & cr)) >> 3) & 255) | ((((((((((16711680 & tl) + (16711680 & tr)) + (16711680 & tc)) + (16711680 & bl)) + (16711680 & br)) + (16711680 & bc)) + (16711680 & cl)) + (16711680 & cr)) >> 3) & 16711680) | -16777216);
                }
            }
            r /= 2;
        }
        // The result bitmap uses the input's config, and the input bitmap itself is not changed.
        Bitmap blurred = Bitmap.createBitmap(w, h, bitmap.getConfig());
        blurred.setPixels(pix, 0, w, 0, 0, w, h);
        return blurred;
    }

    /**
     * Adds the drawable as a sticker at the view's centre position, hides the emoji panel and
     * shows flipper child 5. The tab colours are left as they were.
     */
    public void addEmojiSticker(Integer drawableId) {
        this.magicStickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(this, drawableId)), MagicStickerView.CENTER);
        this.emojiFragment.hidePanel();
        initEditorButtons();
        this.editorFlipper.setDisplayedChild(5);
    }

    /**
     * 0 highlights filter, 1 text, 2 blur and 3 emoji. 4 greys out all four, and any other value
     * changes nothing.
     */
    public void updateTabColors(int tab) {
        switch (tab) {
            case 0:
                this.filterTextView.setTextColor(getResources().getColor(R.color.select));
                this.addTextTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.blurTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.emojiTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                return;
            case 1:
                this.filterTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.addTextTextView.setTextColor(getResources().getColor(R.color.select));
                this.blurTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.emojiTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                return;
            case 2:
                this.filterTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.addTextTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.blurTextView.setTextColor(getResources().getColor(R.color.select));
                this.emojiTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                return;
            case 3:
                this.filterTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.addTextTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.blurTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.emojiTextView.setTextColor(getResources().getColor(R.color.select));
                return;
            case 4:
                this.filterTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.addTextTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.blurTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                this.emojiTextView.setTextColor(getResources().getColor(R.color.deSelectColor));
                return;
            default:
                return;
        }
    }

    /**
     * The view is given the new blurred bitmap, and photoBitmap keeps the photo for
     * showOriginalImage. Each blur starts from a fresh decode of the file, so repeated calls do not
     * compound on an earlier blur.
     */
    public void applyBlur(int blurAmount) {
        try {
            Bitmap loadBitmap = ImageUtils.decodeBitmap(filePath, ImageUtils.sampleSize(filePath, ImageUtils.width));
            // If the decode returns null, blurBitmap throws. That is caught below and the view
            // keeps its previous image.
            this.blurImageView.setImageBitmap(blurBitmap(loadBitmap, blurAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as applyBlur, but it first makes the blur view visible. The view stays visible even if
     * decoding or blurring then throws.
     */
    public void applyBlurWithVisibility(int blurAmount) {
        try {
            this.blurImageView.setVisibility(View.VISIBLE);
            Bitmap loadBitmap = ImageUtils.decodeBitmap(filePath, ImageUtils.sampleSize(filePath, ImageUtils.width));
            this.blurImageView.setImageBitmap(blurBitmap(loadBitmap, blurAmount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setBackgroundImage(int resId) {
        // android.R.color.transparent hides the overlay instead of loading it. Any other resource
        // id is loaded with Glide and the overlay is set to 20% opacity. If the photo failed to
        // decode, the overlay is null and either branch ends in its catch.
        if (resId == android.R.color.transparent) {
            try {
                this.backgroundOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.backgroundOverlay.setVisibility(View.VISIBLE);
                Glide.with(this).load(resId).into(this.backgroundOverlay);
                // The alpha is set after the load call, on the view rather than the image, so it
                // applies whatever Glide delivers.
                this.backgroundOverlay.setAlpha(0.2f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Works in two stages: a visible tool flipper is hidden first, and the activity finishes only
     * when the flipper is already gone. saveImage goes through this same path.
     */
    @Override
    public void onBackPressed() {
        if (editorFlipper.getVisibility() == View.GONE) {
            finish();
        } else {
            editorFlipper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are reloaded each time the screen comes back to the foreground.
        AdManager.reloadAds(this);
    }
}
