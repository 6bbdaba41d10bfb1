package app.ads.support;

import P783.P883.p383.p378.mz0;

public final class CsiConfig {
    /**
     * Each field pairs a string key with a value of its declared type.
     */
    public static mz0<Double> reportingRatio = new mz0<>("gads:csi_reporting_ratio", 0.05d, 3);
    public static mz0<String> serverUrl = mz0.a("gads:sdk_csi_server", "https://csi.gstatic.com/csi");
    public static mz0<Boolean> enabled = mz0.a("gads:enabled_sdk_csi", false);
}
