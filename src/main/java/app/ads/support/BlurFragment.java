package app.ads.support;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltaza.magicActivity.MagicPhotoEditorActivity;

/**
 * The photo editor's blur panel: a seek bar of blur radius (0 to MAX_RADIUS) for the background
 * copy of the photo, and Reset, which shows the unblurred photo again.
 */
public class BlurFragment extends PanelFragment {
    public static final int MAX_RADIUS = 25;

    public MagicPhotoEditorActivity activity;
    public SeekBar seekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MagicPhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(activity);
        seekBar.setMax(MAX_RADIUS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                activity.applyBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The first touch on the bar makes sure the background shows, at the bar's blur.
                activity.applyBlurWithVisibility(bar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        panel.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView reset = new TextView(activity);
        reset.setText("Reset");
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        reset.setPadding(padding, padding, padding, padding);
        reset.setOnClickListener(v -> {
            seekBar.setProgress(0);
            activity.showOriginalImage();
        });
        panel.addView(reset);
        return panel;
    }
}
