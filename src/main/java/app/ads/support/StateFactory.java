/*
 * Supplies AdState objects for Dagger injection from three providers held in fields. get pulls one
 * value from each provider per call, so the providers decide whether those parts are shared, while
 * the AdState itself is new each time.
 */
package app.ads.support;

import com.google.android.gms.internal.ads.AdState;
import com.google.android.gms.internal.ads.AdStateSettings;
import com.google.android.gms.internal.ads.AdStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StateFactory implements Factory {
    public final Provider<String> keyProvider;
    public final Provider<AdStateStore> storeProvider;
    public final Provider<AdStateSettings> settingsProvider;

    public StateFactory(Provider<String> key, Provider<AdStateStore> store, Provider<AdStateSettings> settings) {
        this.keyProvider = key;
        this.storeProvider = store;
        this.settingsProvider = settings;
    }

    /**
     * Builds a new AdState on every call from the three providers, in key, store, settings order.
     */
    @Override
    public final Object get() {
        return new AdState(this.keyProvider.get(), this.storeProvider.get(), this.settingsProvider.get());
    }
}
