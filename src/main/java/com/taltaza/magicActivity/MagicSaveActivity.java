/*
 * Shows an eight-page preview from images under MediaPaths.imagesPath, animates subtitle lines per
 * MagicVideoEditActivity.themeIndex, and writes a JPEG of the preview frame every 45 ms into
 * MediaPaths.lyricsVideoPath. onCreate wires the views and opens the naming dialog, whose Save
 * button sets outputFile and, when images exist, calls startRendering; that posts progressTicker,
 * which turns one page every 5 seconds. After the eighth page the ticker stops capture and starts
 * MagicBackgroundService with the audio path and output file, or sets pendingStop so Save does
 * this later. Render statistics reach the second bar through pendingCallbacks, which pollRunnable
 * drains on mainHandler.
 */
package com.taltaza.magicActivity;

import app.ads.support.AdManager;
import app.ads.support.AnimationState;
import app.ads.support.AnimationTask;
import com.daimajia.androidanimations.library.Techniques;
import app.ads.support.AnimatorBuilder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.ads.support.BounceTransformer;
import app.ads.support.ClipTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.DrawerTransformer;
import app.ads.support.FadeTransformer;
import app.ads.support.FlipTransformer;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.bumptech.glide.Glide;
import app.ads.support.MediaPaths;
import app.ads.support.ParallaxTransformer;
import app.ads.support.RenderStatistics;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import app.ads.support.ScaleInTransformer;
import app.ads.support.ShrinkTransformer;
import app.ads.support.SpinTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import app.ads.support.StatisticsCallback;
import app.ads.support.SubtitleViewBuilder;
import app.ads.support.ThemeOne;
import app.ads.support.ThemeThree;
import app.ads.support.ThemeTwo;
import com.ToxicBakery.viewpager.transforms.AccordionTransformer;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.daimajia.androidanimations.library.YoYo;
import com.arthenica.mobileffmpeg.Config;
import com.taltaza.magicService.MagicBackgroundService;
import com.taltaza.magicutils.MagicCustomViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;
import mv.mvbit.mvmaster.videostatusmaker.magicactivity.MagicMainActivity2;

/**
 * Runs in one of two modes chosen in onCreate by isBackgroundRunning. When it is true, only the
 * progress screen is wired and its button goes to the home screen. Otherwise the full preview,
 * capture and hand-off are set up. The static fields are shared by every instance and are
 * reassigned by each onCreate, so static code such as updateProgressText acts on the views of the
 * instance created last.
 */
public class MagicSaveActivity extends AppCompatActivity {


    /**
     * Latest statistics from the render callback. It stays null until the first queued task runs,
     * and updateRenderProgress reads it right after that task stores it.
     */
    public static RenderStatistics renderStats;
    /**
     * Built in onCreate from progress_dialog_layout and set so that neither back nor a touch
     * outside can cancel it. Its bar uses the same 0 to 10000 scale as the main bars.
     */
    public static AlertDialog progressDialog;
    public static ProgressBar progressDialogBar;
    /**
     * These views are static so the static updateProgressText can reach them without an instance.
     * Until an onCreate has assigned them they are null, and the catch blocks in
     * updateProgressText absorb the resulting exceptions.
     */
    public static LinearLayout bannerLayout;
    public static LinearLayout progressLayoutTwo;
    /**
     * Both bars get a max of 10000 in onCreate. animateProgress multiplies a percentage by 100, so
     * 100% fills a bar and each percent is 100 steps, which makes the 500 ms animation smooth.
     */
    public static ProgressBar mainProgressBar;
    public static ProgressBar secondProgressBar;
    public static TextView effectsPercentText;
    public static TextView renderPercentText;
    public static TextView titleText;
    /**
     * Lets ObjectAnimator drive RainbowGradientSpan.progress as a float property. get and set read
     * and write the field directly, and the name string is only a label. The animator in
     * playTextAnimation moves the value from 0 to 100.
     */
    public static final Property<RainbowGradientSpan, Float> animatedColorSpanProperty =
            new Property<RainbowGradientSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {

                @Override
                public Float get(RainbowGradientSpan object) {
                    return object.progress;
                }

                @Override
                public void set(RainbowGradientSpan object, Float value) {
                    object.progress = value;
                }
            };
    /**
     * When true, onCreate builds only the progress screen, and onResume and onStop skip the
     * restart and reset of the preview capture.
     */
    public static Boolean isBackgroundRunning = false;
    /**
     * Filled in the static block with 17 entries, one per transformer class. Each entry keeps only
     * the class's simple name.
     */
    public static ArrayList<TransformerEntry> pageTransformers;
    /**
     * A ConcurrentLinkedQueue, so the statistics callback can add tasks from any thread while
     * pollRunnable removes them on mainHandler's thread.
     */
    public static final Queue<Callable<Object>> pendingCallbacks;
    /**
     * Handler() binds to the looper of the thread that runs the static initializer. That thread
     * must therefore have a looper, as the main thread does.
     */
    public static final Handler mainHandler;
    /**
     * Posted by each onResume with a 250 ms delay, and it reposts itself whenever the queue is
     * empty. Earlier posts are not removed, so more than one polling chain can be queued; each run
     * still empties the queue.
     */
    public static final Runnable pollRunnable;
    /**
     * The queued Callable returns null, so when pollRunnable drains it nothing happens besides one
     * extra pass of the poll loop.
     */
    public static void queueNoopTask() {
        Callable task = new Callable<Object>() {

            @Override
            public Object call() {
                return null;
            }
        };
        pendingCallbacks.add(task);
    }


