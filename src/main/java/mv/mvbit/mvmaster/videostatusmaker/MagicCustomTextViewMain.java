/*
 * A TextView that applies a bold font from the app's assets whenever it is built with an attribute
 * set, as happens when it is inflated from a layout. Every constructor passes its attributes to
 * applyFont; the code-only constructor passes null, so a view created that way keeps the default
 * typeface.
 */
package mv.mvbit.mvmaster.videostatusmaker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class MagicCustomTextViewMain extends TextView {


    public MagicCustomTextViewMain(Context context) {
        super(context);
        applyFont(null);
    }

    public MagicCustomTextViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);

    }

    public MagicCustomTextViewMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MagicCustomTextViewMain(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(attrs);
    }

    /**
     * Any exception from loading or applying the font is caught and printed, and the view keeps
     * its inherited typeface.
     */
    public final void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            try {
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontmain.TTF");


                setTypeface(typeface, Typeface.BOLD);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

}
