/*
 * A TextView that applies a bold font from the assets file fontsub.ttf whenever it is built with
 * an attribute set, as when inflated from a layout. Each constructor hands its attributes to
 * applyFont; the code-only constructor passes null, so such a view keeps its default typeface.
 */
package mv.mvbit.mvmaster.videostatusmaker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicCustomTextViewSub extends TextView {

    public MagicCustomTextViewSub(Context context) {
        super(context);
        applyFont(null);
    }

    public MagicCustomTextViewSub(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public MagicCustomTextViewSub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicCustomTextViewSub(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(attrs);
    }

    /**
     * A failure to load or apply the font is caught and printed, leaving the inherited typeface in
     * place.
     */
    public final void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            try {
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontsub.ttf");

                setTypeface(typeface, Typeface.BOLD);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
