package com.taltaza.magicutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The lyrical slideshow's pager: an androidx ViewPager that also takes the page transformers of
 * view-pager-transforms, which are written against the support library's ViewPager.
 */
public class MagicCustomViewPager extends ViewPager {

    public MagicCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets a support-library page transformer, as setPageTransformer does an androidx one. */
    public void setPageTransformer(boolean reverseDrawingOrder, android.support.v4.view.ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer::transformPage);
    }
}
