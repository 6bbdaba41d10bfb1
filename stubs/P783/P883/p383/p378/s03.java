// Stand-in for an internal of Google Mobile Ads (a state object built by a Dagger factory), which can't be had here.
package P783.P883.p383.p378;

/** Holds a key with its store and settings. */
public class s03 {
    public final String key;
    public final mn3 store;
    public final ui2 settings;

    public s03(String key, mn3 store, ui2 settings) {
        this.key = key;
        this.store = store;
        this.settings = settings;
    }
}
