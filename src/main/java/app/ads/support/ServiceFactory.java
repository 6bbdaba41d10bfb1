package app.ads.support;

import com.google.android.gms.internal.ads.AdCore;
import com.google.android.gms.internal.ads.AdCoreConfig;
import com.google.android.gms.internal.ads.AdCoreService;

import dagger.internal.Factory;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class ServiceFactory implements Factory {
    public final Provider<AdCore> coreProvider;
    public final Provider<AdCoreConfig> configProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<ScheduledExecutorService> schedulerProvider;

    /**
     * The parameters come in the order core, config, scheduler, executor, and AdCoreService gets
     * them in that same order, which differs from the field order.
     */
    public ServiceFactory(Provider<AdCore> core, Provider<AdCoreConfig> config, Provider<ScheduledExecutorService> scheduler, Provider<Executor> executor) {
        this.coreProvider = core;
        this.configProvider = config;
        this.schedulerProvider = scheduler;
        this.executorProvider = executor;
    }

    /**
     * Each call builds a new AdCoreService; nothing is cached between calls.
     */
    @Override
    public final Object get() {
        return new AdCoreService(this.coreProvider.get(), this.configProvider.get(), this.schedulerProvider.get(), this.executorProvider.get());
    }
}
