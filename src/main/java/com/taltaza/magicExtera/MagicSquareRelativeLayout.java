package com.taltaza.magicExtera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MagicSquareRelativeLayout extends RelativeLayout {


    public MagicSquareRelativeLayout(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
    }

    public MagicSquareRelativeLayout(Context context) {
        super(context);
    }

    public MagicSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int wSpec, int hSpec)
    {
        // Passes the same spec on both axes so the layout comes out square; the spec with the
        // smaller size is used for both.
        if (MeasureSpec.getSize(wSpec) < MeasureSpec.getSize(hSpec)) {
            super.onMeasure(wSpec, wSpec);
        }
        else {
            super.onMeasure(hSpec, hSpec);
        }
    }
}
