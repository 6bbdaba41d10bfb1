/*
 * Runs a lyric-video preview. A ViewPager steps through eight images, one every 3.5 seconds, while
 * a music track plays, and for each page SubtitleViewBuilder builds up to three lyric TextViews
 * that get an entrance effect chosen from the current theme and text direction. runnable drives
 * the preview: startAnimations resets the page counter, posts runnable and starts the MediaPlayer,
 * and each tick then advances the pager, rebuilds the lines and calls playTextAnimation until the
 * eighth page. The panel buttons change the static theme, colour, typeface, caps and direction
 * settings. Each change goes through stoppageHandler, which cancels queued ticks, releases the
 * player and stops running effects, and startAnimations then replays from the first page.
 */
package com.taltaza.magicActivity;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import app.ads.support.AdManager;
import app.ads.support.AnimationState;
import app.ads.support.AnimationTask;
import com.daimajia.androidanimations.library.Techniques;
import app.ads.support.AnimatorBuilder;
import app.ads.support.AppStorage;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.ads.support.BounceTransformer;
import app.ads.support.ClipTransformer;
import com.skydoves.colorpickerview.ColorEnvelope;
import app.ads.support.ColorFlagView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.DrawerTransformer;
import app.ads.support.FadeTransformer;
import app.ads.support.FlipTransformer;
import com.getkeepsafe.taptargetview.TapTargetView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.bumptech.glide.Glide;
import app.ads.support.LoadingDialog;
import app.ads.support.MediaPaths;
import app.ads.support.OnSettingsChangeListener;
import app.ads.support.ParallaxTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import app.ads.support.ScaleInTransformer;
import app.ads.support.ShrinkTransformer;
import app.ads.support.SpinTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import app.ads.support.StyleDialog;
import app.ads.support.SubtitleViewBuilder;
import com.getkeepsafe.taptargetview.TapTarget;
import app.ads.support.ThemeItemClickListener;
import app.ads.support.ThemeOne;
import app.ads.support.ThemeThree;
import app.ads.support.ThemeTwo;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.daimajia.androidanimations.library.YoYo;
import com.taltaza.magicutils.MagicCustomViewPager;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;
import mv.mvbit.mvmaster.videostatusmaker.magicFragment.MagicHomeFragment;

/**
 * Serves as click listener for the panel buttons wired in onCreate and receives the typeface
 * chosen in StyleDialog through onTypefaceSelected. All run state lives in fields so that the
 * runnables, animators and listeners below can reach it.
 */
public class MagicVideoEditActivity extends AppCompatActivity implements View.OnClickListener, OnSettingsChangeListener, StyleDialog.OnStyleSelectedListener {
    static {
        // Loads the native library once, when the class is first initialised; if the library can't
        // be loaded, initialisation fails before any activity code runs.
        System.loadLibrary("native-lib");
    }

    // 0 = random, 1 = top left, 2 = top right, 3 = bottom left, 4 = bottom right
    public static int textDirection;
    /**
     * Index of the active theme, 0 to 11, set by applyTheme. runnable and playTextAnimation branch
     * on it for every page. Because it is static, onCreate resets it to 0 for each new screen.
     */
    public static int themeIndex;
    /**
     * Typeface for the lyric lines. onCreate loads the default from assets and onTypefaceSelected
     * replaces it.
     */
    public static Typeface currentTypeface;
    /**
     * Lets ObjectAnimator drive ColorSpanStyle.progress, so the rainbow sweep of theme 6 can be
     * animated from 0 to 100.
     */
    public static final Property<ColorSpanStyle, Float> colorSpanProperty;
    /**
     * Background colour of the lyric lines as ARGB. The default Integer.MIN_VALUE is 0x80000000,
     * which is alpha 128 with red, green and blue at 0: black at half opacity.
     */
    public static int textBackgroundColor;
    /**
     * Text colour of the lyric lines; white by default and again after theme 0 is chosen.
     */
    public static int textColor;
    /**
     * Filled in the static block below with one ThemeItem per transformer class, each holding only
     * that class's simple name.
     */
    public static ArrayList<ThemeItem> themeItems;
    /**
     * With textDirection 0, theme 1 plays animation 1 when this is true and animation 2 when it is
     * false. No other theme reads it.
     */
    public static Boolean randomOrder;
    /** Whether the last two-part line of the default style went to the left; SubtitleViewBuilder sets it. */
    public static boolean lastLineOnLeft;

