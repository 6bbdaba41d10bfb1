/*
 * Card view that measures itself square: the width spec is passed for both axes, so its height
 * follows the width constraint.
 */
package com.taltaza.magicExtera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class MagicSquareCardView extends CardView {


    public MagicSquareCardView(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
    }

    @Override
    public void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, wSpec);
    }
}
