package app.ads.support;

import java.util.concurrent.Executor;

import P783.P883.p383.p378.v72;
import P783.P883.p383.p378.vv0;
import P783.P883.p383.p378.yt1;

public final class ClientServiceFactory implements InstanceFactory {
    public final InstanceProvider<yt1> clientProvider;
    public final InstanceProvider<Executor> executorProvider;

    public ClientServiceFactory(InstanceProvider<yt1> client, InstanceProvider<Executor> executor) {
        this.clientProvider = client;
        this.executorProvider = executor;
    }

    /**
     * Builds a new v72 on every call from the current values of both providers. The result is
     * passed to vv0.b before it is returned.
     */
    @Override
    public final Object get() {
        v72 service = new v72<>(this.clientProvider.get(), this.executorProvider.get());
        vv0.b(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
