// Stand-in for an internal of Google Mobile Ads (a service built by a Dagger factory), which can't be had here.
package P783.P883.p383.p378;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** Built from a core and its config with a scheduler and executor; nothing here reads them, so none is kept. */
public class t02 {
    public t02(m22 core, pc3 config, ScheduledExecutorService scheduler, Executor executor) {
    }
}
