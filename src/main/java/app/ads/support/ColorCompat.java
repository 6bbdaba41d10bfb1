package app.ads.support;

import androidx.core.content.ContextCompat;

/**
 * androidx ContextCompat (colours, drawables, permission checks) under the name the app calls.
 */
public class ColorCompat extends ContextCompat {
}
