/*
 * Builds the on-screen subtitle views for one lyric line and adds them to a LinearLayout, taking
 * every styling choice from static settings on MagicVideoEditActivity: themeIndex, textDirection,
 * the text and background colours, and the typeface. A caller sets rawText and allCaps, then calls
 * createTextViews with a line index. The text is split into lines on "\n" and each line into parts
 * on ",". Style 3 and the default styles give each part its own single-line view. Styles 6 to 11
 * join the parts into one multi-line box. textDirection chooses the container gravity and the
 * side, and value 0 alternates sides through the shared alternate flag. The created views are
 * returned, and any exception returns null.
 */
package app.ads.support;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltaza.magicActivity.MagicVideoEditActivity;

import java.util.ArrayList;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * Utility class for building TextView instances on-the-fly for each subtitle line.
 */
public class SubtitleViewBuilder {

    public static ArrayList<String[]> lineRows = new ArrayList<>();
    /**
     * When true, every text set by createTextViews first goes through toUpperCase(), which uses
     * the default locale. It is false until something sets it.
     */
    public static boolean allCaps;
    /**
     * Source text for all lines, indexed by subNumber after splitting on "\n". The empty default
     * gives one empty line, so subNumber 0 yields one empty part. String.split drops trailing
     * empty lines, so "a\nb\n\n" has two lines. A "\r\n" line ending leaves "\r" at the end of
     * each line's last part.
     */
    public static String rawText = "";
    /**
     * This left/right toggle is kept across calls. Only textDirection 0 reads and flips it, in
     * every style except 3 and 11. True means this line goes to the left or top-left side, and the
     * flag is set to the opposite before the view is built. Because it is static, the side a line
     * lands on depends on how many position-0 lines were built before it, not on subNumber.
     */
    public static Boolean alternate = true;

    /**
     * Installs a fresh list instead of emptying the old one, so the next createTextViews call
     * stores the current rawText at index 0 and reads from it. It does not reset alternate, so the
     * left/right alternation carries on from where it was.
     */
    public static void clearRows() {
        lineRows = new ArrayList<>();
    }

