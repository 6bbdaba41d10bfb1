package app.ads.support;

import P783.P883.p383.p378.mn3;
import P783.P883.p383.p378.s03;
import P783.P883.p383.p378.ui2;

public final class StateFactory implements InstanceFactory {
    public final InstanceProvider<String> keyProvider;
    public final InstanceProvider<mn3> storeProvider;
    public final InstanceProvider<ui2> settingsProvider;

    public StateFactory(InstanceProvider<String> key, InstanceProvider<mn3> store, InstanceProvider<ui2> settings) {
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
