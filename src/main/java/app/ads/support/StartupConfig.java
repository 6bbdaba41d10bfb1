package app.ads.support;

/**
 * Start-up step that MagicMyApplication.onCreate runs after the network set-up. Nothing in the
 * app reads any setting from it, so it sets none.
 */
public class StartupConfig {

    public static void init() {
    }
}