    static {
        // The name string is only a label for the property; get and set go straight to the public
        // progress field.
        colorSpanProperty = new Property<ColorSpanStyle, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
            @Override
            public void set(ColorSpanStyle object, Float value) {
                // The Float is unboxed here, so passing null would throw NullPointerException.
                object.progress = value;
            }

            @Override
            public Float get(ColorSpanStyle object) {
                return object.progress;
            }
        };
        // Defaults match the theme 0 look: white text on half-opaque black.
        textBackgroundColor = Integer.MIN_VALUE;
        textColor = Color.WHITE;
        themeItems = new ArrayList<>();
        randomOrder = true;
        // 17 entries in this order. applyTheme picks its transformers directly rather than from
        // this list.
        themeItems.add(new ThemeItem(AccordionTransformer.class));
        themeItems.add(new ThemeItem(BounceTransformer.class));
        themeItems.add(new ThemeItem(CubeInTransformer.class));
        themeItems.add(new ThemeItem(DepthPageTransformer.class));
        themeItems.add(new ThemeItem(CubeOutTransformer.class));
        themeItems.add(new ThemeItem(FadeTransformer.class));
        themeItems.add(new ThemeItem(FlipTransformer.class));
        themeItems.add(new ThemeItem(StackTransformer.class));
        themeItems.add(new ThemeItem(ParallaxTransformer.class));
        themeItems.add(new ThemeItem(RotateDownTransformer.class));
        themeItems.add(new ThemeItem(RotateUpTransformer.class));
        themeItems.add(new ThemeItem(ThemeTwo.class));
        themeItems.add(new ThemeItem(ScaleInTransformer.class));
        themeItems.add(new ThemeItem(ShrinkTransformer.class));
        themeItems.add(new ThemeItem(ThemeOne.class));
        themeItems.add(new ThemeItem(SpinTransformer.class));
        themeItems.add(new ThemeItem(ThemeThree.class));
    }

    /**
     * Milliseconds between typewriter steps, computed for each line in playTextAnimation for theme
     * 9.
     */
    public int charDelay = 0;
    /**
     * Handler that charRunnable is posted on. playTextAnimation replaces it with a new Handler on
     * each theme 9 page, and both playTextAnimation and stoppageHandler remove charRunnable from
     * it.
     */
    public Handler typewriterHandler = new Handler();
    /**
     * The full line that charRunnable reveals, copied from the first text view when the typewriter
     * starts.
     */
    public String typewriterText = "";
    /**
     * Index of the next page to show. runnable reads and then increments it, so it runs from 0 up
     * to 8 during one pass.
     */
    public int pageIndex = 0;
    /**
     * playPauseButton is hidden while the preview plays and shown with a play or pause icon when
     * it is stopped or tapped.
     */
    public ImageView playPauseButton, capIcon;
    /**
     * Lyric lines of the current page, one to three views, from
     * SubtitleViewBuilder.createTextViews. The array or its first entry may be null, so every use
     * checks both and touches index 1 or 2 only when the array is long enough.
     */
    public TextView[] textviews;
    /**
     * Player for the track at MagicHomeFragment.lastLoadedUrl. MediaPlayer.create returns null
     * when it can't prepare the track. stoppageHandler, onPause and onStop release the player but
     * leave this reference set.
     */
    public MediaPlayer mp;
    /**
     * Page shown first when the adapter is attached in onCreate.
     */
    public int startPage = 0;
    /**
     * Flipped on each page of theme 3 so the lines swipe right and left in turn. startAnimations
     * sets it to true, so every run starts with a swipe to the right.
     */
    public Boolean toggleState = true;
    /**
     * Loaded once in onCreate from anim resources and reused on every page.
     */
    public Animation swipeRightAnim, swipeLeftAnim, arrowFadeAnim, bottomToOriginalAnim, topToOriginalAnim;
    public Animation headInAnim, handComeLeftAnim, handComeRightAnim, crossCome1Anim, crossCome2Anim, crossCome3Anim, crossCome4Anim, centerZoomRotateAnim, zoomInTextAnim, zoomOutTextAnim;
    public LinearLayout themeLayout, colorLayout, textColorLayout, styleLayout, textContainer, positionLayout, themeGridPanel, bottomContainer, textDirectionPanel;
    public ImageView backButton, collapseButton, themeBack, textDirectionBack;
    public RelativeLayout capLayout;
    public ImageView nextButton;
    public ThemePagerAdapter pagerAdapter;
    /**
     * Custom pager that shows the eight page images; applyTheme swaps its page transformer.
     */
    public MagicCustomViewPager viewPager;
    /**
     * Container that AnimatorBuilder draws the background effects into, for themes 6, 9 and 11.
     */
    public FrameLayout animationLayout;
    /**
     * Theme chooser panel. The collapse button and onBackPressed close it before doing anything
     * else.
     */
    public LinearLayout themePanel;
    public RelativeLayout randomLayout, topLeftLayout, topRightLayout, bottomLeftLayout, bottomRightLayout, playPauseLayout;
    public LinearLayoutManager linearLayoutManager;

    /**
     * Rainbow sweep animator for theme 6. It is cancelled at the start of each playTextAnimation
     * and in stoppageHandler, so an earlier line's sweep doesn't keep running.
     */
    public ObjectAnimator colorAnimator;
    /**
     * Count of leading characters that charRunnable paints red; 0 means none.
     */
    public int charIndex = 0;

    public RecyclerView rvThemes;
    public Bitmap heartBitmap, likeBitmap;
    /**
     * Gate for runnable. While it is false, a tick only resets toggleState and is not rescheduled,
     * which ends the loop.
     */
    public Boolean canAnimate = true;

    /**
     * Background effects built by AnimatorBuilder. They are stopped and cleared whenever playback
     * stops or a theme without them starts.
     */
    public final List<AnimationTask> animationTasks = new ArrayList<>();
    public ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Colours passed to AnimatorBuilder for the background effects.
     */
    public int[] colors = {Color.YELLOW, Color.GREEN, Color.WHITE, Color.RED};
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Handler that posts runnable. stoppageHandler removes everything queued on it and replaces it
     * with a new Handler.
     */
    public Handler handler = new Handler();
    /**
     * True while the preview plays. The play button, the completion listeners and the lifecycle
     * methods flip or clear it.
     */
    public Boolean isPlaying = true;
    public int pendingIndex = 0;
    /**
     * One tick of the preview. It runs 100 ms after startAnimations and then every 3500 ms: it
     * clears the old lines' animations, shows the next page, builds that page's lyric lines and
     * starts their effect.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Stops animations still running on the previous page's lines before those lines
                // are hidden and replaced.
                if (textviews != null && textviews[0] != null) {
                    textviews[0].clearAnimation();
                    if (textviews.length > 1 && textviews[1] != null) {
                        textviews[1].clearAnimation();
                        if (textviews.length > 2 && textviews[2] != null) {
                            textviews[2].clearAnimation();
                        }
                    }
                }
                if (canAnimate) {
                    // Shows pageIndex and then advances it, so after this line pageIndex - 1 is
                    // the page on screen. Example: the first tick shows page 0 and leaves
                    // pageIndex at 1.
                    int page = pageIndex++;
                    viewPager.setCurrentItem(page, true);
                    MagicMyApplication.debugMode = true;

                    // Empties the container so the new lines aren't added next to the old ones.
                    if (textContainer.getChildCount() > 0) {
                        textContainer.removeAllViews();
                        textContainer.removeAllViewsInLayout();
                    }
                    if (textviews != null && textviews[0] != null) {
                        textviews[0].setVisibility(View.GONE);
                        if (textviews.length > 1 && textviews[1] != null) {
                            textviews[1].setVisibility(View.GONE);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].setVisibility(View.GONE);
                            }
                        }
                    }
                    textviews = new TextView[2];
                    // Builds the lines for the page just shown (pageIndex - 1). The result may be
                    // null or hold fewer than three views, hence the checks that follow.
                    textviews = SubtitleViewBuilder.createTextViews(MagicVideoEditActivity.this, textContainer, pageIndex - 1, 18.0F);
                    if (textviews != null && textviews[0] != null) {
                        textviews[0].setVisibility(View.VISIBLE);
                        if (textviews != null && textviews.length > 1 && textviews[1] != null) {
                            textviews[1].setVisibility(View.VISIBLE);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Maps the theme to an effect number. Themes 0, 6 to 10 and 11 use effect 0,
                    // which branches on themeIndex again inside playTextAnimation. Theme 1 picks 1
                    // or 2 from the direction, and themes 2 to 5 map to effects 3 to 6.
                    if (themeIndex == 0) {
                        if (textDirection == 0) {
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        } else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 1) {

                        // Theme 1: directions 1 and 3 give effect 1, directions 2 and 4 give
                        // effect 2, and direction 0 follows randomOrder. Example: textDirection 4
                        // calls playTextAnimation(2).
                        if (textDirection == 0) {
                            if (randomOrder) {
                                playTextAnimation(1);
                            } else {
                                playTextAnimation(2);
                            }
                        } else if (textDirection == 1) {
                            playTextAnimation(1);
                        } else if (textDirection == 2) {
                            playTextAnimation(2);
                        } else if (textDirection == 3) {
                            playTextAnimation(1);
                        } else if (textDirection == 4) {
                            playTextAnimation(2);
                        }

                    } else if (themeIndex == 2) {
                        playTextAnimation(3);
                    } else if (themeIndex == 3) {
                        playTextAnimation(4);
                    } else if (themeIndex == 4) {
                        playTextAnimation(5);
                    } else if (themeIndex == 5) {
                        playTextAnimation(6);
                    } else if (themeIndex == 6) {
                        // Every direction leads to effect 0 here. For theme 6 the effect is the
                        // rainbow sweep, which doesn't use the direction.
                        if (textDirection == 0)
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 7) {
                        // Theme 7 also calls effect 0, which reads textDirection again to choose
                        // one of the four cross-come animations.
                        if (textDirection == 0)
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 8) {
                        if (textDirection == 0)
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 9) {
                        if (textDirection == 0)
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 10) {
                        if (textDirection == 0)
                            if (randomOrder) {
                                playTextAnimation(0);
                            } else {
                                playTextAnimation(0);
                            }
                        else if (textDirection == 1) {
                            playTextAnimation(0);
                        } else if (textDirection == 2) {
                            playTextAnimation(0);
                        } else if (textDirection == 3) {
                            playTextAnimation(0);
                        } else if (textDirection == 4) {
                            playTextAnimation(0);
                        }
                    } else if (themeIndex == 11) {
                        playTextAnimation(0);
                    }
                    // Read after the increment: once page 7 has been shown, this is 8 and the loop
                    // ends.
                    int current = MagicVideoEditActivity.this.pageIndex;
                    pagerAdapter.getCount();

                    // Eight pages, matching ThemePagerAdapter.getCount. Example: ticks at about
                    // 100, 3600 and so on up to 24600 ms show pages 0 to 7. The last tick resets
                    // pageIndex and clears canAnimate instead of posting again.
                    if (current != 8) {
                        handler.postDelayed(this, 3500L);
                    } else {
                        // canAnimate stays false until applyTheme, refreshTheme or the background
                        // colour picker sets it again; startAnimations alone doesn't reset it.
                        pageIndex = 0;
                        canAnimate = false;
                    }
                } else {
                    // A tick that finds canAnimate false only resets the swipe alternation and
                    // posts nothing further.
                    toggleState = true;
                }
            } catch (Exception exception) {
                // An exception anywhere in a tick skips the postDelayed call above, so the loop
                // stops after printing it.
                exception.printStackTrace();
            }
        }
    };
    // reveals the lyric line one character at a time in red
    public Runnable charRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs length + 1 steps, with charIndex from 0 to the length, and one more call ends
            // the reveal and resets the index. Example: for a 2-character line the steps paint 0,
            // 1 and 2 characters red, and the call with charIndex 3 stops.
            if (charIndex > typewriterText.length()) {
                charIndex = 0;
                Handler h = typewriterHandler;
                if (h != null) { h.removeCallbacks(this); }
                return;
            }

            // A new SpannableString is built on each step, so there is one red span from the start
            // rather than spans stacking up.
            final SpannableString spannableString = new SpannableString(typewriterText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(foregroundColorSpan, 0, charIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Only the first line is rewritten; the other lines keep their plain text.
            runOnUiThread(new Runnable() { public void run() { textviews[0].setText(spannableString); } });
            charIndex++;

            Handler h = typewriterHandler;
            if (h != null) {
                // Posts the next step after the per-character delay; stoppageHandler or the next
                // playTextAnimation removes it.
                h.postDelayed(this, charDelay);
            } else {
                charIndex = 0;
            }
        }
    };

    /**
     * Starts entrance effect number anim on the current lines. 0 is chosen by themeIndex (rainbow,
     * cross-come, zoom, typewriter or fade), 1 and 2 bring the second line in from the left or
     * right, 3 fades, 4 swipes, 5 rubber-bands for 700 ms and 6 fades in over 2.5 s. Any other
     * value does nothing.
     */
    public void playTextAnimation(int anim) {
        try {
            // Stops the previous page's rainbow sweep and pending typewriter steps first, so
            // neither keeps writing into the new page's lines.
            if (colorAnimator != null) {
                try {
                    colorAnimator.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (typewriterHandler != null) {
                if (charRunnable != null) {
                    try {
                        typewriterHandler.removeCallbacks(charRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (anim) {
            case 0: {
                // Theme 6 takes the outer else branch. Themes 7 to 11 have their own branches
                // here, and theme 0 falls through to the fade-in at the end.
                if (themeIndex != 6) {
                    if (themeIndex == 7) {
                        if (!(textviews == null || textviews[0] == null)) {

                            // Random direction: when SubtitleViewBuilder.alternate is false the
                            // line uses crossCome1Anim (as in direction 1), and when it is true it
                            // uses crossCome4Anim (as in direction 4).
                            if (textDirection == 0) {
                                if (!SubtitleViewBuilder.alternate) {
                                    textviews[0].startAnimation(crossCome1Anim);
                                    return;
                                } else {
                                    textviews[0].startAnimation(crossCome4Anim);
                                    return;
                                }
                            }

                            // Directions 1 to 4 map one to one onto crossCome1Anim to
                            // crossCome4Anim, and only the first line is animated.
                            if (textDirection == 1) {
                                textviews[0].startAnimation(crossCome1Anim);
                                return;
                            } else if (textDirection == 2) {
                                textviews[0].startAnimation(crossCome2Anim);
                                return;
                            } else if (textDirection == 3) {
                                textviews[0].startAnimation(crossCome3Anim);
                                return;
                            } else if (textDirection == 4) {
                                textviews[0].startAnimation(crossCome4Anim);
                                return;
                            }
                            return;

                        }

                        return;
                    } else if (themeIndex == 8) {
                        if (!(textviews == null || textviews[0] == null)) {

                            // Theme 8 plays the same centre zoom-rotate for every direction and
                            // for both values of alternate.
                            if (textDirection == 0) {
                                if (SubtitleViewBuilder.alternate) {
                                    textviews[0].startAnimation(centerZoomRotateAnim);
                                    return;
                                } else {
                                    textviews[0].startAnimation(centerZoomRotateAnim);
                                    return;
                                }
                            }

                            if (textDirection == 1) {
                                textviews[0].startAnimation(centerZoomRotateAnim);
                                return;
                            } else if (textDirection == 2) {
                                textviews[0].startAnimation(centerZoomRotateAnim);
                                return;
                            } else if (textDirection == 3) {
                                textviews[0].startAnimation(centerZoomRotateAnim);
                                return;
                            } else if (textDirection == 4) {
                                textviews[0].startAnimation(centerZoomRotateAnim);
                                return;
                            }
                            return;

                        }
                        return;
                    } else if (themeIndex == 9) {
                        if (!(textviews == null || textviews[0] == null)) {
                            // Theme 9 restarts the typewriter from the first character of the new
                            // line.
                            charIndex = 0;
                            typewriterText = textviews[0].getText().toString();

                            int textLength = typewriterText.length();
                            int rawDelay;

                            // total time spent revealing the whole line
                            if (textLength > 40) {
                                // Longer lines get less total time: more than 40 characters share
                                // 1500 ms, and 31 to 39 characters share 2000 ms.
                                rawDelay = 1500;
                            } else if (textLength < 40 && textLength > 30) {
                                rawDelay = 2000;
                            } else {
                                rawDelay = 2500;
                            }

                            // Integer division. Examples: 45 characters gives 1500 / 45 = 33 ms,
                            // 35 gives 2000 / 35 = 57 ms, 40 gives 2500 / 40 = 62 ms, 20 gives
                            // 2500 / 20 = 125 ms. An empty line counts as one character.
                            charDelay = rawDelay / Math.max(textLength, 1);

                            // The new Handler uses the current thread's looper. charRunnable reads
                            // typewriterHandler on every step, so it keeps posting to this one.
                            typewriterHandler = new Handler();
                            typewriterHandler.post(charRunnable);
                            return;
                        }
                        return;
                    } else if (themeIndex == 10) {
                        if (!(textviews == null || textviews[0] == null)) {

                            // Theme 10 zooms the first line in the same way for every direction.
                            if (textDirection == 0) {
                                if (SubtitleViewBuilder.alternate) {
                                    textviews[0].startAnimation(zoomInTextAnim);
                                    return;
                                } else {
                                    textviews[0].startAnimation(zoomInTextAnim);
                                    return;
                                }
                            }

                            if (textDirection == 1) {
                                textviews[0].startAnimation(zoomInTextAnim);
                                return;
                            } else if (textDirection == 2) {
                                textviews[0].startAnimation(zoomInTextAnim);
                                return;
                            } else if (textDirection == 3) {
                                textviews[0].startAnimation(zoomInTextAnim);
                                return;
                            } else if (textDirection == 4) {
                                textviews[0].startAnimation(zoomInTextAnim);
                                return;
                            }
                            return;

                        }
                        return;
                    } else if (themeIndex == 11) {
                        if (!(textviews == null || textviews[0] == null)) {
                            // Theme 11 plays the zoom-out on the first line only.
                            textviews[0].startAnimation(zoomOutTextAnim);
                        }
                    } else {
                        // Fades every present line in over 2500 ms at the same time.
                        if (!(textviews == null || textviews[0] == null)) {
                            YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                            firstLine.duration(2500L);
                            firstLine.playOn(textviews[0]);
                            if (textviews.length > 1 && textviews[1] != null) {
                                YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                                secondLine.duration(2500L);
                                secondLine.playOn(textviews[1]);
                                if (textviews.length > 2 && textviews[2] != null) {
                                    YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                    thirdLine.duration(2500L);
                                    thirdLine.playOn(textviews[2]);
                                }
                            }
                        }
                    }
                } else {
                    // Theme 6: the first line gets a rainbow span that the animator sweeps, and
                    // the other lines fade in.
                    if (!(textviews == null || textviews[0] == null)) {
                        String text = textviews[0].getText().toString();
                        ColorSpanStyle colorSpanStyle = new ColorSpanStyle(this);
                        final SpannableString spannableString = new SpannableString(text);

                        // One span covers the whole first line.
                        spannableString.setSpan(colorSpanStyle, 0, text.length(), 0);
                        // progress runs from 0 to 100. Each update sets the same SpannableString
                        // again, so the span's updateDrawState runs with the new progress and the
                        // gradient moves.
                        colorAnimator = ObjectAnimator.ofFloat(colorSpanStyle, colorSpanProperty,
                                new float[]{0.0f, 100.0f});
                        colorAnimator.setEvaluator(new FloatEvaluator());
                        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                textviews[0].setText(spannableString);
                            }
                        });
                        colorAnimator.setInterpolator(new LinearInterpolator());
                        // 180000 ms per pass with one repeat makes two passes, 360 s in all, far
                        // longer than a 3.5 s page. The next playTextAnimation or stoppageHandler
                        // cancels it first.
                        colorAnimator.setDuration(180000L);
                        colorAnimator.setRepeatCount(1);
                        colorAnimator.start();
                        if (textviews.length > 1 && textviews[1] != null) {
                            YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                            secondLine.duration(2500L);
                            secondLine.playOn(textviews[1]);
                            if (textviews.length > 2 && textviews[2] != null) {
                                YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                                thirdLine.duration(2500L);
                                thirdLine.playOn(textviews[2]);
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                // The first line enters with head_in, the second slides in with hand_come_left,
                // and a third line also gets head_in.
                if (!(textviews == null || textviews[0] == null)) {
                    textviews[0].startAnimation(headInAnim);
                    if (textviews.length > 1 && textviews[1] != null) {
                        textviews[1].startAnimation(handComeLeftAnim);
                    }
                }
                if (!(textviews == null || textviews[0] == null)) {
                    textviews[0].startAnimation(headInAnim);
                    if (textviews.length > 1) {
                        if (textviews[1] != null) {
                            textviews[1].startAnimation(handComeLeftAnim);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].startAnimation(headInAnim);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }

            case 2: {
                // Same as effect 1, but the second line enters with hand_come_right.
                if (!(textviews == null || textviews[0] == null)) {
                    textviews[0].startAnimation(headInAnim);
                    if (textviews.length > 1) {
                        if (textviews[1] != null) {
                            textviews[1].startAnimation(handComeRightAnim);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].startAnimation(headInAnim);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                // Every line plays the same arrow fade-in-out animation.
                if (!(textviews == null || textviews[0] == null)) {
                    textviews[0].startAnimation(arrowFadeAnim);
                    if (textviews.length > 1) {
                        if (textviews[1] != null) {
                            textviews[1].startAnimation(arrowFadeAnim);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].startAnimation(arrowFadeAnim);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }

            case 4: {
                // Theme 3 alternates per page. Example: after startAnimations, page 0 swipes
                // right, page 1 left and page 2 right.
                if (toggleState) {
                    toggleState = false;
                    if (!(textviews == null || textviews[0] == null)) {
                        textviews[0].startAnimation(swipeRightAnim);
                        if (textviews.length > 1 && textviews[1] != null) {
                            textviews[1].startAnimation(swipeRightAnim);
                            if (textviews.length > 2 && textviews[2] != null) {
                                textviews[2].startAnimation(swipeRightAnim);
                            }
                        }
                    }
                    return;
                }
                // This page swipes left; the next one will swipe right again.
                toggleState = true;
                if (!(textviews == null || textviews[0] == null)) {
                    textviews[0].startAnimation(swipeLeftAnim);
                    if (textviews.length > 1 && textviews[1] != null) {
                        textviews[1].startAnimation(swipeLeftAnim);
                        if (textviews.length > 2 && textviews[2] != null) {
                            textviews[2].startAnimation(swipeLeftAnim);
                        }
                    }
                }
                return;
            }
            case 5: {
                if (!(textviews == null || textviews[0] == null)) {
                    // Rubber-band bounce of 700 ms on each line, all started together.
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.RubberBand);
                    firstLine.duration(700L);
                    firstLine.playOn(textviews[0]);
                    if (textviews.length > 1 && textviews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.RubberBand);
                        secondLine.duration(700L);
                        secondLine.playOn(textviews[1]);
                        if (textviews.length > 2 && textviews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.RubberBand);
                            thirdLine.duration(700L);
                            thirdLine.playOn(textviews[2]);
                        }
                    }
                }
                return;
            }
            case 6: {
                if (!(textviews == null || textviews[0] == null)) {
                    // Fade-in of 2500 ms on each line, all started together.
                    YoYo.AnimationComposer firstLine = YoYo.with(Techniques.FadeIn);
                    firstLine.duration(2500L);
                    firstLine.playOn(textviews[0]);
                    if (textviews.length > 1 && textviews[1] != null) {
                        YoYo.AnimationComposer secondLine = YoYo.with(Techniques.FadeIn);
                        secondLine.duration(2500L);
                        secondLine.playOn(textviews[1]);
                        if (textviews.length > 2 && textviews[2] != null) {
                            YoYo.AnimationComposer thirdLine = YoYo.with(Techniques.FadeIn);
                            thirdLine.duration(2500L);
                            thirdLine.playOn(textviews[2]);
                        }
                    }
                }
                return;
            }
            // Numbers outside 0 to 6 start nothing, but the earlier cancellation of the rainbow
            // and the typewriter still happened.
            default:
                return;
        }
    }

    /**
     * Builds the screen, looks up and wires every panel, loads the shared animations, optionally
     * shows a tap-target hint on the theme button, and ends by calling startAnimations so the
     * preview plays at once.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the display on while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.magic_activity_edit_video);

        LinearLayout adContainer = findViewById(R.id.llBanner);
        AdManager.loadNativeBanner(this, adContainer);

        // Static, so reset here: a new screen always begins with themeIndex 0.
        themeIndex = 0;

        viewPager = findViewById(R.id.container);
        themeLayout = findViewById(R.id.lv_theme);
        colorLayout = findViewById(R.id.lv_color);
        textColorLayout = findViewById(R.id.lv_text_color);
        styleLayout = findViewById(R.id.lv_style);
        positionLayout = findViewById(R.id.lv_position);
        backButton = findViewById(R.id.iv_back);
        collapseButton = findViewById(R.id.iv_back1);
        nextButton = findViewById(R.id.iv_next);
        AppStorage.applyTouchEffect(this, nextButton);
        themeBack = findViewById(R.id.theme_back);
        textDirectionBack = findViewById(R.id.textDirection_back);
        playPauseLayout = findViewById(R.id.rl_playpauseview);
        playPauseButton = findViewById(R.id.btn_playpause);
        capIcon = findViewById(R.id.iv_cap);
        capLayout = findViewById(R.id.lv_cap);
        animationLayout = findViewById(R.id.animation_lv);
        RelativeLayout relativeLayout = findViewById(R.id.root_animation_lv);
        themePanel = findViewById(R.id.lv_theme1);
        randomLayout = findViewById(R.id.lv_direction_random);
        topLeftLayout = findViewById(R.id.lv_direction_top_left);
        topRightLayout = findViewById(R.id.lv_direction_top_right);
        bottomLeftLayout = findViewById(R.id.lv_direction_bottom_left);
        bottomRightLayout = findViewById(R.id.lv_direction_bottom_right);
        themeGridPanel = findViewById(R.id.theme_adepter);

        bottomContainer = findViewById(R.id.lv_bottom_container);
        textDirectionPanel = findViewById(R.id.textDirection_adepter);
        GridView themeGrid = findViewById(R.id.theme_gridview);
        rvThemes = findViewById(R.id.rvThemes);
        // Horizontal theme strip, with 8 px of spacing on every side of each thumbnail.
        rvThemes.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvThemes.setLayoutManager(linearLayoutManager);
        rvThemes.addItemDecoration(new ItemSpacingDecoration(8));

        try {
            getIntent().getStringArrayListExtra("patharray");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnimationUtils.loadAnimation(this, R.anim.center_zoom);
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
        bottomToOriginalAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_to_original);
        topToOriginalAnim = AnimationUtils.loadAnimation(this, R.anim.top_to_original);
        zoomInTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        zoomOutTextAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
        crossCome1Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        crossCome2Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        crossCome4Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
        crossCome3Anim = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        centerZoomRotateAnim = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
        textContainer = findViewById(R.id.rlText);
        new LoadingDialog().setCancelable(false);
        // Spotlights the theme button with a title and description when MediaPaths.isPromptNeeded
        // returns true; the colour arguments are resource ids.
        if (MediaPaths.isPromptNeeded(this, "9")) {
            TapTarget target = TapTarget.forView(findViewById(R.id.lv_theme),
                    "Choose Lyrical Theme", "Click here to set new lyrical theme to Create your video");
            target.outerCircleColor(R.color.white);
            target.outerCircleAlpha(0.96F);
            target.targetCircleColor(R.color.app_tranparent);
            target.titleTextSize(22);
            target.titleTextColor(R.color.blue);
            target.descriptionTextColor(R.color.brown);
            target.descriptionTextSize(18);
            target.titleTypeface(Typeface.DEFAULT_BOLD);
            target.cancelable(true);
            target.transparentTarget(false);
            target.tintTarget(false);
            target.drawShadow(false);
            target.targetRadius(30);
            target.id(10);
            TapTargetView.showFor(this, target, new TapTargetView.Listener());
        }
        try {
            // Width of the lyric text container in pixels, read from a dimension resource.
            int textWidth = (int) getResources().getDimension(R.dimen.viewpagetwidthtemp);
            BitmapFactory.Options options = new BitmapFactory.Options();

            BitmapFactory.decodeFile(MediaPaths.imagesPath + "/0.jpg", options);
            // The text container gets the width of the viewpagetwidthtemp dimension in pixels and
            // the full height.
            layoutParams = new RelativeLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.END_OF);
            textContainer.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SubtitleViewBuilder's rows are cleared before the first createTextViews call of this
        // screen.
        SubtitleViewBuilder.clearRows();
        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular_0.otf");
        // Lines for page 0 exist before the first tick; the tick at 100 ms removes them and builds
        // page 0's lines again.
        textviews = SubtitleViewBuilder.createTextViews(this, textContainer, pageIndex, 18.0F);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        // Drawer transformer for the default theme; applyTheme replaces it.
        viewPager.setPageTransformer(true, new DrawerTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage);

        try {
            // Uri.parse throws NullPointerException for a null string, which the catch handles.
            // MediaPlayer.create itself returns null on failure.
            mp = MediaPlayer.create(this, Uri.parse(MagicHomeFragment.lastLoadedUrl));
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
        // Twelve thumbnails at positions 0 to 11, the same range of values applyTheme handles.
        ArrayList<Integer> themeList = new ArrayList<>();
        themeList.add(R.drawable.none);
        themeList.add(R.drawable.ic_theme1);
        themeList.add(R.drawable.ic_theme2);
        themeList.add(R.drawable.ic_theme3);
        themeList.add(R.drawable.ic_theme4);
        themeList.add(R.drawable.ic_theme5);
        themeList.add(R.drawable.ic_theme6);
        themeList.add(R.drawable.ic_theme7);
        themeList.add(R.drawable.ic_theme8);
        themeList.add(R.drawable.ic_theme9);
        themeList.add(R.drawable.ic_theme10);
        themeList.add(R.drawable.ic_theme11);


        rvThemes.setAdapter(new ThemeAdapter(themeList));

        themeLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        styleLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collapseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        themeBack.setOnClickListener(this);
        textDirectionBack.setOnClickListener(this);
        randomLayout.setOnClickListener(this);
        topLeftLayout.setOnClickListener(this);
        topRightLayout.setOnClickListener(this);
        bottomLeftLayout.setOnClickListener(this);
        bottomRightLayout.setOnClickListener(this);
        // If mp is null this throws NullPointerException, which is caught below, and no completion
        // listener is set.
        try {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        isPlaying = !isPlaying;
                        try {
                            MagicVideoEditActivity.this.stoppageHandler();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MagicVideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the preview area: if the button is visible and playback runs, the button hides;
        // if it is not visible, it appears with the pause icon.
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (MagicVideoEditActivity.this.playPauseButton.getVisibility() == View.VISIBLE) {
                        if (MagicVideoEditActivity.this.isPlaying) {
                            MagicVideoEditActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        MagicVideoEditActivity.this.playPauseButton.setImageResource(R.drawable.ic_pausebutton);
                        MagicVideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Play button: while playing, it shows the play icon and stops everything; while stopped,
        // it shows the pause icon, flips isPlaying and replays from page 0 through refreshTheme.
        playPauseButton.setOnClickListener(v -> {
            if (playPauseButton.getVisibility() == View.VISIBLE) {
                if (isPlaying) {
                    playPauseButton.setImageResource(R.drawable.ic_playbutton);
                    try {
                        isPlaying = !isPlaying;
                        try {
                            MagicVideoEditActivity.this.stoppageHandler();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MagicVideoEditActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    playPauseButton.setImageResource(R.drawable.ic_pausebutton);

                    try {
                        isPlaying = !isPlaying;
                        refreshTheme();
                        playPauseButton.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                playPauseButton.setVisibility(View.VISIBLE);
            }
        });

        // The caps icon reflects the current SubtitleViewBuilder.allCaps value when the screen
        // opens.
        if (SubtitleViewBuilder.allCaps) {
            capIcon.setImageResource(R.drawable.ic_capall);
        } else {
            capIcon.setImageResource(R.drawable.ic_cap);
        }
        capLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SubtitleViewBuilder.allCaps) {
                    SubtitleViewBuilder.allCaps = false;
                } else {
                    SubtitleViewBuilder.allCaps = true;
                }
                // The caps choice is saved under "CapAll_" in "CapAll_SettingL", and refreshTheme
                // rebuilds the lines with it.
                MagicVideoEditActivity.this.getSharedPreferences("CapAll_SettingL", Context.MODE_PRIVATE).edit().putBoolean("CapAll_", SubtitleViewBuilder.allCaps).apply();
                if (SubtitleViewBuilder.allCaps) {
                    MagicVideoEditActivity.this.capIcon.setImageResource(R.drawable.ic_capall);
                } else {
                    MagicVideoEditActivity.this.capIcon.setImageResource(R.drawable.ic_cap);
                }
                MagicVideoEditActivity.this.refreshTheme();
            }
        });

        // AnimationState.bitmap starts as the like bitmap. applyTheme sets it to the like bitmap
        // again for themes 6 and 9 and to the heart bitmap for theme 11.
        heartBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.love);
        likeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.like);
        AnimationState.bitmap = likeBitmap;
        // Flips the flag that playTextAnimation reads to choose the random-direction animation of
        // theme 7.
        SubtitleViewBuilder.alternate = !SubtitleViewBuilder.alternate;
        startAnimations();
    }

    /**
     * Restarts the preview from page 0. It posts the first tick after 100 ms, hides the play
     * button and starts the track, creating a player when there is none or the existing one can't
     * be restarted. Themes 6, 9 and 11 also get a background AnimatorBuilder effect, and other
     * themes stop and clear any. Every caller in this class except onCreate runs stoppageHandler
     * first, because this method only adds a tick and never removes one.
     */
    public void startAnimations() {
        try {
            pageIndex = 0;
            toggleState = true;
            handler.postDelayed(runnable, 100L);
            playPauseButton.setVisibility(View.INVISIBLE);
            // No player exists yet: create it, start it and register its completion listener. If
            // create returns null, mp.start throws and the catch below prints it.
            if (mp == null) {
                try {
                    mp = MediaPlayer.create(this, Uri.parse(MagicHomeFragment.lastLoadedUrl));
                    mp.start();
                    if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                        try {
                            AnimationState.running = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Adds one effect per call. stoppageHandler clears the list, so after a
                        // normal stop only the new effect remains.
                        animationTasks.add(AnimatorBuilder.create(animationLayout, colors).build());
                    } else {
                        try {
                            if (animationTasks.size() != 0) {
                                try {
                                    for (AnimationTask animationTask : animationTasks) {
                                        animationTask.stop();
                                    }
                                    animationTasks.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                isPlaying = !isPlaying;
                                try {
                                    MagicVideoEditActivity.this.stoppageHandler();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playPauseButton.setVisibility(View.VISIBLE);
                                if (animationTasks.size() != 0) {
                                    try {
                                        for (AnimationTask animationTask : animationTasks) {
                                            animationTask.stop();
                                        }
                                        animationTasks.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning here skips the reuse path below.
                return;
            }
            try {
                // Rewinds and restarts an existing player; the completion listener registered when
                // it was created stays in place.
                mp.seekTo(0);
                mp.start();
                if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                    try {
                        AnimationState.running = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    animationTasks.add(AnimatorBuilder.create(animationLayout, colors).build());
                } else {
                    try {
                        if (animationTasks.size() != 0) {
                            try {
                                for (AnimationTask animationTask : animationTasks) {
                                    animationTask.stop();
                                }
                                animationTasks.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException illegalStateException) {
                // the released player can't be restarted, so a new one is created
                illegalStateException.printStackTrace();
                try {
                    // The replacement player gets its own completion listener, which also stops
                    // and clears the background effects when the track ends.
                    mp = MediaPlayer.create(this, Uri.parse(MagicHomeFragment.lastLoadedUrl));
                    mp.start();
                    if (themeIndex == 6 || themeIndex == 9 || themeIndex == 11) {
                        try {
                            AnimationState.running = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        animationTasks.add(AnimatorBuilder.create(animationLayout, colors).build());
                    } else {
                        try {
                            if (animationTasks.size() != 0) {
                                try {
                                    for (AnimationTask animationTask : animationTasks) {
                                        animationTask.stop();
                                    }
                                    animationTasks.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            try {
                                isPlaying = !isPlaying;
                                try {
                                    MagicVideoEditActivity.this.stoppageHandler();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playPauseButton.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (animationTasks.size() != 0) {
                                    try {
                                        for (AnimationTask animationTask : animationTasks) {
                                            animationTask.stop();
                                        }
                                        animationTasks.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the given theme (0 to 11). Each branch stops playback, sets the text colours and
     * themeIndex, and resets the pager with that theme's transformer. It then restarts from page
     * 0. Any other value only hides the play button.
     */
    public void applyTheme(int theme) {
        // Theme 0 restores the defaults: white text on half-opaque black and the drawer
        // transformer.
        if (theme == 0) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = Color.WHITE;
            textBackgroundColor = Integer.MIN_VALUE;
            themeIndex = 0;
            // canAnimate is set back to true before startAnimations. A run that ended on page 8
            // left it false, and the first tick would otherwise do nothing.
            canAnimate = false;
            // Each branch replaces the bitmaps list and attaches the adapter again after setting
            // the new transformer.
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 1) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Theme 1 takes both its text and background colours from its own colour resources;
            // themes 2 to 5, 8 and 10 do the same with theirs.
            textColor = getResources().getColor(R.color.theme1text);
            textBackgroundColor = getResources().getColor(R.color.theme1back);

            themeIndex = 1;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            // Themes 1 to 5 each use a different transformer; themes 6 to 11 reuse the drawer
            // transformer of theme 0.
            viewPager.setPageTransformer(true, new ThemeOne());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 2) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }


            textColor = getResources().getColor(R.color.theme2text);
            textBackgroundColor = getResources().getColor(R.color.theme2back);

            themeIndex = 2;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ClipTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 3) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme3text);
            textBackgroundColor = getResources().getColor(R.color.theme3back);
            themeIndex = 3;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new ThemeTwo());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 4) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme4text);
            textBackgroundColor = getResources().getColor(R.color.theme4back);
            themeIndex = 4;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new StackTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 5) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme5text);
            textBackgroundColor = getResources().getColor(R.color.theme5back);
            themeIndex = 5;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DepthPageTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 6) {
            // Theme 6 keeps the text and background colours of the previous theme or picker and
            // sets AnimationState.bitmap to the like bitmap.
            AnimationState.bitmap = likeBitmap;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            themeIndex = 6;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();

            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 7) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Theme 7 sets only the text colour; the background colour stays as it was.
            textColor = getResources().getColor(R.color.theme7text);
            themeIndex = 7;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 8) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme8text);
            textBackgroundColor = getResources().getColor(R.color.theme8back);
            themeIndex = 8;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 9) {
            // Theme 9 sets the like bitmap and only the text colour, keeping the previous
            // background colour.
            AnimationState.bitmap = likeBitmap;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme9text);
            themeIndex = 9;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme == 10) {
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme10text);
            textBackgroundColor = getResources().getColor(R.color.theme10back);
            themeIndex = 10;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        } else if (theme != 11) {
            playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            // Theme 11 sets AnimationState.bitmap to the heart bitmap and keeps the previous
            // background colour.
            AnimationState.bitmap = heartBitmap;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            textColor = getResources().getColor(R.color.theme11text);
            themeIndex = 11;
            // Replaces the resource colour assigned above, so theme 11 text ends up black.
            textColor = Color.BLACK;
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setPageTransformer(true, new DrawerTransformer());
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            startAnimations();
            playPauseButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // An open theme panel closes first, and only a second back press leaves the screen.
        if (themePanel.getVisibility() == View.VISIBLE) {
            themePanel.setVisibility(View.GONE);
            if (topToOriginalAnim != null) {
                topToOriginalAnim.cancel();
            }
            // The panel plays its closing slide as it is hidden.
            themePanel.startAnimation(topToOriginalAnim);
            return;
        }

        super.onBackPressed();

    }

    @Override
    public void onPause() {
        // Releases the player and stops the loop when the screen goes to the background. The play
        // button is left visible because onResume doesn't restart playback.
        super.onPause();
        try {
            if (mp != null) {
                // mp keeps pointing at the released player; startAnimations later handles that
                // through its IllegalStateException path.
                mp.release();
            }
            isPlaying = false;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the ads are reloaded; playback stays stopped until the play button is pressed.
        AdManager.reloadAds(this);
    }

    @Override
    public void onStop() {
        // Repeats the onPause teardown: release, isPlaying false, stoppageHandler and a visible
        // play button.
        super.onStop();
        try {
            if (mp != null) {
                mp.release();
            }
            isPlaying = false;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playPauseButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTypefaceSelected(Dialog dialog, Typeface typeface) {
        // Stores the chosen typeface and replays from page 0 with refreshTheme before the dialog
        // is dismissed.
        currentTypeface = typeface;
        refreshTheme();
        dialog.dismiss();
    }

    /**
     * Dispatches the panel buttons. Buttons that open something first play a 500 ms pulse on the
     * tapped view and act in its end callback, while back and direction buttons act at once.
     */
    @Override
    public void onClick(View view) {
        YoYo.AnimationComposer animate;
        switch (view.getId()) {
            // Collapse button: hides the theme panel if it is open, and otherwise does nothing.
            case R.id.iv_back1:
                if (themePanel.getVisibility() == View.VISIBLE) {
                    themePanel.setVisibility(View.GONE);
                    if (topToOriginalAnim != null) {
                        topToOriginalAnim.cancel();
                    }
                    themePanel.startAnimation(topToOriginalAnim);

                    return;
                }

                return;


            // Stops playback before the save screen opens, so the track doesn't keep playing
            // behind it.
            case R.id.iv_next:
            case R.id.tv_next:
                try {
                    MagicVideoEditActivity.this.stoppageHandler();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openSaveScreen();

                return;
            // Stops the loop and releases the player before leaving the screen.
            case R.id.iv_back:
            case R.id.titleappbar:
                try {
                    MagicVideoEditActivity.this.stoppageHandler();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                return;


            case R.id.lv_theme:
                animate = YoYo.with(Techniques.Pulse);
                animate.delay(0L);
                animate.duration(500L);
                animate.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        MagicVideoEditActivity.this.stoppageHandler();
                        themePanel.setVisibility(View.VISIBLE);
                        if (bottomToOriginalAnim != null) {

                            bottomToOriginalAnim.cancel();
                        }
                        themePanel.startAnimation(bottomToOriginalAnim);
                        themeIndex = 0;
                    }
                });
                animate.playOn(view);
                return;

            case R.id.lv_color:
                animate = YoYo.with(Techniques.Pulse);
                animate.delay(0L);
                animate.duration(500L);
                animate.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        try {
                            themePanel.setVisibility(View.GONE);
                            ColorPickerDialog.Builder colorPickerBuilder = new ColorPickerDialog.Builder(MagicVideoEditActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            colorPickerBuilder.setTitle("Text Background Color");
                            ColorPickerView colorPickerView = colorPickerBuilder.getColorPickerView();
                            if (colorPickerView != null) {
                                colorPickerView.setPreferenceName("background");
                            }
                            // No alpha slider: the background gets half opacity below.
                            colorPickerBuilder.attachAlphaSlideBar(false);
                            colorPickerBuilder.setPositiveButton("Done", new ColorEnvelopeListener() {
                                        @Override
                                        public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                                            try {
                                                // Saves the colour exactly as picked, before the
                                                // alpha change below, under the key from
                                                // R.string.setcolor in the ColorL preferences.
                                                MagicVideoEditActivity.this.getSharedPreferences("ColorL", Context.MODE_PRIVATE).edit().putInt(MagicVideoEditActivity.this.getString(R.string.setcolor), colorEnvelope.getColor()).apply();
                                                try {
                                                    MagicVideoEditActivity.this.stoppageHandler();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // keeps the picked RGB at half opacity
                                                textBackgroundColor = (0xffffff & colorEnvelope.getColor()) | 0x80000000;
                                                // Then replays from page 0, clearing the old lines
                                                // right away instead of waiting for the first tick.
                                                // Example for the line above: a picked 0xFF3366CC
                                                // becomes 0x803366CC.
                                                canAnimate = false;
                                                bitmaps.clear();
                                                bitmaps = new ArrayList<>();
                                                viewPager.setAdapter(pagerAdapter);
                                                textContainer.removeAllViews();
                                                textContainer.removeAllViewsInLayout();
                                                canAnimate = true;
                                                startAnimations();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                            colorPickerBuilder.setNegativeButton(MagicVideoEditActivity.this.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            try {
                                                dialogInterface.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                            colorPickerBuilder.getColorPickerView().setFlagView(new ColorFlagView(MagicVideoEditActivity.this, R.layout.magic_flag_layout));
                            colorPickerBuilder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                animate.playOn(view);
                return;

            case R.id.lv_text_color:
                animate = YoYo.with(Techniques.Pulse);
                animate.delay(0L);
                animate.duration(500L);
                animate.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        try {
                            themePanel.setVisibility(View.GONE);

                            ColorPickerDialog.Builder colorPickerBuilder = new ColorPickerDialog.Builder(MagicVideoEditActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            colorPickerBuilder.setTitle("Text Color");
                            ColorPickerView colorPickerView = colorPickerBuilder.getColorPickerView();
                            if (colorPickerView != null) {
                                colorPickerView.setPreferenceName("textcolor");
                            }

                            colorPickerBuilder.setPositiveButton("Done", new ColorEnvelopeListener() {
                                        @Override
                                        public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                                            try {
                                                // set new color to textcolor
                                                textColor = colorEnvelope.getColor();
                                                // Unlike the background colour, the text colour is
                                                // used exactly as picked and isn't written to
                                                // preferences; refreshTheme replays with it.
                                                refreshTheme();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                            colorPickerBuilder.setNegativeButton(MagicVideoEditActivity.this.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            try {
                                                dialogInterface.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                            colorPickerBuilder.getColorPickerView().setFlagView(new ColorFlagView(MagicVideoEditActivity.this, R.layout.magic_flag_layout));
                            colorPickerBuilder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                animate.playOn(view);
                return;


            case R.id.lv_style:
                animate = YoYo.with(Techniques.Pulse);
                animate.delay(0L);
                animate.duration(500L);
                animate.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        try {
                            themePanel.setVisibility(View.GONE);
                            // StyleDialog reports the chosen typeface back through
                            // onTypefaceSelected.
                            StyleDialog styleDialog = new StyleDialog(getApplicationContext(), MagicVideoEditActivity.this);
                            styleDialog.show(getSupportFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                animate.playOn(view);
                return;

            case R.id.textDirection_back:
                try {
                    // Closing the direction panel brings the bottom button bar back.
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.lv_position:
                animate = YoYo.with(Techniques.Pulse);
                animate.delay(0L);
                animate.duration(500L);
                animate.onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        themePanel.setVisibility(View.GONE);
                        // Theme 3 refuses direction changes with a toast; for every other theme
                        // the direction panel replaces the bottom bar.
                        if (MagicVideoEditActivity.themeIndex != 3) {
                            bottomContainer.setVisibility(View.GONE);
                            textDirectionPanel.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getApplicationContext(), "can't change text diection in this theme", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                animate.playOn(view);
                return;
            case R.id.theme_back:
                try {
                    themeGridPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.lv_direction_random:
                try {
                    // Each direction button stores its value, replays from page 0 with the new
                    // direction and closes the panel.
                    MagicVideoEditActivity.textDirection = 0;
                    MagicVideoEditActivity.this.refreshTheme();
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.lv_direction_top_left:
                try {
                    MagicVideoEditActivity.textDirection = 1;
                    MagicVideoEditActivity.this.refreshTheme();
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.lv_direction_top_right:
                try {
                    MagicVideoEditActivity.textDirection = 2;
                    MagicVideoEditActivity.this.refreshTheme();
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.lv_direction_bottom_left:
                try {
                    MagicVideoEditActivity.textDirection = 3;
                    MagicVideoEditActivity.this.refreshTheme();
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

            case R.id.lv_direction_bottom_right:
                try {
                    MagicVideoEditActivity.textDirection = 4;
                    MagicVideoEditActivity.this.refreshTheme();
                    textDirectionPanel.setVisibility(View.GONE);
                    bottomContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Adapter for the horizontal theme strip: one thumbnail per drawable id, each given a click
     * listener built from this adapter and its position.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
        public ArrayList<Integer> thumbnails;

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;

            public ThemeViewHolder(View view) {
                super(view);

                imageView = view.findViewById(R.id.imageview);
            }
        }

        public ThemeAdapter(ArrayList<Integer> thumbnails) {
            this.thumbnails = thumbnails;
        }

        @Override
        public ThemeAdapter.ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflates each item without attaching it to the parent; the RecyclerView attaches it
            // itself.
            return new ThemeAdapter.ThemeViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.magic_adepter_themes1, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ThemeAdapter.ThemeViewHolder themeViewHolder, int position) {
            themeViewHolder.imageView.setImageResource(thumbnails.get(position));
            // A new listener is made on every bind, so it always carries the position the holder
            // now shows.
            themeViewHolder.itemView.setOnClickListener(new ThemeItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return thumbnails.size();
        }
    }

    /**
     * Replays the current theme from page 0 after a setting changes. stoppageHandler runs after
     * the adapter is reset and before startAnimations; in the reverse order it would remove the
     * newly posted tick and release the new player.
     */
    public void refreshTheme() {
        try {
            // to disable the animation runnable
            canAnimate = false;
            bitmaps.clear();
            bitmaps = new ArrayList<>();
            viewPager.setAdapter(pagerAdapter);
            canAnimate = true;
            try {
                MagicVideoEditActivity.this.stoppageHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startAnimations();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens MagicSaveActivity; this screen is not finished and stays on the back stack underneath.
     */
    public void openSaveScreen() {
        try {
            Intent intent = new Intent(getApplicationContext(), MagicSaveActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops everything that makes up a run: queued ticks, the music, animations on the lines,
     * background effects, the rainbow animator and pending typewriter steps. It leaves canAnimate
     * and isPlaying unchanged and keeps mp pointing at the released player.
     */
    public void stoppageHandler() {
        try {
            handler.removeCallbacks(runnable); // to clear the pending callbacks

            // Removes every callback and message still queued on the old handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            // runnable reschedules itself through the handler field, so later ticks use this new
            // handler.
            handler = new Handler();
            // stops the music playback; a player that could not be created is null
            if (mp != null) {
                mp.release();
            }

            try {
                // Clears animations on the present lines, with the same null and length checks
                // used elsewhere.
                if (textviews != null && textviews[0] != null) {
                    textviews[0].clearAnimation();
                    if (textviews.length > 1 && textviews[1] != null) {
                        textviews[1].clearAnimation();
                        if (textviews.length > 2 && textviews[2] != null) {
                            textviews[2].clearAnimation();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (animationTasks.size() != 0) {
                    try {
                        for (AnimationTask animationTask : animationTasks) {
                            animationTask.stop();
                        }
                        animationTasks.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (colorAnimator != null) {
                    try {
                        colorAnimator.cancel();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (typewriterHandler != null) {
                    if (charRunnable != null) {
                        try {
                            typewriterHandler.removeCallbacks(charRunnable);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Supplies the eight image pages, passing each page its 1-based position in the arguments.
     */
    public final class ThemePagerAdapter extends FragmentStatePagerAdapter {
        public ThemePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at eight pages, the same count at which runnable stops.
            return 8;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Example: position 0 stores 1, which PageFragment maps back to 0.jpg.
            bundle.putInt("EXTRA_POSITION", position + 1);
            Fragment fragment = new PageFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Shows one of imagesPath/0.jpg to imagesPath/7.jpg. A position outside 1 to 8 throws
     * ArrayIndexOutOfBoundsException inside the try, and the page is left without an image.
     */
    public static class PageFragment extends Fragment {
        /**
         * Default decode options, so each image is decoded at full size.
         */
        public BitmapFactory.Options optionBitmap = new BitmapFactory.Options();
        /**
         * File names for positions 1 to 8, looked up at index position - 1.
         */
        public String[] imgFilePath = {"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int position = getArguments().getInt("EXTRA_POSITION");
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.magic_adepter_viewpager, container, false);
            try {
                ImageView imageView = view.findViewById(R.id.imageview);
                // Requests a garbage collection before a full-size bitmap is decoded.
                System.gc();
                try {
                    String path = MediaPaths.imagesPath + "/" + imgFilePath[(position - 1)];
                    // The bitmap is decoded here and Glide only displays it. decodeFile returns
                    // null when the file is missing or can't be decoded.
                    Glide.with(getContext()).load(BitmapFactory.decodeFile(path, optionBitmap)).into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Adds the same margin in pixels on all four sides of every item. With 8, as in onCreate,
     * neighbouring thumbnails end up 16 px apart and the strip edges get 8 px.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int space) {
            spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);
            outRect.set(spacing, spacing, spacing, spacing);
        }

    }

    /**
     * Holds a transformer's simple class name for display. Example: new
     * ThemeItem(FadeTransformer.class).toString() returns FadeTransformer.
     */
    public static final class ThemeItem {
        public final String name;

        public ThemeItem(Class<? extends ViewPager.PageTransformer> clazz) {
            name = clazz.getSimpleName();
        }


        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Text span that paints its characters with a rainbow gradient shifted by progress, which
     * theme 6 animates through colorSpanProperty. As an UpdateAppearance span it changes only how
     * text is drawn, not its layout.
     */
    public static class ColorSpanStyle extends CharacterStyle implements UpdateAppearance {

        public final int[] rainbow;
        public Matrix matrix = new Matrix();
        public Shader shader = null;
        public float progress = 0.0f;

        public ColorSpanStyle(Context context) {
            // Colours come from the rainbow array resource in gradient order.
            rainbow = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);
            float stringHeight = textPaint.getTextSize();
            // The gradient spans one text height per colour. Example: 40 px text and 7 colours
            // give a 280 px gradient.
            float gradientHeight = stringHeight * rainbow.length;
            // The shader is built once, at the first draw, so a later change of text size doesn't
            // resize the gradient.
            if (shader == null) {
                // MIRROR tiling repeats the gradient back and forth, so any shift still lands on
                // colours.
                shader = new LinearGradient(0.0f, 0.0f, 0.0f, gradientHeight, rainbow,
                        null, Shader.TileMode.MIRROR);
            }
            matrix.reset();
            // Rotating by 90 degrees turns the vertical gradient horizontal, so the colours run
            // along the line.
            matrix.setRotate(90.0f);
            // The shift grows with progress: with a 280 px gradient, progress 1 moves it 280 px
            // and progress 100 moves it 28000 px.
            matrix.postTranslate(gradientHeight * progress, 0.0f);
            // The matrix is reset and rebuilt on each draw, so the shift is absolute rather than
            // added to the previous one.
            shader.setLocalMatrix(matrix);
            textPaint.setShader(shader);
        }
    }
}
