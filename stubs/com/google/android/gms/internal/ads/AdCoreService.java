// Stand-in for an internal of Google Mobile Ads (a service built by a Dagger factory), which can't be had here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** Built from a core and its config with a scheduler and executor; nothing here reads them, so none is kept. */
public class AdCoreService {
    public AdCoreService(AdCore core, AdCoreConfig config, ScheduledExecutorService scheduler, Executor executor) {
    }
}
