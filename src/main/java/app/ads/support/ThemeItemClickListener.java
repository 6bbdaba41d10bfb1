package app.ads.support;

import android.view.View;

import com.taltaza.magicActivity.MagicVideoEditActivity;

/**
 * A theme thumbnail of the lyrical editor: a click switches the preview to that theme.
 */
public class ThemeItemClickListener implements View.OnClickListener {
    private final int position;

    public ThemeItemClickListener(MagicVideoEditActivity.ThemeAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((MagicVideoEditActivity) view.getContext()).applyTheme(position);
    }
}
