// Stand-in for an internal of Google Mobile Ads (a service built by a Dagger factory), which can't be had here.
package P783.P883.p383.p378;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** Holds a core and its config with the scheduler and executor it runs on. */
public class t02 {
    public final m22 core;
    public final pc3 config;
    public final ScheduledExecutorService scheduler;
    public final Executor executor;

    public t02(m22 core, pc3 config, ScheduledExecutorService scheduler, Executor executor) {
        this.core = core;
        this.config = config;
        this.scheduler = scheduler;
        this.executor = executor;
    }
}
