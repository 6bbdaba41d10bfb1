package app.ads.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

import dagger.internal.Factory;
import P783.P883.p383.p378.m22;
import P783.P883.p383.p378.pc3;
import P783.P883.p383.p378.t02;

public final class ServiceFactory implements Factory {
    public final Provider<m22> coreProvider;
    public final Provider<pc3> configProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<ScheduledExecutorService> schedulerProvider;

    /**
     * The parameters come in the order core, config, scheduler, executor, and t02 gets them in
     * that same order, which differs from the field order.
     */
    public ServiceFactory(Provider<m22> core, Provider<pc3> config, Provider<ScheduledExecutorService> scheduler, Provider<Executor> executor) {
        this.coreProvider = core;
        this.configProvider = config;
        this.schedulerProvider = scheduler;
        this.executorProvider = executor;
    }

    /**
     * Each call builds a new t02; nothing is cached between calls.
     */
    @Override
    public final Object get() {
        return new t02(this.coreProvider.get(), this.configProvider.get(), this.schedulerProvider.get(), this.executorProvider.get());
    }
}
