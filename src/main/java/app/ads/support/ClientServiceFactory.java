package app.ads.support;

import com.google.android.gms.internal.ads.AdClient;
import com.google.android.gms.internal.ads.ClientExecutorPair;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ClientServiceFactory implements Factory {
    public final Provider<AdClient> clientProvider;
    public final Provider<Executor> executorProvider;

    public ClientServiceFactory(Provider<AdClient> client, Provider<Executor> executor) {
        this.clientProvider = client;
        this.executorProvider = executor;
    }

    /**
     * Builds a new ClientExecutorPair on every call from the current values of both providers. The
     * result is passed to Preconditions.checkNotNull before it is returned.
     */
    @Override
    public final Object get() {
        ClientExecutorPair service = new ClientExecutorPair<>(this.clientProvider.get(), this.executorProvider.get());
        Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
        return service;
    }
}
