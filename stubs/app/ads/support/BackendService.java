// Stand-in for an internal of Google Mobile Ads (a backend service built by a Dagger factory), which can't be had here.
package app.ads.support;

import android.content.Context;

import java.util.concurrent.Executor;

/** Built from what the backend service runs with; nothing here reads it, so none is kept. */
public class BackendService {
    public BackendService(Context context, Executor executor, ServiceComponent component, ServiceStore<BackendKey, BackendEntry> store, ServiceConfig config, ServiceMonitor monitor) {
    }
}
