package app.ads.support;

import P783.P883.p383.p378.g24;
import P783.P883.p383.p378.mn3;
import P783.P883.p383.p378.q24;
import P783.P883.p383.p378.s03;
import P783.P883.p383.p378.ui2;

public final class StateFactory implements g24 {
    public final q24<String> keyProvider;
    public final q24<mn3> storeProvider;
    public final q24<ui2> settingsProvider;

    public StateFactory(q24<String> key, q24<mn3> store, q24<ui2> settings) {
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