    /**
     * Core builder.  Creates and adds TextView(s) for a single subtitle line to the parent layout.
     *
     * @param activity     The host Activity (used for runOnUiThread).
     * @param linearLayout The parent LinearLayout container.
     * @param subNumber    Index of the current subtitle line.
     * @param spSize       Font size in SP.
     * @return An array of the created TextViews, or null on error.
     */
    public static TextView[] createTextViews(final Activity activity, final LinearLayout linearLayout, final int subNumber, float spSize) {
        // Every failure inside is caught below and turns into a null return. Examples are a
        // subNumber at or past the number of lines (ArrayIndexOutOfBoundsException), a null
        // rawText, alternate set to null and then unboxed, or a background in styles 8 and 10 that
        // is not a GradientDrawable. State changed before the failure stays changed, including the
        // appended lineRows entry and an already flipped alternate.
        try {
            // Split rawText into lines; only the first entry of lineRows is read.
            lineRows.add(rawText.split("\\n"));

            // Each comma-separated part of the line becomes its own TextView.
            final int nofLyricsInLine = lineRows.get(0)[subNumber].split(",").length;
            // String.split drops trailing empty parts. "Hi,there," gives 2 parts, "a,,b" gives 3
            // with an empty middle part, and ",," gives none. With no parts, the per-part branches
            // build nothing and return an empty array.
            String[] lyricsLines = lineRows.get(0)[subNumber].split(",");
            // Sized to the part count for the per-part styles. The single-box styles replace it
            // with a one-slot array further down.
            TextView[] textViews = new TextView[nofLyricsInLine];

            // ── Layout-mode 3: one TextView per part, centred at the bottom ──
            if (MagicVideoEditActivity.themeIndex == 3) {

                // One params object is shared by every part's view in this style. The margin
                // helper is applied to it again on each pass with the same values, so all parts
                // end up with identical layout params. textDirection and alternate are not read in
                // this style.
                LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The container gravity is set on the calling thread, while the addView calls
                // below are routed through runOnUiThread.
                linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                for (int i = 0; i < nofLyricsInLine; i++) {
                    // Each part gets a new TextView so the parts stack as separate rows in the
                    // container, in the same order as the comma-separated input.
                    final TextView w = new TextView(activity);
                    w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                    w.setTextColor(MagicVideoEditActivity.textColor);
                    w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                    w.setTypeface(MagicVideoEditActivity.currentTypeface);
                    // setTextSize(float) takes scaled pixels, so spSize is applied as sp. This
                    // style and the default styles honour the caller's size. Styles 6 to 10 always
                    // use 16.
                    w.setTextSize(spSize);
                    // Single-line mode keeps each comma part on one row. A part wider than the
                    // container does not wrap into a second row.
                    w.setSingleLine(true);
                    ActivityTransition.applyBottomCenterMargins(w, dynamicTextViewParams, 0, 0, 0, 10);
                    w.setLayoutParams(dynamicTextViewParams);
                    // runOnUiThread runs the add at once when already on the UI thread and
                    // otherwise posts it. Views returned from a background-thread call may
                    // therefore not be in the layout yet. The TextView is built first and captured
                    // by the Runnable, which is why it is declared final.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(w);
                        }
                    });
                    // The slot is filled right away, whether or not the posted add has run.
                    textViews[i] = w;
                }
                // Style 3 leaves here with one view per part, in input order.
                return textViews;
            }
            // ── Layout-mode 6 / 9: whole line in one black box (alternating left / right) ──
            else if (MagicVideoEditActivity.themeIndex == 6 || MagicVideoEditActivity.themeIndex == 9) {

                // Commas become line breaks, so the whole lyric line sits in one multi-line box;
                // "Hi,there" shows as two rows. textViews is shrunk to one slot. For a
                // textDirection outside 0..4, that slot stays null and nothing is added.
                final String finalLine = lineRows.get(0)[subNumber].replace(",", "\n");
                textViews = new TextView[1];
                // textDirection picks the placement: 0 alternates via the static flag, 1 is
                // top-left, 2 top-right, 3 bottom-left and 4 bottom-right. The flag is flipped
                // before the view is built, so a later exception still moves the next direction-0
                // line to the other side.
                if (MagicVideoEditActivity.textDirection == 0) {
                    if (alternate) {
                        alternate = false;
                        LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Only horizontal gravity is given for the left half of the alternation.
                        // The right half below asks for BOTTOM | RIGHT.
                        linearLayout.setGravity(Gravity.LEFT);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        // A fixed drawable resource is used as the box background here, so
                        // textBackgroundColor is not applied in styles 6 and 9.
                        tv.setBackgroundResource(R.drawable.textview_bg_black);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        // The size is fixed at 16 sp, so the spSize argument has no effect in this
                        // style.
                        tv.setTextSize(16);
                        // Multi-line mode is needed so the "\n" characters put in place of commas
                        // show as separate rows inside the one box.
                        tv.setSingleLine(false);
                        tv.setGravity(Gravity.CENTER);
                        // Uses the same helper and values as textDirection 1. The left half of the
                        // alternation therefore matches the fixed top-left placement, apart from
                        // the container gravity set above.
                        ActivityTransition.applyTopLeftMargins(tv, dynamicTextViewParams, -30, 50, 0, 0);
                        // setPadding takes left, top, right and bottom in pixels. Left-side boxes
                        // get 60 on the left and 30 elsewhere, and right-side boxes use the
                        // mirror, 30, 30, 60, 30.
                        tv.setPadding(60, 30, 30, 30);
                        tv.setLayoutParams(dynamicTextViewParams);
                        // In styles 6 and 9 the add runs directly on the calling thread, not
                        // through runOnUiThread. The view is therefore in the container before the
                        // method returns.
                        linearLayout.addView(tv);

                        textViews[0] = tv;

                    } else {
                        // Switching back to true sends the next direction-0 line to the left
                        // again. Lines therefore alternate left, right, left, and so on, across
                        // calls.
                        alternate = true;
                        LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Same gravity, margin helper and padding as textDirection 4 below. The
                        // right half of the alternation therefore looks like the fixed
                        // bottom-right placement.
                        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setBackgroundResource(R.drawable.textview_bg_black);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setGravity(Gravity.CENTER);
                        tv.setSingleLine(false);
                        // The third margin argument carries the -30 here, while the left-side
                        // calls put it in the first argument, so the offsets mirror each other.
                        ActivityTransition.applyBottomRightMargins(tv, dynamicTextViewParams, 0, 0, -30, 10);
                        tv.setPadding(30, 30, 60, 30);
                        tv.setLayoutParams(dynamicTextViewParams);
                        linearLayout.addView(tv);

                        textViews[0] = tv;

                    }
                } else if (MagicVideoEditActivity.textDirection == 1) {
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Fixed top-left placement. alternate is neither read nor changed for
                    // directions 1 to 4.
                    linearLayout.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    ActivityTransition.applyTopLeftMargins(tv, dynamicTextViewParams, -30, 50, 0, 0);
                    tv.setPadding(60, 30, 30, 30);
                    tv.setLayoutParams(dynamicTextViewParams);
                    linearLayout.addView(tv);

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 2) {
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Top-right placement. The helper gets -30 in its third argument and the
                    // padding puts the wider 60 on the right, mirroring the top-left case.
                    linearLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    ActivityTransition.applyTopRightMargins(tv, dynamicTextViewParams, 0, 50, -30, 0);
                    tv.setPadding(30, 30, 60, 30);
                    tv.setLayoutParams(dynamicTextViewParams);
                    linearLayout.addView(tv);

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 3) {
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Bottom-left placement. It uses the same padding as the left cases, 60 on the
                    // left, with the -30 in the helper's first argument.
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    ActivityTransition.applyBottomLeftMargins(tv, dynamicTextViewParams, -30, 0, 0, 10);
                    tv.setPadding(60, 30, 30, 30);
                    tv.setLayoutParams(dynamicTextViewParams);
                    linearLayout.addView(tv);

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 4) {
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Bottom-right placement, identical to the right half of the direction-0
                    // alternation.
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setBackgroundResource(R.drawable.textview_bg_black);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    ActivityTransition.applyBottomRightMargins(tv, dynamicTextViewParams, 0, 0, -30, 10);
                    tv.setPadding(30, 30, 60, 30);
                    tv.setLayoutParams(dynamicTextViewParams);
                    linearLayout.addView(tv);

                    textViews[0] = tv;


                }
            }
            // ── Layout-mode 7: Circular bubble (even = left-aligned, odd = right-aligned) ──
            else if (MagicVideoEditActivity.themeIndex == 7) {

                // Screen width in pixels drives both the box size and the padding. The padding is
                // scaled against a 1080-pixel reference with integer division. A width of 720
                // gives smallPad 18000/1080 = 16 and largePad 43200/1080 = 40. A width of 1080
                // gives 25 and 60.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int smallPad = ((25 * width) / 1080);
                int largePad = ((60 * width) / 1080);
                // A square box 45% of the screen width, truncated to an int: 1080 gives 486 px and
                // 720 gives 324 px. One params object per call is enough because this style
                // creates a single view.
                final LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams((int) (width * .45), (int) (width * .45));

                final String finalLine = lineRows.get(0)[subNumber].replace(",", "\n");
                textViews = new TextView[1];
                // Same direction scheme as styles 6 and 9. Here each side also has its own circle
                // drawable resource, chosen to match the corner the box is placed in.
                if (MagicVideoEditActivity.textDirection == 0) {
                    if (alternate) {
                        alternate = false;
                        linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        // The top-left drawable pairs with LEFT | TOP gravity. The other half of
                        // the alternation uses the bottom-right drawable with BOTTOM | RIGHT.
                        tv.setBackgroundResource(R.drawable.circle_top_left);
                        tv.setGravity(Gravity.CENTER);

                        // The left padding is smallPad minus 3 and the right is largePad. With a
                        // 1080-pixel screen that gives 22 and 60, with no vertical padding. The
                        // same values are used for fixed direction 1 below.
                        tv.setPadding(smallPad - 3, 0, largePad, 0);
                        tv.setLayoutParams(dynamicTextViewParams);
                        // Unlike styles 6 and 9, the add is routed through runOnUiThread, so off
                        // the UI thread the returned view may not be attached yet.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    } else {
                        alternate = true;
                        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        tv.setBackgroundResource(R.drawable.circle_bottom_right);
                        tv.setGravity(Gravity.CENTER);
                        // Mirrors the left side: largePad on the left and smallPad on the right,
                        // without the minus 3. With a 1080-pixel screen that is 60 and 25.
                        tv.setPadding(largePad, 0, smallPad, 0);
                        tv.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    }
                } else if (MagicVideoEditActivity.textDirection == 1) {
                    linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.circle_top_left);
                    tv.setGravity(Gravity.CENTER);

                    // Identical to the left half of the alternation, including the smallPad - 3
                    // left padding.
                    tv.setPadding(smallPad - 3, 0, largePad, 0);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 2) {

                    linearLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.circle_top_right);
                    tv.setGravity(Gravity.CENTER);

                    // Top-right uses the same padding as the bottom-right cases, largePad then
                    // smallPad.
                    tv.setPadding(largePad, 0, smallPad, 0);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 3) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.circle_bottom_left);
                    tv.setGravity(Gravity.CENTER);
                    // Bottom-left uses the full smallPad on the left, not smallPad - 3 as in the
                    // top-left cases. With a 1080-pixel screen that is 25 and 60.
                    tv.setPadding(smallPad, 0, largePad, 0);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 4) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.circle_bottom_right);
                    tv.setGravity(Gravity.CENTER);
                    // Bottom-right, same drawable and padding as the right half of the
                    // alternation.
                    tv.setPadding(largePad, 0, smallPad, 0);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                }
            }
            // ── Layout-mode 8: circle background tinted with the background colour ──
            else if (MagicVideoEditActivity.themeIndex == 8) {

                // Same 45% square box as style 7, but no padding is set, so the text is centred
                // only by the view's own gravity.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                final LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams((int) (width * .45), (int) (width * .45));

                final String finalLine = lineRows.get(0)[subNumber].replace(",", "\n");
                textViews = new TextView[1];
                if (MagicVideoEditActivity.textDirection == 0) {
                    if (alternate) {
                        alternate = false;
                        linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        // Every direction in this style uses the same circle resource. Only the
                        // container gravity changes with textDirection.
                        tv.setBackgroundResource(R.drawable.textview_bg_circle);
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(dynamicTextViewParams);
                        //bubble
                        GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                        // The drawable from getBackground().getCurrent() is cast to
                        // GradientDrawable, and its solid fill is replaced with
                        // textBackgroundColor. The cast throws ClassCastException for any other
                        // drawable type. That is caught below and returns null, after alternate
                        // was flipped and before any view is added.
                        background.setColor(MagicVideoEditActivity.textBackgroundColor);
                        // Posted through runOnUiThread like style 7, so the view may attach after
                        // the method returns when called off the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    } else {
                        alternate = true;
                        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        tv.setBackgroundResource(R.drawable.textview_bg_circle);
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(dynamicTextViewParams);
                        //bubble
                        GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                        background.setColor(MagicVideoEditActivity.textBackgroundColor);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    }
                } else if (MagicVideoEditActivity.textDirection == 1) {
                    linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(dynamicTextViewParams);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 2) {
                    linearLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv.setGravity(Gravity.CENTER);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    // In this branch the fill is recoloured before the layout params are set. The
                    // two steps are independent, so the order has no effect on the result.
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 3) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(dynamicTextViewParams);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 4) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_circle);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(dynamicTextViewParams);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                }
            }
            // ── Layout-mode 10: square background tinted with the background colour ──
            else if (MagicVideoEditActivity.themeIndex == 10) {

                // Same 45% square geometry as style 8. Only the drawable resource differs, and its
                // fill colour is again replaced with textBackgroundColor.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                final LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams((int) (width * .45), (int) (width * .45));

                final String finalLine = lineRows.get(0)[subNumber].replace(",", "\n");
                textViews = new TextView[1];
                if (MagicVideoEditActivity.textDirection == 0) {
                    if (alternate) {
                        alternate = false;
                        linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        // The square resource is applied in every direction, and the
                        // GradientDrawable cast below depends on it being a shape drawable.
                        tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                        tv.setGravity(Gravity.CENTER);
                        //bubble
                        GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                        // Recolours the square's fill. The same ClassCastException-to-null path as
                        // style 8 applies if the resource is not a GradientDrawable.
                        background.setColor(MagicVideoEditActivity.textBackgroundColor);
                        tv.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    } else {
                        alternate = true;
                        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        final TextView tv = new TextView(activity);
                        if (allCaps) {
                            tv.setText(finalLine.toUpperCase());
                        } else {
                            tv.setText(finalLine);
                        }
                        tv.setTextColor(MagicVideoEditActivity.textColor);
                        tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                        tv.setTextSize(16);
                        tv.setSingleLine(false);
                        tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                        tv.setGravity(Gravity.CENTER);
                        //bubble
                        GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                        background.setColor(MagicVideoEditActivity.textBackgroundColor);
                        tv.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(tv);
                            }
                        });

                        textViews[0] = tv;

                    }
                } else if (MagicVideoEditActivity.textDirection == 1) {
                    linearLayout.setGravity(Gravity.LEFT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv.setGravity(Gravity.CENTER);

                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);

                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 2) {
                    linearLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv.setGravity(Gravity.CENTER);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 3) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv.setGravity(Gravity.CENTER);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;


                } else if (MagicVideoEditActivity.textDirection == 4) {
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView tv = new TextView(activity);
                    if (allCaps) {
                        tv.setText(finalLine.toUpperCase());
                    } else {
                        tv.setText(finalLine);
                    }
                    tv.setTextColor(MagicVideoEditActivity.textColor);
                    tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                    tv.setTextSize(16);
                    tv.setSingleLine(false);
                    tv.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    tv.setGravity(Gravity.CENTER);
                    //bubble
                    GradientDrawable background = (GradientDrawable) tv.getBackground().getCurrent();
                    background.setColor(MagicVideoEditActivity.textBackgroundColor);
                    tv.setLayoutParams(dynamicTextViewParams);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.addView(tv);
                        }
                    });

                    textViews[0] = tv;

                }
            }
            // ── Layout-mode 11: single themed box centred at the bottom ───────
            else if (MagicVideoEditActivity.themeIndex == 11) {

                // Style 11 ignores both textDirection and alternate and always builds one box. Its
                // size depends only on screen width and on whether spSize is exactly 12.
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                LinearLayout.LayoutParams dynamicTextViewParams1 = null;
                // This is an exact float comparison, so only spSize 12 takes the smaller box. A
                // 1080-pixel screen gives 1080/1.5 = 720, so 504 by 216 px. Any other value takes
                // the else branch, giving 756 by 324 px.
                if (spSize == 12) {
                    dynamicTextViewParams1 = new LinearLayout.LayoutParams((int) ((width / 1.5) * .7), (int) ((width / 1.5) * .3));
                } else {
                    // Overrides the caller's size. A requested 14 or 24 is shown at 18 sp in this
                    // style.
                    spSize = 18;
                    dynamicTextViewParams1 = new LinearLayout.LayoutParams((int) ((width) * .7), (int) ((width) * .3));
                }
                // setMargins takes left, top, right and bottom in pixels, leaving a 15-pixel gap
                // under the box.
                dynamicTextViewParams1.setMargins(0, 0, 0, 15);

                final LinearLayout.LayoutParams dynamicTextViewParams = dynamicTextViewParams1;
                String finalLine = lineRows.get(0)[subNumber].replace(",", "\n");
                textViews = new TextView[1];

                // Bottom-centre gravity matches style 3, so both styles anchor their text at the
                // lower middle of the container.
                linearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                final TextView tv = new TextView(activity);
                if (allCaps) {
                    tv.setText(finalLine.toUpperCase());
                } else {
                    tv.setText(finalLine);
                }
                tv.setTextColor(MagicVideoEditActivity.textColor);
                tv.setTypeface(MagicVideoEditActivity.currentTypeface);
                // Uses the possibly overridden spSize, so the text is either 12 or 18 sp.
                tv.setTextSize(spSize);
                tv.setSingleLine(false);
                // Fixed background resource. Unlike styles 8 and 10 it is not recoloured, and
                // unlike style 3 textBackgroundColor is not applied.
                tv.setBackgroundResource(R.drawable.textview_bg_theme4);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(dynamicTextViewParams);
                // Posted through runOnUiThread. The tv variable is final because the Runnable
                // captures it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linearLayout.addView(tv);
                    }
                });

                textViews[0] = tv;


            }
            // ── Other layout modes: one TextView per part ─────────────────────
            else {

                // The default branch creates one single-line TextView per comma part, each at
                // spSize with the solid textBackgroundColor. A textDirection outside 0..4 adds
                // nothing and returns an array of nulls of length nofLyricsInLine.
                if (MagicVideoEditActivity.textDirection == 0) {
                    // The default styles read and flip alternate just as styles 6 to 10 do. Each
                    // part becomes its own single-line view with a solid textBackgroundColor fill.
                    if (alternate) {

                        alternate = false;
                        // The first part has its own params; the later parts share a second
                        // object, so the first keeps its top margin of 50.
                        LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The left half sets only horizontal gravity, like the left half of styles
                        // 6 and 9.
                        linearLayout.setGravity(Gravity.LEFT);
                        for (int i = 0; i < nofLyricsInLine; i++) {
                            final TextView w = new TextView(activity);
                            // Each view shows one raw comma part. A "a,,b" line therefore produces
                            // an empty middle view that still takes its margins and background.
                            w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                            w.setTextColor(MagicVideoEditActivity.textColor);
                            w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                            w.setTypeface(MagicVideoEditActivity.currentTypeface);
                            w.setTextSize(spSize);
                            w.setSingleLine(true);
                            // Margins are applied only for the first two parts. Parts at index 2
                            // and above reuse the params left over from index 1 without another
                            // helper call.
                            if (i == 0) {
                                ActivityTransition.applyTopLeftMargins(w, dynamicTextViewParams, 0, 50, 0, 0);
                            } else if (i == 1) {
                                dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                ActivityTransition.applyTopLeftMargins(w, dynamicTextViewParams, 0, 10, 0, 0);
                                // lastLineOnLeft is only set when the line has at least two parts.
                                // A one-part line on the left leaves it holding whatever the
                                // previous line set.
                                MagicVideoEditActivity.lastLineOnLeft = true;
                            }
                            // For index 0 this is the first params object, and for every later
                            // index it is the object created at index 1.
                            w.setLayoutParams(dynamicTextViewParams);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayout.addView(w);
                                }
                            });
                            textViews[i] = w;
                        }

                        // Returns early with one view per part. No slot is left null, because the
                        // loop fills them all.
                        return textViews;

                    } else {

                        alternate = true;
                        // One params object serves every part on the right side. The helper is
                        // applied at index 0 and again at index 1 with identical values, so all
                        // parts share the same margins.
                        LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The right half uses BOTTOM | RIGHT, the same gravity as textDirection 4
                        // in the default styles.
                        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        for (int i = 0; i < nofLyricsInLine; i++) {
                            final TextView w = new TextView(activity);
                            w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                            w.setTextColor(MagicVideoEditActivity.textColor);
                            w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                            w.setTypeface(MagicVideoEditActivity.currentTypeface);
                            w.setTextSize(spSize);
                            w.setSingleLine(true);
                            if (i == 0) {
                                ActivityTransition.applyBottomRightMargins(w, dynamicTextViewParams, 0, 0, 0, 10);
                            } else if (i == 1) {
                                ActivityTransition.applyBottomRightMargins(w, dynamicTextViewParams, 0, 0, 0, 10);
                                // Set to false only when the line has two or more parts. A
                                // one-part line on the right leaves the previous value.
                                MagicVideoEditActivity.lastLineOnLeft = false;
                            }
                            w.setLayoutParams(dynamicTextViewParams);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayout.addView(w);
                                }
                            });
                            textViews[i] = w;
                        }

                        return textViews;

                    }
                } else if (MagicVideoEditActivity.textDirection == 1) {
                    // Fixed top-left. The first part keeps the initial params, and each later part
                    // gets a fresh object with the smaller value. Changing a later part's params
                    // therefore never touches an earlier part.
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.TOP | Gravity.LEFT);
                    for (int i = 0; i < nofLyricsInLine; i++) {
                        final TextView w = new TextView(activity);
                        w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                        w.setTextColor(MagicVideoEditActivity.textColor);
                        w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                        w.setTypeface(MagicVideoEditActivity.currentTypeface);
                        w.setTextSize(spSize);
                        w.setSingleLine(true);
                        if (i == 0) {
                            ActivityTransition.applyTopLeftMargins(w, dynamicTextViewParams, 0, 50, 0, 0);
                        } else {
                            // A new object on every pass from index 1 on, unlike direction 0,
                            // where parts from index 2 on share the index-1 object.
                            dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            ActivityTransition.applyTopLeftMargins(w, dynamicTextViewParams, 0, 10, 0, 0);
                        }
                        w.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(w);
                            }
                        });
                        textViews[i] = w;
                    }

                    return textViews;


                } else if (MagicVideoEditActivity.textDirection == 2) {
                    // Fixed top-right, using the same fresh-object-per-part pattern as direction 1
                    // with the top-right helper.
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    for (int i = 0; i < nofLyricsInLine; i++) {
                        final TextView w = new TextView(activity);
                        w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                        w.setTextColor(MagicVideoEditActivity.textColor);
                        w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                        w.setTypeface(MagicVideoEditActivity.currentTypeface);
                        w.setTextSize(spSize);
                        w.setSingleLine(true);
                        if (i == 0) {
                            ActivityTransition.applyTopRightMargins(w, dynamicTextViewParams, 0, 50, 0, 0);
                        } else {
                            dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            ActivityTransition.applyTopRightMargins(w, dynamicTextViewParams, 0, 10, 0, 0);
                        }
                        w.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(w);
                            }
                        });
                        textViews[i] = w;
                    }

                    return textViews;


                } else if (MagicVideoEditActivity.textDirection == 3) {
                    // Fixed bottom-left. One params object is shared by all parts, and the helper
                    // is reapplied with the same values on each pass.
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    for (int i = 0; i < nofLyricsInLine; i++) {
                        final TextView w = new TextView(activity);
                        w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                        w.setTextColor(MagicVideoEditActivity.textColor);
                        w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                        w.setTypeface(MagicVideoEditActivity.currentTypeface);
                        w.setTextSize(spSize);
                        w.setSingleLine(true);
                        ActivityTransition.applyBottomLeftMargins(w, dynamicTextViewParams, 0, 0, 0, 10);
                        w.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(w);
                            }
                        });
                        textViews[i] = w;
                    }

                    return textViews;


                } else if (MagicVideoEditActivity.textDirection == 4) {
                    // Fixed bottom-right, sharing one params object in the same way as direction
                    // 3.
                    LinearLayout.LayoutParams dynamicTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    for (int i = 0; i < nofLyricsInLine; i++) {
                        final TextView w = new TextView(activity);
                        w.setText(allCaps ? lyricsLines[i].toUpperCase() : lyricsLines[i]);
                        w.setTextColor(MagicVideoEditActivity.textColor);
                        w.setBackgroundColor(MagicVideoEditActivity.textBackgroundColor);
                        w.setTypeface(MagicVideoEditActivity.currentTypeface);
                        w.setTextSize(spSize);
                        w.setSingleLine(true);
                        ActivityTransition.applyBottomRightMargins(w, dynamicTextViewParams, 0, 0, 0, 10);
                        w.setLayoutParams(dynamicTextViewParams);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                linearLayout.addView(w);
                            }
                        });
                        textViews[i] = w;
                    }

                    return textViews;

                }

            }

            // This return is reached by styles 6 to 11 and by an unmatched textDirection in the
            // default branch. Styles 6 to 11 return a one-element array. For styles 6 to 10 with a
            // textDirection outside 0..4, that element is null.
            return textViews;

        } catch (Exception e) {
            // The exception is only printed. Callers learn of the failure only through the null
            // return below.
            e.printStackTrace();
        }

        // Null is returned only from the catch path. A caller must check for it before indexing
        // the result.
        return null;
    }
}
