/*
 * Masks an image view to a shape drawable read from the siShape attribute of the ShaderImageView
 * styleable. Each constructor passes its attributes to initFromAttributes, which loads the
 * drawable and creates the reusable scale matrix. paintMaskCanvas, the overridden mask-painting
 * method, then draws that shape into the mask canvas. A bitmap shape whose size differs from the
 * view is scaled to fit and centred, and any other drawable is stretched over the full view.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicother;

import com.github.siyamed.shapeimageview.R;
import com.github.siyamed.shapeimageview.mask.PorterImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * This ShapeImageView Class Will Store Shape
 */

public class MagicPorterShapeImageView extends PorterImageView {

    public Drawable shapeDrawable;
    public Matrix scaleMatrix;
    public Matrix transformMatrix;

    public MagicPorterShapeImageView(Context context) {
        super(context);
        this.initFromAttributes(context, null, 0);
    }

    public MagicPorterShapeImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initFromAttributes(context, attributeSet, 0);
    }

    public MagicPorterShapeImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.initFromAttributes(context, attributeSet, defStyle);
    }

    /**
     * Without an AttributeSet no shape drawable is set, and paintMaskCanvas then draws nothing.
     */
    private void initFromAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShaderImageView, defStyle, 0);
            this.shapeDrawable = typedArray.getDrawable(R.styleable.ShaderImageView_siShape);
            // The TypedArray is recycled right after the drawable is read, as
            // obtainStyledAttributes requires.
            typedArray.recycle();
        }

        // The matrix is created unconditionally so paintMaskCanvas can reuse it instead of allocating on
        // every draw.
        this.scaleMatrix = new Matrix();
    }

    @Override
    public void paintMaskCanvas(Canvas canvas, Paint maskPaint, int width, int height) {

        if (this.shapeDrawable != null) {
            if (this.shapeDrawable instanceof BitmapDrawable) {
                // transformMatrix is cleared on each draw, so a scaling worked out for an earlier
                // size is not reused when the sizes now match or are unknown.
                this.transformMatrix = null;
                int bitmapWidth = this.shapeDrawable.getIntrinsicWidth();
                int bitmapHeight = this.shapeDrawable.getIntrinsicHeight();
                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    boolean matchSize = width == bitmapWidth && height == bitmapHeight;
                    if (!matchSize) {
                        this.shapeDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
                        // The scale fits the shape inside the view, and the shift centres it,
                        // rounded to whole pixels. For a 200x100 view and a 50x50 bitmap, scale =
                        // min(4, 2) = 2, so the shape is drawn at 100x100. The spare space is 100
                        // and 0, so the shape shifts by (50, 0).
                        float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);
                        float spareWidth = width - bitmapWidth * scale;
                        float spareHeight = height - bitmapHeight * scale;
                        this.scaleMatrix.setScale(scale, scale);
                        this.scaleMatrix.postTranslate((int) (spareWidth * 0.5F + 0.5F), (int) (spareHeight * 0.5F + 0.5F));
                        this.transformMatrix = this.scaleMatrix;
                    }
                }

                if (this.transformMatrix != null) {
                    // Saving, then restoring to the recorded count, undoes the concat, so later
                    // drawing on the mask canvas is untransformed.
                    int saveCount = canvas.getSaveCount();
                    canvas.save();
                    canvas.concat(this.scaleMatrix);
                    this.shapeDrawable.draw(canvas);
                    canvas.restoreToCount(saveCount);
                    return;
                }
            }

            // This is reached for non-bitmap drawables, for bitmaps with a non-positive intrinsic
            // size, and for bitmaps that already match the view. In each case the shape is
            // stretched to fill width by height.
            this.shapeDrawable.setBounds(0, 0, width, height);
            this.shapeDrawable.draw(canvas);
        }
    }
}
