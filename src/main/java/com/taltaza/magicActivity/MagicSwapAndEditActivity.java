package com.taltaza.magicActivity;

import app.ads.support.BaseActivity;

/**
 * The picked images in order, to swap and edit before the lyrical video editor. The photo editor
 * hands an edited image back through savedImagePath, flagged by isImageSaved.
 */
public class MagicSwapAndEditActivity extends BaseActivity {
    public static String savedImagePath;
    public static boolean isImageSaved;
}
