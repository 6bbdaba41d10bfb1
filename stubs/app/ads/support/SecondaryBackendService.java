// Stand-in for an internal of Google Mobile Ads (a secondary backend service built by a Dagger factory), which can't be had here.
package app.ads.support;

import android.content.Context;

import java.util.concurrent.Executor;

/** Built from what the secondary backend service runs with; nothing here reads it, so none is kept. */
public class SecondaryBackendService {
    public SecondaryBackendService(Context context, Executor executor, ServiceComponent component, ServiceStore<SecondaryBackendKey, SecondaryBackendEntry> store, ServiceConfig config, ServiceMonitor monitor) {
    }
}
