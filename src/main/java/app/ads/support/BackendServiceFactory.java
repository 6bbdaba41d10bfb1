/*
 * Dagger factory that builds a BackendService from six providers: context, executor, component, a
 * store keyed by BackendKey with BackendEntry values, config and monitor.
 */
package app.ads.support;

import android.content.Context;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class BackendServiceFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<ServiceComponent> componentProvider;
    public final Provider<ServiceStore<BackendKey, BackendEntry>> storeProvider;
    public final Provider<ServiceConfig> configProvider;
    public final Provider<ServiceMonitor> monitorProvider;



    public BackendServiceFactory(Provider<Context> contextProvider,
                                                    Provider<Executor> executorProvider,
                                                    Provider<ServiceComponent> componentProvider,
                                                    Provider<ServiceStore<BackendKey, BackendEntry>> storeProvider,
                                                    Provider<ServiceConfig> configProvider,
                                                    Provider<ServiceMonitor> monitorProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.componentProvider = componentProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.monitorProvider = monitorProvider;
    }


    /**
     * Each call takes one value from every provider, in constructor order, and passes them to a
     * new BackendService. Nothing is cached here, so every call returns a separate instance.
     */
    @Override
    public final Object get() {
        Context context = contextProvider.get();
        Executor workerExecutor = executorProvider.get();
        ServiceComponent component = componentProvider.get();
        ServiceStore<BackendKey, BackendEntry> store = storeProvider.get();
        ServiceConfig config = configProvider.get();
        ServiceMonitor monitor = monitorProvider.get();
        return new BackendService(context, workerExecutor, component, store, config, monitor);
    }

}