    /**
     * The naming dialog, built in onCreate from magic_dialog_save to fill the screen with a
     * transparent window background. Because it already exists, showSaveDialog skips its own build
     * branch unless the field was set to null.
     */
    public Dialog exitDialog;
    /**
     * Set in onCreate with inSampleSize 8, which decodes at one eighth of the width and height, or
     * 1/64 of the pixels.
     */
    public BitmapFactory.Options bitmapOptions;
    public TextView redText;
    /**
     * Milliseconds between typewriter steps, computed per page in the theme 9 branch of
     * playTextAnimation.
     */
    public int charDelay = 0;
    /**
     * Runs pageScreenshotter. The field initializer makes it non-null for onCreate; the ticker's
     * hand-off sets it to null, and startRendering makes a new one.
     */
    public Handler backgroundHandler = new Handler();
    public LinearLayout progressLayout;
    /**
     * The rainbow animator of the current page. Each playTextAnimation call cancels it first, so
     * only one animator drives the span at a time.
     */
    public ObjectAnimator textAnimator;
    public MagicCustomViewPager viewPager;
    public Boolean isReadyToStart = true;
    /**
     * Up to three subtitle lines from SubtitleViewBuilder. Every access checks the length and null
     * for indexes 1 and 2, and touches them only when index 0 is non-null, so arrays of one to
     * three lines work.
     */
    public TextView[] textViews;
    /**
     * Number of leading characters of typewriterText shown in red, from 0 up to the text length.
     */
    public int charIndex = 0;
    /**
     * Overlay tasks built by AnimatorBuilder for themes 6, 9 and 11. startRendering appends one
     * per run; the list is stopped and cleared at hand-off or when a run starts with another
     * theme.
     */
    public final List<AnimationTask> animators = new ArrayList<>();
    public int[] colors = new int[]{Color.YELLOW, Color.GREEN, Color.WHITE, Color.RED};
    /**
     * Set when the eighth page ends before the user has saved a name; the dialog's Save button
     * then performs the hand-off instead of the ticker.
     */
    public Boolean pendingStop = false;
    public Runnable progressTicker;
    /**
     * Number of pages shown so far in this run, from 0 to 8; onStop resets it.
     */
    public int ticks = 0;
    /**
     * Number used for the next JPEG file name. onStop resets it, so a restarted capture writes
     * from Image-0.jpg again.
     */
    public int imageCounter = 0;
    public Runnable charSpanner;
    /**
     * Runs progressTicker. Like backgroundHandler, it is set to null at hand-off and recreated by
     * startRendering.
     */
    public Handler frameHandler = new Handler();
    public Button backProcessButton;
    public Animation swipeRightAnim;
    public Animation swipeLeftAnim;
    public Animation headInAnim;
    public Animation handComeRightAnim;
    public Animation handComeLeftAnim;
    public Animation arrowFadeAnim;
    public Animation crossCome1Anim;
    public Animation crossCome2Anim;
    public Animation crossCome3Anim;
    public Animation crossCome4Anim;
    public Animation centerZoomAnim;
    /**
     * pageScreenshotter keeps going only while this and isActive are both true; the ticker's final
     * run sets it false.
     */
    public Boolean isRunning = true;
    public FrameLayout animationFrame;
    /**
     * onBackPressed acts only while this is true, so back does nothing while it is false.
     */
    public Boolean isRenderReady = false;
    /**
     * Set false by onStop. progressTicker and pageScreenshotter then return without reposting, and
     * onResume uses the false value together with a non-null outputFile to restart the run.
     */
    public Boolean isActive = true;
    /**
     * The .mp4 file chosen in the naming dialog. It is non-null once a name has been saved, and
     * the ticker's hand-off needs that.
     */
    public File outputFile = null;
    public Boolean swipeRightNext = true;
    /**
     * Rises by 12.5 per page, so after 8 pages it reaches exactly 100.0, since 12.5 is exact in
     * binary floating point.
     */
    public float progressPercent = 0.0f;
    public Animation zoomInTextAnim;
    public Animation zoomOutTextAnim;
    /**
     * Index of the next pager item. The ticker shows pageIndex++ and so leaves it one past the
     * shown page, which is why it passes pageIndex - 1 to createTextViews.
     */
    public int pageIndex = 0;
    public Handler typewriterHandler = new Handler();
    /**
     * Text of the first line for the typewriter effect, taken from textViews[0] when theme 9
     * starts a page.
     */
    public String typewriterText = "";
    /**
     * True once Save was pressed with a non-empty name; the ticker's final run reads it to pick
     * between hand-off and pendingStop.
     */
    public Boolean outputNamed = false;
    public PreviewPagerAdapter previewAdapter;
    /**
     * The view whose drawing cache is saved as each JPEG frame; in onCreate it is the video_frame
     * layout.
     */
    public View videoFrame;
    public Runnable pageScreenshotter;
    public LinearLayout textContainer;
    /**
     * Sent to the service as the "setSave" extra. Both hand-off paths set it false just before
     * building the intent.
     */
    public Boolean saveFlag = true;
    /**
     * A Boolean object that stays null until a hand-off sets it true.
     */
    public Boolean processDone;
    public int startPage = 0;
    /**
     * Lets only the first tick of a run start the screenshot chain, so later ticks do not start
     * parallel chains. Each restart path sets it true again.
     */
    public Boolean firstRun = true;

