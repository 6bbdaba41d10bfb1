/*
 * Declares three static CSI flags: a reporting ratio (default 0.05), the server address, and an
 * enabled switch that is off by default.
 */
package app.ads.support;

import com.google.android.gms.internal.ads.Flag;

public final class CsiConfig {
    public static Flag<Double> reportingRatio = new Flag<>("gads:csi_reporting_ratio", 0.05d, 3);
    public static Flag<String> serverUrl = Flag.of("gads:sdk_csi_server", "https://csi.gstatic.com/csi");
    public static Flag<Boolean> enabled = Flag.of("gads:enabled_sdk_csi", false);
}
