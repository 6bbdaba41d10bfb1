// Stand-in for an internal of Google Mobile Ads (a secondary backend service built by a Dagger factory), which can't be had here.
package app.ads.support;

import android.content.Context;

import java.util.concurrent.Executor;

/** Holds what secondary backend service runs with: context, executor, component, store, config and monitor. */
public class SecondaryBackendService {
    public final Context context;
    public final Executor executor;
    public final ServiceComponent component;
    public final ServiceStore<SecondaryBackendKey, SecondaryBackendEntry> store;
    public final ServiceConfig config;
    public final ServiceMonitor monitor;

    public SecondaryBackendService(Context context, Executor executor, ServiceComponent component, ServiceStore<SecondaryBackendKey, SecondaryBackendEntry> store, ServiceConfig config, ServiceMonitor monitor) {
        this.context = context;
        this.executor = executor;
        this.component = component;
        this.store = store;
        this.config = config;
        this.monitor = monitor;
    }
}
