package app.common.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap into an ImageView: set bitmap, radius (1 to maxRadius pixels of the shown image)
 * and enabled, then apply(view). The blur is three box-blur passes each way (close to a Gaussian)
 * over a copy at most 400 pixels wide or high; with enabled false the bitmap is shown as it is.
 */
public class BlurHelper {
    private static final int MAX_SIDE = 400;

    public Bitmap bitmap;
    public float radius = 10;
    public float maxRadius = 25;
    public boolean enabled;

    /** The context is the caller's; the blur needs none. */
    public BlurHelper(Context context) {
    }

    public void apply(ImageView view) {
        if (bitmap == null) {
            view.setImageBitmap(null);
            return;
        }
        if (!enabled) {
            view.setImageBitmap(bitmap);
            return;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, Math.round(Math.min(radius, maxRadius) * scale));
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, 1, w);
            boxBlur(buffer, pixels, h, w, r, w, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        view.setImageBitmap(blurred);
    }

    /**
     * One box-blur pass along lines of the image: lines of length len (step apart in the array),
     * count of them (lineStep apart), each pixel the mean of the 2r+1 around it (edges repeated).
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        int span = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.min(len - 1, Math.max(0, i)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / span) << 24 | (red / span) << 16 | (g / span) << 8 | (b / span);
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int drop = in[base + Math.max(0, i - r) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
