package mv.mvbit.mvmaster.videostatusmaker.magicother;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * This Class Will Provide Square Layout
 */

public class MagicSquareRelativeLayout extends RelativeLayout {

    public MagicSquareRelativeLayout(Context context) {
        super(context);
    }

    public MagicSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width and height always get the same EXACTLY spec, which makes the layout square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // The width size is the default. E.g. width EXACTLY 400 gives 400x400 whatever the height
        // spec is, while width AT_MOST 500 with height EXACTLY 300 gives 300x300.
        int size = widthSize;

        if (widthMode != View.MeasureSpec.EXACTLY
                || widthSize <= 0) {
            // if width is not exact or empty, use the height when it is exact and positive or not larger than the width
            if (heightMode == View.MeasureSpec.EXACTLY
                    && heightSize > 0
                    || widthSize >= heightSize) {

                size = heightSize;
            }
        }

        int squareSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        // Reusing the width spec for the height is what forces equal sides.
        super.onMeasure(squareSpec, squareSpec);
    }
}
