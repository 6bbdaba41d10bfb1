package app.ads.support;

/**
 * Start-up step that MagicMyApplication.onCreate runs after StartupConfig. Nothing in the app
 * uses a service from it, so it starts none.
 */
public class StartupServices {

    public static void init() {
    }
}
