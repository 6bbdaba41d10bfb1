/*
 * Image view kept square to its width: it measures normally, then replaces the measured height
 * with the measured width, so the height the parent offered has no effect.
 */
package com.taltaza.magicExtera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MagicSquareImageView extends AppCompatImageView {

    public MagicSquareImageView(Context context) {
        super(context);
    }

    public MagicSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, hSpec);
        int w = this.getMeasuredWidth();
        // A 300 px wide result gives 300 x 300, whatever height was measured.
        this.setMeasuredDimension(w, w);
    }
}
