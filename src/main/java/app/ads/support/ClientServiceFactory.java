package app.ads.support;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import P783.P883.p383.p378.v72;
import P783.P883.p383.p378.yt1;

public final class ClientServiceFactory implements Factory {
    public final Provider<yt1> clientProvider;
    public final Provider<Executor> executorProvider;

    public ClientServiceFactory(Provider<yt1> client, Provider<Executor> executor) {
        this.clientProvider = client;
        this.executorProvider = executor;
    }

    /**
     * Builds a new v72 on every call from the current values of both providers. The result is
     * passed to Preconditions.checkNotNull before it is returned.
     */
    @Override
    public final Object get() {
        v72 service = new v72<>(this.clientProvider.get(), this.executorProvider.get());
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
