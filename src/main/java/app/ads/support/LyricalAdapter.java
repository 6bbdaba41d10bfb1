package app.ads.support;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The lyrical videos of My creations: the same tiles and tap as the magical ones.
 */
public class LyricalAdapter extends MagicalAdapter {
    public LyricalAdapter(Activity activity, ArrayList<VideoItem> items) {
        super(activity, items);
    }
}
