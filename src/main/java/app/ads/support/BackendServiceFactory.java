package app.ads.support;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Each get() builds a new BackendService. Every provider is queried on each call, in constructor
 * order, and nothing is cached here, so instance sharing depends on the providers.
 */
public final class BackendServiceFactory implements InstanceFactory {
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<Executor> executorProvider;
    public final InstanceProvider<ServiceComponent> componentProvider;
    public final InstanceProvider<ServiceStore<BackendKey, BackendEntry>> storeProvider;
    public final InstanceProvider<ServiceConfig> configProvider;
    public final InstanceProvider<ServiceMonitor> monitorProvider;



    public BackendServiceFactory(InstanceProvider<Context> contextProvider,
                                                    InstanceProvider<Executor> executorProvider,
                                                    InstanceProvider<ServiceComponent> componentProvider,
                                                    InstanceProvider<ServiceStore<BackendKey, BackendEntry>> storeProvider,
                                                    InstanceProvider<ServiceConfig> configProvider,
                                                    InstanceProvider<ServiceMonitor> monitorProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.componentProvider = componentProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.monitorProvider = monitorProvider;
    }


    @Override
    public final Object get() {
        // Dependencies are fetched in this fixed order. Changing it changes when each provider's
        // own get() runs.
        Context context = contextProvider.get();
        Executor workerExecutor = executorProvider.get();
        ServiceComponent component = componentProvider.get();
        ServiceStore<BackendKey, BackendEntry> store = storeProvider.get();
        ServiceConfig config = configProvider.get();
        ServiceMonitor monitor = monitorProvider.get();
        return new BackendService(context, workerExecutor, component, store, config, monitor);
    }

}