    /**
     * The three Runnables are built here and not in field initializers because they refer to the
     * instance and to each other's handlers. progressTicker starts pageScreenshotter on its first
     * run and cancels it on its last, and charSpanner is started per page from playTextAnimation.
     */
    public MagicSaveActivity() {
        // Shows the next preview page every 5 seconds; after 8 pages stops capturing and hands over to the service
        progressTicker = new Runnable() {
            @Override
            public void run() {
                // After onStop sets isActive false, the runnable returns without reposting, so the
                // chain ends until startRendering posts it again.
                if (isActive) {
                    // Eight pages match the adapter's count and the eight image names. Runs with
                    // ticks 0 to 7 show pages 0 to 7, and the ninth run, with ticks at 8, does the
                    // hand-off.
                    if (ticks < 8) {
                        // The old lines stop animating before the page changes, so no running
                        // animation is left on views that are about to be replaced.
                        if (textViews != null && textViews[0] != null) {
                            textViews[0].clearAnimation();
                            if (textViews.length > 1 && textViews[1] != null) {
                                textViews[1].clearAnimation();
                                if (textViews.length > 2 && textViews[2] != null) {
                                    textViews[2].clearAnimation();
                                }
                            }
                        }
                        // With smooth scroll set to true, the change runs through the page
                        // transformer chosen in onCreate. On the tick with ticks at k, page k is
                        // shown.
                        viewPager.setCurrentItem(pageIndex++, true);
                        // The previous page's line views are removed before createTextViews adds
                        // the lines for the new page to the same container.
                        if (textContainer.getChildCount() > 0) {
                            textContainer.removeAllViews();
                            textContainer.removeAllViewsInLayout();
                        }
                        if (textViews != null && textViews[0] != null) {
                            textViews[0].setVisibility(View.GONE);
                            if (textViews.length > 1 && textViews[1] != null) {
                                textViews[1].setVisibility(View.GONE);
                                if (textViews.length > 2 && textViews[2] != null) {
                                    textViews[2].setVisibility(View.GONE);
                                }
                            }
                        }
                        // Builds the lines for the page just shown, at a text size of 12, and
                        // replaces the array that the effects and charSpanner use.
                        textViews = SubtitleViewBuilder.createTextViews(MagicSaveActivity.this, textContainer, pageIndex - 1, 12.0f);
                        if (textViews != null && textViews[0] != null) {
                            textViews[0].setVisibility(View.VISIBLE);
                            if (textViews.length > 1 && textViews[1] != null) {
                                textViews[1].setVisibility(View.VISIBLE);
                                if (textViews.length > 2 && textViews[2] != null) {
                                    textViews[2].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Maps themeIndex, and for type 1 also the variant, to an effect
                        // index for playTextAnimation. Types 0 and 6 to 10 with a variant outside
                        // 0 to 4 get no effect, and so does type 1 with such a variant.
                        int effectType = MagicVideoEditActivity.themeIndex;
                        if (effectType == 1) {
                            int variant = MagicVideoEditActivity.textDirection;
                            if (variant == 0) {
                                // For variant 0, randomOrder picks the side: false gives effect 2,
                                // whose second line enters from the right, and true gives effect
                                // 1, whose second line enters from the left.
                                if (!MagicVideoEditActivity.randomOrder) {
                                    playTextAnimation(2);
                                } else {
                                    playTextAnimation(1);
                                }
                            } else if (variant == 1 || variant == 3) {
                                playTextAnimation(1);
                            } else if (variant == 2 || variant == 4) {
                                playTextAnimation(2);
                            }
                        } else if (effectType == 2) {
                            playTextAnimation(3);
                        } else if (effectType == 3) {
                            playTextAnimation(4);
                        } else if (effectType == 4) {
                            playTextAnimation(5);
                        } else if (effectType == 5) {
                            playTextAnimation(6);
                        } else if (effectType == 11) {
                            playTextAnimation(0);
                        } else if (effectType == 0 || (effectType >= 6 && effectType <= 10)) {
                            int variant = MagicVideoEditActivity.textDirection;
                            if (variant != 0) {
                                if (variant == 1 || variant == 2 || variant == 3 || variant == 4) {
                                    playTextAnimation(0);
                                }
                            } else {
                                MagicVideoEditActivity.randomOrder.booleanValue();
                                playTextAnimation(0);
                            }
                        }
                        // The first capture is posted 45 ms after the first page switch; from then
                        // on the screenshot chain reposts itself.
                        if (firstRun) {
                            firstRun = false;
                            backgroundHandler.postDelayed(pageScreenshotter, 45L);
                        }
                        ticks++;
                        // For example, the third tick gives 37.5. The int cast then shows "(37%)"
                        // and animates the bar to 3700 of 10000.
                        progressPercent = (float) (progressPercent + 12.5);
                        animateProgress(mainProgressBar, (int) progressPercent);
                        if (progressPercent >= 100.0f) {
                            effectsPercentText.setText("(100%)");
                        } else {
                            effectsPercentText.setText("(" + (int) progressPercent + "%)");
                        }
                        System.gc();
                        // The first post comes 100 ms after startRendering, so pages turn at about
                        // 0.1, 5.1 and so on up to 35.1 s, and the stopping run comes at about
                        // 40.1 s.
                        frameHandler.postDelayed(this, 5000L);
                    } else {
                        // The stopping run. Setting isRunning false ends a screenshot already
                        // queued at its next check, and the removals drop anything still posted on
                        // these two handlers.
                        isRunning = false;
                        backgroundHandler.removeCallbacks(pageScreenshotter);
                        backgroundHandler.removeCallbacksAndMessages(null);
                        frameHandler.removeCallbacks(this);
                        frameHandler.removeCallbacksAndMessages(null);
                        try {
                            if (typewriterHandler != null && charSpanner != null) {
                                try {
                                    typewriterHandler.removeCallbacks(charSpanner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Nulling the handlers keeps these references from reposting anything;
                        // startRendering makes new ones for another run.
                        backgroundHandler = null;
                        frameHandler = null;
                        pageScreenshotter = null;
                        // If no name has been saved yet, the hand-off waits: pendingStop lets the
                        // Save button run the same steps once outputFile exists.
                        if (!outputNamed) {
                            pendingStop = true;
                        } else if (outputFile != null) {
                            // With isReadyToStart false, onResume no longer restarts the run,
                            // onStop no longer resets it, and the back-process button starts
                            // sending the user to the home screen.
                            isReadyToStart = false;
                            redText.setVisibility(View.INVISIBLE);
                            backProcessButton.setEnabled(true);
                            backProcessButton.setTextColor(Color.WHITE);
                            backProcessButton.setText("Run in Background");
                            saveFlag = false;
                            processDone = true;
                            MagicSaveActivity.titleText.setText("Process Running (2/2) ");
                            try {
                                if (animators.size() != 0) {
                                    try {
                                        for (AnimationTask task : animators) {
                                            task.stop();
                                        }
                                        animators.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // From API 26 a service started with startForegroundService must call
                            // startForeground soon after starting; earlier versions use
                            // startService.
                            boolean isOreo = isAndroidO();
                            try {
                                if (isOreo) {
                                    Intent intent = new Intent(MagicSaveActivity.this, MagicBackgroundService.class);
                                    // The audio path comes from MagicHomeFragment.lastLoadedUrl,
                                    // OutputPath is passed as a File, which is Serializable, and
                                    // setSave carries saveFlag, which is false at this point.
                                    intent.putExtra("audiopath", MagicHomeFragment.lastLoadedUrl);
                                    intent.putExtra("OutputPath", outputFile);
                                    intent.putExtra("setSave", saveFlag);
                                    startForegroundService(intent);
                                } else {
                                    Intent intent = new Intent(MagicSaveActivity.this, MagicBackgroundService.class);
                                    intent.putExtra("audiopath", MagicHomeFragment.lastLoadedUrl);
                                    intent.putExtra("OutputPath", outputFile);
                                    intent.putExtra("setSave", saveFlag);
                                    startService(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // swipeRightNext is left true, so the swipe effect of a later run starts
                        // with a right swipe.
                        swipeRightNext = true;
                    }
                }
            }
        };
        // Colors the first line one character further on each run
        charSpanner = new Runnable() {
            @Override
            public void run() {
                // The bound includes the text length, so a line of n characters takes n + 1 steps.
                // For "abc" the red prefix grows through 0, 1, 2 and 3 characters, and the next
                // run resets charIndex.
                if (charIndex <= typewriterText.length()) {
                    final SpannableString coloredText = new SpannableString(typewriterText);
                    // With charIndex at 0 the span is empty, so the first step shows the line with
                    // no red.
                    coloredText.setSpan(new ForegroundColorSpan(Color.RED), 0, charIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // typewriterHandler is created on the main thread in playTextAnimation, and
                    // runOnUiThread runs the action at once when it is called on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViews[0].setText(coloredText);
                        }
                    });
                    charIndex++;
                    // The field is read into a local once because playTextAnimation can replace
                    // it. With no handler the run cannot continue, so the count starts over.
                    Handler handler = typewriterHandler;
                    if (handler != null) {
                        handler.postDelayed(this, charDelay);
                    } else {
                        charIndex = 0;
                    }
                } else {
                    // After the full line is red, the count resets and pending posts are removed;
                    // the line stays red until the next page replaces it.
                    charIndex = 0;
                    Handler handler = typewriterHandler;
                    if (handler != null) {
                        handler.removeCallbacks(this);
                    }
                }
            }
        };
        // Captures a frame of the preview every 45 ms while rendering is active
        pageScreenshotter = new Runnable() {
            @Override
            public void run() {
                try {
                    // Both flags are checked on every run, so onStop, which sets isActive false,
                    // or the ticker's end, which sets isRunning false, ends the chain at its next
                    // run.
                    if (isActive && isRunning) {
                        try {
                            takeScreenShotOfViewmagic(videoFrame);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A 45 ms delay gives at most about 22 captures per second, so about 888
                        // over a 40-second run, fewer because each capture also takes time.
                        backgroundHandler.postDelayed(this, 45L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Animates from the bar's current value to progress × 100 over 500 ms with deceleration; for
     * example 37 becomes 3700 of 10000. ObjectAnimator needs a Looper thread, so callers run on
     * the main thread.
     */
    public static void animateProgress(ProgressBar progressBar, int progress) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress * 100);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * With effectsPhase true, progress goes to the effects phase on the first bar. With it false,
     * it goes to the render phase: the first bar is pinned at its max of 10000 with 100%, and the
     * second bar is updated. progress is a percentage from 0 to 100.
     */
    public static void updateProgressText(Boolean effectsPhase, int progress) {
        // Each branch catches and prints its own errors; for example, views not yet assigned by
        // onCreate cause a NullPointerException that is printed and ignored.
        try {
            if (effectsPhase) {
                try {
                    effectsPercentText.setText("(" + progress + "%)");
                    animateProgress(mainProgressBar, progress);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                try {
                    renderPercentText.setText("(" + progress + "%)");
                    effectsPercentText.setText("(100%)");
                    titleText.setText("Process Running (2/2) ");
                    mainProgressBar.setProgress(10000);
                    animateProgress(secondProgressBar, progress);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Prepares a fresh run and posts progressTicker after 100 ms. It is called from the Save
     * button and from onResume, each after MediaPaths.reset and setting isActive, isRunning and
     * firstRun true.
     */
    public void startRendering() {
        // The removal calls that follow act only on messages posted through these new handlers, so
        // anything still queued on earlier handler objects is left as it is.
        frameHandler = new Handler();
        backgroundHandler = new Handler();
        frameHandler.removeCallbacks(progressTicker);
        frameHandler.removeCallbacksAndMessages(null);
        if (frameHandler != null && progressTicker != null) {
            frameHandler.removeCallbacks(progressTicker);
        }
        if (backgroundHandler != null && pageScreenshotter != null) {
            backgroundHandler.removeCallbacks(pageScreenshotter);
        }
        // pageIndex restarts at 0 and swipeRightNext at true, so the first tick shows page 0 and
        // the swipe effect begins to the right.
        pageIndex = 0;
        swipeRightNext = true;
        if (textContainer.getChildCount() > 0) {
            textContainer.removeAllViews();
        }
        // A new adapter makes the pager build its fragments again, starting from startPage, which
        // is 0.
        previewAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(previewAdapter);
        viewPager.setCurrentItem(startPage);
        if (textViews != null && textViews[0] != null) {
            textViews[0].clearAnimation();
            if (textViews.length > 1 && textViews[1] != null) {
                textViews[1].clearAnimation();
                if (textViews.length > 2 && textViews[2] != null) {
                    textViews[2].clearAnimation();
                }
            }
        }
        if (frameHandler != null && progressTicker != null) {
            try {
                // Themes 6, 9 and 11 add an overlay animation over animationFrame with the four
                // colors, setting AnimationState.running to true first. Tasks from an earlier run
                // stay in the list alongside the new one until they are cleared.
                if (MagicVideoEditActivity.themeIndex == 6 || MagicVideoEditActivity.themeIndex == 9 || MagicVideoEditActivity.themeIndex == 11) {
                    try {
                        AnimationState.running = true;
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    animators.add(AnimatorBuilder.create(animationFrame, colors).build());
                } else {
                // Other types stop and clear any earlier overlay.
                try {
                    if (animators.size() != 0) {
                        try {
                            for (AnimationTask task : animators) {
                                task.stop();
                            }
                            animators.clear();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                }
                // The first tick comes 100 ms after setup and shows page 0; the ticker then sets
                // its own 5-second pace.
                frameHandler.postDelayed(progressTicker, 100);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


    /**
     * Plays one text effect on the current lines after cancelling any running rainbow animator.
     * effectIndex values outside 0 to 6 hit the default case and do nothing.
     */
    public void playTextAnimation(int effectIndex) {
        try {
            if (textAnimator != null) {
                try {
                    textAnimator.cancel();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // effectIndex comes from the mapping in progressTicker. Case 0 then branches again on
        // themeIndex itself.
        switch (effectIndex) {
            case 0:
                // Theme 6 puts a rainbow span over the whole first line and animates its progress
                // from 0 to 100 over 180 seconds; a repeat count of 1 plays it twice. Each update
                // sets the text again so the span is drawn with its new progress, and the second
                // and third lines fade in over 2.5 seconds.
                if (MagicVideoEditActivity.themeIndex == 6) {
                    if (!(textViews == null || textViews[0] == null)) {
                        String viewTxt = textViews[0].getText().toString();
                        final RainbowGradientSpan gradientSpan = new RainbowGradientSpan(MagicSaveActivity.this);
                        final SpannableString dynamicText = new SpannableString(viewTxt);
                        dynamicText.setSpan(gradientSpan, 0, viewTxt.length(), 0);
                        textAnimator = ObjectAnimator.ofFloat(gradientSpan, animatedColorSpanProperty, new float[]{0.0f, 100.0f});
                        textAnimator.setEvaluator(new FloatEvaluator());
                        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                textViews[0].setText(dynamicText);
                            }
                        });
                        textAnimator.setInterpolator(new LinearInterpolator());
                        textAnimator.setDuration(180000);
                        textAnimator.setRepeatCount(1);
                        textAnimator.start();
                        if (textViews.length > 1 && textViews[1] != null) {
                            YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                            secondLine.duration(2500);
                            secondLine.playOn(textViews[1]);
                            if (textViews.length > 2 && textViews[2] != null) {
                                YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                thirdLine.duration(2500);
                                thirdLine.playOn(textViews[2]);
                            }
                        }
                    }
                } else if (MagicVideoEditActivity.themeIndex == 7) {
                    if (textViews != null && textViews[0] != null) {
                        // Theme 7 animates only the first line, picking one of four cross_come
                        // animations by textDirection. Direction 0 uses
                        // SubtitleViewBuilder.alternate to choose between the fourth and the
                        // first.
                        if (MagicVideoEditActivity.textDirection == 0) {
                            if (SubtitleViewBuilder.alternate) {
                                textViews[0].startAnimation(crossCome4Anim);
                                return;
                            } else {
                                textViews[0].startAnimation(crossCome1Anim);
                                return;
                            }
                        } else if (MagicVideoEditActivity.textDirection == 1) {
                            textViews[0].startAnimation(crossCome1Anim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 2) {
                            textViews[0].startAnimation(crossCome2Anim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 3) {
                            textViews[0].startAnimation(crossCome3Anim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 4) {
                            textViews[0].startAnimation(crossCome4Anim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (MagicVideoEditActivity.themeIndex == 8) {
                    // Theme 8 uses centerZoomAnim on the first line for every direction from 0 to
                    // 4; any other direction gets no animation.
                    if (textViews != null && textViews[0] != null) {
                        if (MagicVideoEditActivity.textDirection == 0) {
                            if (SubtitleViewBuilder.alternate) {
                                textViews[0].startAnimation(centerZoomAnim);
                                return;
                            } else {
                                textViews[0].startAnimation(centerZoomAnim);
                                return;
                            }
                        } else if (MagicVideoEditActivity.textDirection == 1) {
                            textViews[0].startAnimation(centerZoomAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 2) {
                            textViews[0].startAnimation(centerZoomAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 3) {
                            textViews[0].startAnimation(centerZoomAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 4) {
                            textViews[0].startAnimation(centerZoomAnim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (MagicVideoEditActivity.themeIndex == 9) {
                    if (textViews != null && textViews[0] != null) {
                        charIndex = 0;
                        typewriterText = textViews[0].getText().toString();
                        int textLength = typewriterText.length();
                        int rawDelay = 0;
                        if (textLength > 40) {
                            rawDelay = 1500;
                        } else if (textLength < 40 && textLength > 30) {
                            rawDelay = 2000;
                        } else {
                            rawDelay = 2500;
                        }
                        // An empty line counts as one character, so it waits the whole time.
                        // Lines over 40 characters get 1500 ms in total, 31 to 39 get 2000 ms, and
                        // 40 or up to 30 get 2500 ms. For example, 50 characters give 1500 / 50 =
                        // 30 ms each, and 40 characters give 2500 / 40 = 62 ms each.
                        charDelay = rawDelay / Math.max(textLength, 1);
                        // A new Handler is made on each page and charSpanner is posted at once, so
                        // the first step, with charIndex 0, comes without delay and every later
                        // step waits charDelay.
                        typewriterHandler = new Handler();
                        typewriterHandler.post(charSpanner);
                        return;
                    }
                    return;
                } else if (MagicVideoEditActivity.themeIndex == 10) {
                    // Theme 10 zooms the first line in for directions 0 to 4; any other direction
                    // gets no animation.
                    if (textViews != null && textViews[0] != null) {
                        if (MagicVideoEditActivity.textDirection == 0) {
                            if (SubtitleViewBuilder.alternate) {
                                textViews[0].startAnimation(zoomInTextAnim);
                                return;
                            } else {
                                textViews[0].startAnimation(zoomInTextAnim);
                                return;
                            }
                        } else if (MagicVideoEditActivity.textDirection == 1) {
                            textViews[0].startAnimation(zoomInTextAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 2) {
                            textViews[0].startAnimation(zoomInTextAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 3) {
                            textViews[0].startAnimation(zoomInTextAnim);
                            return;
                        } else if (MagicVideoEditActivity.textDirection == 4) {
                            textViews[0].startAnimation(zoomInTextAnim);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else if (MagicVideoEditActivity.themeIndex == 11) {
                    // Theme 11 zooms the first line out whatever the direction.
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(zoomOutTextAnim);
                        return;
                    }
                    return;
                } else {
                    // Of the themes that progressTicker sends to effect 0, only theme 0 reaches
                    // here; all its lines fade in over 2.5 seconds.
                    if (textViews != null && textViews[0] != null) {
                        YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                        firstLine.duration(2500);
                        firstLine.playOn(textViews[0]);
                        if (textViews.length > 1 && textViews[1] != null) {
                            YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                            secondLine.duration(2500);
                            secondLine.playOn(textViews[1]);
                            if (textViews.length > 2 && textViews[2] != null) {
                                YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                thirdLine.duration(2500);
                                thirdLine.playOn(textViews[2]);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                break;
            // Effects 1 and 2 differ only in the second line, which enters with hand_come_left for
            // effect 1 and hand_come_right for effect 2; the first and third lines use head_in.
            case 1:
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnim);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeLeftAnim);
                    }
                }
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnim);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeLeftAnim);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(headInAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(headInAnim);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(handComeRightAnim);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(headInAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Effect 3, used by theme 2, starts the same arrow_fadein_out Animation object on
            // every line, so the lines share one timing.
            case 3:
                if (textViews != null && textViews[0] != null) {
                    textViews[0].startAnimation(arrowFadeAnim);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(arrowFadeAnim);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(arrowFadeAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // This effect alternates direction from page to page. swipeRightNext flips on every
                // call, so pages swipe right, left, right and so on, and startRendering sets it
                // true so a run begins with a right swipe.
                if (swipeRightNext) {
                    swipeRightNext = false;
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeRightAnim);
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeRightAnim);
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeRightAnim);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                swipeRightNext = true;
                if (!(textViews == null || textViews[0] == null)) {
                    textViews[0].startAnimation(swipeLeftAnim);
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].startAnimation(swipeLeftAnim);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].startAnimation(swipeLeftAnim);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Effect 5, used by theme 4, plays a 700 ms rubber-band bounce on each line.
            case 5:
                if (textViews != null && textViews[0] != null) {
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.RubberBand);
                    firstLine.duration(700);
                    firstLine.playOn(textViews[0]);
                    if (textViews.length > 1 && textViews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.RubberBand);
                        secondLine.duration(700);
                        secondLine.playOn(textViews[1]);
                        if (textViews.length > 2 && textViews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.RubberBand);
                            thirdLine.duration(700);
                            thirdLine.playOn(textViews[2]);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Effect 6, used by theme 5, fades each line in over 2.5 seconds.
            case 6:
                if (textViews != null && textViews[0] != null) {
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                    firstLine.duration(2500);
                    firstLine.playOn(textViews[0]);
                    if (textViews.length > 1 && textViews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                        secondLine.duration(2500);
                        secondLine.playOn(textViews[1]);
                        if (textViews.length > 2 && textViews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                            thirdLine.duration(2500);
                            thirdLine.playOn(textViews[2]);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }


    /**
     * Back acts only once isRenderReady is true; it then opens MagicMainActivity2 with the clear
     * flags and a slide transition, and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (isRenderReady) {
            super.onBackPressed();
            System.gc();
            Intent intent = new Intent(MagicSaveActivity.this, MagicMainActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right, R.anim.anim_left);
            finish();
        }
    }


    /**
     * Starts statistics polling, turns ads on, and restarts the run when the user comes back after
     * onStop with a name already saved but before hand-off. For example: save a name, leave
     * (onStop resets the counters and sets isActive false), return, and capture starts again from
     * page 0.
     */
    @Override
    public void onResume() {
      super.onResume();
        mainHandler.postDelayed(pollRunnable, 250L);
        MagicMyApplication.adsEnabled = true;
        if (!isBackgroundRunning) {
            if (isReadyToStart) {
                if (outputFile != null && !isActive) {
                    try {
                        MediaPaths.reset();
                        isActive = true;
                        isRunning = true;
                        firstRun = true;
                        startRendering();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        // Called on every resume, so Config.statisticsCallback is replaced by a callback bound to
        // this instance.
        registerListener();
    }

    public void registerListener() {
        setupStatisticsListener();
    }


    public void setupStatisticsListener() {
        // Config.statisticsCallback receives render statistics. The callback only queues the update, and
        // pollRunnable runs it later on mainHandler, where the views are touched.
        Config.statisticsCallback = new StatisticsCallback() {
            @Override
            public void apply(final RenderStatistics ffMpegStatistics) {
                Callable task = new Callable<Object>() {
                    @Override
                    public Object call() {
                        // The task stores the statistics and updates the views on the thread that
                        // drains the queue; the callable keeps a reference to this activity until
                        // it runs.
                        MagicSaveActivity.renderStats = ffMpegStatistics;
                        MagicSaveActivity.this.updateRenderProgress();
                        return null;
                    }
                };
                MagicSaveActivity.pendingCallbacks.add(task);
            }
        };
    }


    public void updateRenderProgress() {
        try {
            // The value stays null until the first statistics task runs; until then the call only
            // logs.
            if (renderStats == null) {
                try {
                    Log.d("BackGround", "statistics Activated null");
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                if (renderStats.frameNumber > 0) {
                    // time is the milliseconds of the 30-second video written so far; 15000 shows
                    // 50%. Nothing is shown until frameNumber is above 0.
                    renderPercentText.setText((int) (renderStats.time / 30000.0f * 100.0f) + "%");
                    // Values past 30000 ms give a percentage over 100: 33000 shows "110%", and
                    // ProgressBar clamps the requested 11000 to its max of 10000.
                    animateProgress(secondProgressBar, (int) (renderStats.time / 30000.0f * 100.0f));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.magic_activity_save);
        AdManager.loadNativeBanner(MagicSaveActivity.this, findViewById(R.id.llBanner));
        // The progress dialog is built here but not shown in this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
        builder.setView(dialogView);
        TextView progressDialogText = dialogView.findViewById(R.id.progressDialogText);
        progressDialogBar = dialogView.findViewById(R.id.progressBardialog);
        progressDialogBar.setMax(10000);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Building the dialog here means showSaveDialog finds it and skips its own build branch.
        exitDialog = new Dialog(this);
        exitDialog.setContentView(R.layout.magic_dialog_save);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        AdManager.loadNativeBanner(this, exitDialog.findViewById(R.id.llBanner));
        MagicMyApplication.adsEnabled = true;
        // Background mode wires only the progress views. The button sends the user to the home
        // screen, with FLAG_ACTIVITY_NEW_TASK added on API 26 and later.
        if (isBackgroundRunning) {
            titleText = findViewById(R.id.tv_title);
            RelativeLayout backProcessLayout = findViewById(R.id.rl_back_process_btn);
            renderPercentText = findViewById(R.id.tv_randder);
            effectsPercentText = findViewById(R.id.tv_effects);
            redText = findViewById(R.id.tv_red);
            redText.setVisibility(View.INVISIBLE);
            bannerLayout = findViewById(R.id.llBanner);
            backProcessButton = findViewById(R.id.btn_backprocess);
            progressLayout = findViewById(R.id.progress_lv);


            LinearLayout innerProgressLayout = findViewById(R.id.progress_lv1);
            mainProgressBar = findViewById(R.id.progressBar);
            secondProgressBar = findViewById(R.id.progressBar1);
            mainProgressBar.setMax(10000);
            secondProgressBar.setMax(10000);
            progressLayout.setVisibility(View.VISIBLE);
            mainProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar_main));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar_main));
            backProcessButton.setEnabled(true);
            backProcessButton.setTextColor(Color.WHITE);
            backProcessButton.setText("Run in Background");
            backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (isAndroidO()) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                    }
                    startActivity(intent);
                }
            });

        } else {
            // Preview mode wires the pager, the capture frame, the text animations and the
            // progress views, then opens the naming dialog.
            bannerLayout = findViewById(R.id.llBanner);
            viewPager = findViewById(R.id.container);
            RelativeLayout videoFrameLayout = findViewById(R.id.video_frame);
            videoFrame = findViewById(R.id.video_frame);
            RelativeLayout touchLayout = findViewById(R.id.lv_touch);
            RelativeLayout hideLayout = findViewById(R.id.lv_hide);
            ImageView playButton = findViewById(R.id.play_button);
            renderPercentText = findViewById(R.id.tv_randder);
            effectsPercentText = findViewById(R.id.tv_effects);
            titleText = findViewById(R.id.tv_title);
            backProcessButton = findViewById(R.id.btn_backprocess);


            swipeRightAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
            swipeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.swipe_left);
            AnimationUtils.loadAnimation(this, R.anim.enter_anim_rtl);
            AnimationUtils.loadAnimation(this, R.anim.exit_anim_rtl);
            AnimationUtils.loadAnimation(this, R.anim.shake);
            AnimationUtils.loadAnimation(this, R.anim.anim_left);

            headInAnim = AnimationUtils.loadAnimation(this, R.anim.head_in);
            handComeLeftAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_left);
            handComeRightAnim = AnimationUtils.loadAnimation(this, R.anim.hand_come_right);
            arrowFadeAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_fadein_out);
            crossCome1Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
            crossCome2Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
            crossCome4Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
            crossCome3Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
            centerZoomAnim = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
            zoomInTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
            zoomOutTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
            animationFrame = findViewById(R.id.animation_lv);
            textContainer = findViewById(R.id.rlText);
            // Rows are cleared before the first createTextViews call, which builds the lines for
            // page 0 at size 12.
            SubtitleViewBuilder.clearRows();
            float defaultSize = getResources().getDimension(R.dimen.textsize);
            textViews = SubtitleViewBuilder.createTextViews(this, textContainer, pageIndex, 12.0f);
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 8;
            // Both handlers come from field initializers and so are non-null here; clearing them
            // leaves nothing queued before a run starts.
            frameHandler.removeCallbacksAndMessages(null);
            backgroundHandler.removeCallbacksAndMessages(null);
            // Page transformer by themeIndex: 1 uses ThemeOne, 2 ClipTransformer, 3
            // ThemeTwo, 4 StackTransformer and 5 DepthPageTransformer. Types 0 and 6 to 11 use
            // DrawerTransformer, and any other value keeps the default. Nothing is set when there
            // are no preview images.
            if (!(MediaPaths.imagesPath == null)) {
                if (MagicVideoEditActivity.themeIndex != 0) {
                    if (MagicVideoEditActivity.themeIndex != 1) {
                        if (MagicVideoEditActivity.themeIndex != 2) {
                            if (MagicVideoEditActivity.themeIndex != 3) {
                                if (MagicVideoEditActivity.themeIndex != 4) {
                                    if (MagicVideoEditActivity.themeIndex != 5) {
                                        if (MagicVideoEditActivity.themeIndex != 6) {
                                            if (MagicVideoEditActivity.themeIndex != 7) {
                                                if (MagicVideoEditActivity.themeIndex != 8) {
                                                    if (MagicVideoEditActivity.themeIndex != 9) {
                                                        if (!(MagicVideoEditActivity.themeIndex == 10)) {
                                                            if (MagicVideoEditActivity.themeIndex == 11) {
                                                                viewPager.setPageTransformer(true, new DrawerTransformer());
                                                            }
                                                        } else {
                                                            viewPager.setPageTransformer(true, new DrawerTransformer());
                                                        }
                                                    } else {
                                                        viewPager.setPageTransformer(true, new DrawerTransformer());
                                                    }
                                                } else {
                                                    viewPager.setPageTransformer(true, new DrawerTransformer());
                                                }
                                            } else {
                                                viewPager.setPageTransformer(true, new DrawerTransformer());
                                            }
                                        } else {
                                            viewPager.setPageTransformer(true, new DrawerTransformer());
                                        }
                                    } else {
                                        viewPager.setPageTransformer(true, new DepthPageTransformer());
                                    }
                                } else {
                                    viewPager.setPageTransformer(true, new StackTransformer());
                                }
                            } else {
                                viewPager.setPageTransformer(true, new ThemeTwo());
                            }
                        } else {
                            viewPager.setPageTransformer(true, new ClipTransformer());
                        }
                    } else {
                        viewPager.setPageTransformer(true, new ThemeOne());
                    }
                } else {
                    viewPager.setPageTransformer(true, new DrawerTransformer());
                }
            }
            // The pages read from imagesPath, so the adapter is set only when it exists.
            if (!(MediaPaths.imagesPath == null)) {
                previewAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(previewAdapter);
                viewPager.setCurrentItem(startPage);
            }
            RelativeLayout backProcessLayout = findViewById(R.id.rl_back_process_btn);
            progressLayout = findViewById(R.id.progress_lv);


            LinearLayout innerProgressLayout = findViewById(R.id.progress_lv1);
            mainProgressBar = findViewById(R.id.progressBar);
            secondProgressBar = findViewById(R.id.progressBar1);
            mainProgressBar.setMax(10000);
            secondProgressBar.setMax(10000);
            mainProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar_main));
            secondProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.curved_progress_bar_main));
            redText = findViewById(R.id.tv_red);
            // Before hand-off, isReadyToStart is true and a click does nothing. After it, the
            // click sets MagicBackgroundService.isRendering, hides the red text and opens the home
            // screen, leaving this activity in the background.
            backProcessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (!isReadyToStart) {
                        try {
                            isReadyToStart = false;
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        try {
                            MagicBackgroundService.isRendering = true;
                            redText.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        boolean isOreo = isAndroidO();
                        try {
                            if (isOreo) {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // The dialog opens right away and rendering waits for its Save; the title moves to
            // "(2/2)" at hand-off.
            openSaveDialog();
            titleText.setText("Process Running (1/2) ");

        }
    }

    static {
        // The list is ordered as added, 17 entries in all, and each entry holds only a simple
        // class name.
        pageTransformers = new ArrayList<>();
        pageTransformers.add(new TransformerEntry(FlipTransformer.class));
        pageTransformers.add(new TransformerEntry(CubeInTransformer.class));
        pageTransformers.add(new TransformerEntry(CubeOutTransformer.class));
        pageTransformers.add(new TransformerEntry(DepthPageTransformer.class));
        pageTransformers.add(new TransformerEntry(ScaleInTransformer.class));
        pageTransformers.add(new TransformerEntry(RotateUpTransformer.class));
        pageTransformers.add(new TransformerEntry(RotateDownTransformer.class));
        pageTransformers.add(new TransformerEntry(StackTransformer.class));
        pageTransformers.add(new TransformerEntry(ThemeThree.class));
        pageTransformers.add(new TransformerEntry(FadeTransformer.class));
        pageTransformers.add(new TransformerEntry(ParallaxTransformer.class));
        pageTransformers.add(new TransformerEntry(ThemeTwo.class));
        pageTransformers.add(new TransformerEntry(AccordionTransformer.class));
        pageTransformers.add(new TransformerEntry(SpinTransformer.class));
        pageTransformers.add(new TransformerEntry(ThemeOne.class));
        pageTransformers.add(new TransformerEntry(BounceTransformer.class));
        pageTransformers.add(new TransformerEntry(ShrinkTransformer.class));
        pendingCallbacks = new ConcurrentLinkedQueue();
        mainHandler = new Handler();
        // Drains the queued callbacks on the main thread, then polls again after 250 ms
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Each task is polled and run in turn, and exceptions from a task are ignored so
                // one failed update does not stop the drain. When the queue is empty, the runnable
                // posts itself again after 250 ms and returns.
                while (true) {
                    Callable task = MagicSaveActivity.pendingCallbacks.poll();
                    if (task != null) {
                        try {
                            task.call();
                        } catch (Exception e) {
                        }
                    }
                    if (task != null) {
                    } else {
                        MagicSaveActivity.mainHandler.postDelayed(this, 250);
                        return;
                    }
                }
            }
        };
    }

    /**
     * Only defers to the superclass; pausing the capture and resetting the counters happen in
     * onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns ads off. In preview mode before hand-off it also pauses the run: both chains are
     * stopped, the counters and the first bar are reset, and onResume can restart from page 0.
     * After hand-off nothing is reset.
     */
    @Override
    public void onStop() {
        super.onStop();
        MagicMyApplication.adsEnabled = false;
        if (!isBackgroundRunning) {
            if (isReadyToStart) {
                try {
                    // Setting isActive false stops both runnables at their next run even if a
                    // removal below does not reach a queued post.
                    isActive = false;
                    if (!(frameHandler == null || progressTicker == null)) {
                        frameHandler.removeCallbacks(progressTicker);
                    }
                    if (!(backgroundHandler == null || pageScreenshotter == null)) {
                        backgroundHandler.removeCallbacks(pageScreenshotter);
                    }
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].clearAnimation();
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].clearAnimation();
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].clearAnimation();
                            }
                        }
                    }
                    ticks = 0;
                    progressPercent = 0.0f;
                    imageCounter = 0;
                    mainProgressBar.setProgress(0);
                    effectsPercentText.setText("(0%)");
                    MediaPaths.reset();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes one JPEG of the view per call to MediaPaths.lyricsVideoPath, named Image-0.jpg, Image-1.jpg
     * and so on in capture order.
     */
    public void takeScreenShotOfViewmagic(View view) {
        try {
            System.gc();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // The frame is taken from the view's drawing cache, built with autoScale set to true;
            // the cache is turned off again once the bitmap has been made.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            Bitmap frame = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            String imageFolder = MediaPaths.lyricsVideoPath;
            StringBuilder sb = new StringBuilder();
            sb.append("Image-");
            sb.append(String.valueOf(imageCounter++));
            sb.append(".jpg");
            String imageName = sb.toString();
            Log.e("BackGround IMAGES", imageName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(new File(imageFolder, imageName));
                // Written as JPEG at quality 90, one file per call.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (IOException e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (OutOfMemoryError e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (frame != null) {
                // Recycling releases the frame's pixel memory as soon as the file is written,
                // since a capture comes every 45 ms.
                frame.recycle();
            }
        } catch (OutOfMemoryError e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Delegates to showSaveDialog.
     */
    public void openSaveDialog() {
        showSaveDialog();
    }

    /**
     * Fills the dialog with a time-stamped default name and wires Save and Cancel. Save either
     * does the pending hand-off or starts a run; Cancel closes the activity.
     */
    public void showSaveDialog() {
        try {
            if (exitDialog == null) {
                exitDialog = new Dialog(this);
                exitDialog.setContentView(R.layout.magic_dialog_save);
                exitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                AdManager.loadNativeBanner(this, exitDialog.findViewById(R.id.llBanner));
            }
            LinearLayout saveBtn = exitDialog.findViewById(R.id.llDone);
            RelativeLayout saveCancel = exitDialog.findViewById(R.id.llCancel);
            final EditText fileName = exitDialog.findViewById(R.id.editText);
            // The order is day, month, four-digit year, hour, minute, second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            // java.sql.Time extends java.util.Date, so SimpleDateFormat formats its full date and
            // time, not only the time of day.
            Time time = new Time(System.currentTimeMillis());
            // A non-empty MagicHomeFragment.lastCategory adds the "MyPic_Lyrical_" prefix;
            // otherwise the name is only the 14-digit time stamp.
            if (!"".equals(MagicHomeFragment.lastCategory)) {
                fileName.setText("MyPic_Lyrical_" + dateFormat.format(time));
            } else {
                fileName.setText(dateFormat.format(time));
            }
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty name is refused with an error on the field, and the dialog stays
                    // open.
                    if (!fileName.getText().toString().equalsIgnoreCase("")) {
                        // The file goes into MediaPaths.outputPath with ".mp4" added, and any file
                        // with that name is deleted first.
                        outputFile = new File(MediaPaths.outputPath, fileName.getText().toString() + ".mp4");
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        outputNamed = true;
                        // The ticker has already finished, so the hand-off happens here with the
                        // same steps as its final run, except for stopping the overlay tasks.
                        if (pendingStop) {
                            isReadyToStart = false;
                            redText.setVisibility(View.INVISIBLE);
                            backProcessButton.setEnabled(true);
                            backProcessButton.setTextColor(Color.WHITE);
                            backProcessButton.setText("Run in Background");
                            saveFlag = false;
                            processDone = true;
                            MagicSaveActivity.titleText.setText("Process Running (2/2) ");
                            if (isAndroidO()) {
                                Intent intent = new Intent(MagicSaveActivity.this, MagicBackgroundService.class);
                                intent.putExtra("audiopath", MagicHomeFragment.lastLoadedUrl);
                                intent.putExtra("OutputPath", outputFile);
                                intent.putExtra("setSave", saveFlag);
                                startForegroundService(intent);
                            } else {
                                Intent intent = new Intent(MagicSaveActivity.this, MagicBackgroundService.class);
                                intent.putExtra("audiopath", MagicHomeFragment.lastLoadedUrl);
                                intent.putExtra("OutputPath", outputFile);
                                intent.putExtra("setSave", saveFlag);
                                startService(intent);
                            }
                        } else if (!(MediaPaths.imagesPath == null || isBackgroundRunning || !isReadyToStart)) {
                            try {
                                MediaPaths.reset();
                                isActive = true;
                                isRunning = true;
                                firstRun = true;
                                startRendering();
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        exitDialog.dismiss();
                        progressLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    fileName.setError("Enter Files Name ");
                }
            });
            // Cancel dismisses the dialog and finishes the activity without starting a run.
            saveCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    finish();
                }
            });

            // Not cancelable, so back cannot close the dialog; the user must choose Save or
            // Cancel.
            exitDialog.setCancelable(false);
            exitDialog.show();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * True from API 26, Android O, where starting a service from here needs
     * startForegroundService.
     */
    public Boolean isAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        return false;
    }

    /**
     * FragmentStatePagerAdapter drops the fragments of pages far from the current one and keeps
     * only their saved state, so full-size page bitmaps are not all held at once.
     */
    public final class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment baseFragment;
            try {
                Bundle bundle = new Bundle();
                // Positions are passed 1-based, and PagePreviewFragment subtracts 1, so page n
                // shows n.jpg.
                bundle.putInt("EXTRA_POSITION", position + 1);
                baseFragment = new PagePreviewFragment();
                baseFragment.setArguments(bundle);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // If building the fragment fails, null is returned to the pager.
                baseFragment = null;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            // Fixed at eight pages, matching imagePaths and the ticker's eight turns.
            return 8;
        }
    }


    /**
     * A static nested class with the default constructor, so the framework can recreate it; its
     * page number comes only from the arguments Bundle.
     */
    public static class PagePreviewFragment extends Fragment {
        public String[] imagePaths = new String[]{"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            int pagePosition = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.magic_adepter_save_viewpager, viewGroup, false);
            ImageView imageView = view.findViewById(R.id.imageview);
            System.gc();
            try {
                // The image is decoded at full size with default options and handed to Glide; any
                // exception is printed and the page is left without an image.
                Bitmap bitmap = BitmapFactory.decodeFile(MediaPaths.imagesPath + "/" + imagePaths[pagePosition - 1]);
                Glide.with(getContext()).load(bitmap).into(imageView);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
            return view;
        }
    }

    /**
     * Keeps only the transformer class's simple name, and toString returns it, so a list of
     * entries shows those names.
     */
    public static final class TransformerEntry {
        public final String simpleName;

        public TransformerEntry(Class<? extends ViewPager.PageTransformer> cls) {
            simpleName = cls.getSimpleName();
        }

        @Override
        public String toString() {
            return simpleName;
        }
    }


    /**
     * A CharacterStyle that also implements UpdateAppearance, marking it as a span that changes
     * how text is drawn. The paint's shader is replaced in updateDrawState on each draw.
     */
    public static class RainbowGradientSpan extends CharacterStyle implements UpdateAppearance {
        public final int[] rainbow;
        public Matrix matrix;
        public Shader shader;
        public float progress;

        public RainbowGradientSpan(Context context) {
            matrix = new Matrix();
            shader = null;
            progress = 0.0f;
            rainbow = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            // The gradient covers one text size per color; for example, 40 px text and 6 colors
            // give 240 px.
            float gradientLength = textPaint.getTextSize() * rainbow.length;
            if (shader == null) {
                // The shader is built once, on first draw, and reused. MIRROR tiling reflects the
                // colors past the gradient's end, so any shift shows an unbroken band.
                shader = new LinearGradient(0.0f, 0.0f, 0.0f, gradientLength, rainbow, null, Shader.TileMode.MIRROR);
            }
            matrix.reset();
            // The gradient is built along the vertical axis; rotating it by 90 degrees lays the
            // colors along the text.
            matrix.setRotate(90.0f);

            // The shift grows with progress: with a 240 px gradient, progress 0.5 moves it 120 px,
            // and at 100 it has moved 24000 px.
            matrix.postTranslate(progress * gradientLength, 0.0f);
            shader.setLocalMatrix(matrix);
            textPaint.setShader(shader);
        }
    }
}
