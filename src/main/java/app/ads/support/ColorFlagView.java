package app.ads.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

import mv.mvbit.mvmaster.videostatusmaker.R;

/**
 * The colour pickers' flag bubble: shows the colour under the selector as a tile and as its
 * hex code (views flag_color_layout and flag_color_code of the given layout).
 */
public class ColorFlagView extends FlagView {
    public final TextView colorCode;
    public final View colorTile;

    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        colorCode = findViewById(R.id.flag_color_code);
        colorTile = findViewById(R.id.flag_color_layout);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        colorCode.setText("#" + colorEnvelope.getHexCode());
        colorTile.setBackgroundColor(colorEnvelope.getColor());
    }
}
