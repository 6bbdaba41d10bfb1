package app.ads.support;

import javax.inject.Provider;

import dagger.internal.Factory;
import P783.P883.p383.p378.mn3;
import P783.P883.p383.p378.s03;
import P783.P883.p383.p378.ui2;

public final class StateFactory implements Factory {
    public final Provider<String> keyProvider;
    public final Provider<mn3> storeProvider;
    public final Provider<ui2> settingsProvider;

    public StateFactory(Provider<String> key, Provider<mn3> store, Provider<ui2> settings) {
        this.keyProvider = key;
        this.storeProvider = store;
        this.settingsProvider = settings;
    }

    /**
     * Builds a new s03 on every call from the three providers, in key, store, settings order.
     */
    @Override
    public final Object get() {
        return new s03(this.keyProvider.get(), this.storeProvider.get(), this.settingsProvider.get());
    }
}
