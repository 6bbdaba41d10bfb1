/*
 * Image view kept square to its shorter side: it measures normally, then sets both dimensions to
 * the smaller of the measured width and height, so the square always fits inside the measured box.
 */
package com.taltaza.magicExtera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MagicSquareImageView_all extends AppCompatImageView {

    public MagicSquareImageView_all(Context context) {
        super(context);
    }

    public MagicSquareImageView_all(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicSquareImageView_all(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, hSpec);
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        // Measuring 300 x 200 gives 200 x 200; equal sides take the else branch with the same
        // result.
        if (w < h) {
            this.setMeasuredDimension(w, w);
        }
        else {
            this.setMeasuredDimension(h, h);
        }
    }
}
