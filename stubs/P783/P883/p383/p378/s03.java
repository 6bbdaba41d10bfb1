// Stand-in for an internal of Google Mobile Ads (a state object built by a Dagger factory), which can't be had here.
package P783.P883.p383.p378;

/** Built from a key with its store and settings; nothing here reads them, so none is kept. */
public class s03 {
    public s03(String key, mn3 store, ui2 settings) {
    }
}
