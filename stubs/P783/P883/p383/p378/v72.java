// Stand-in for an internal of Google Mobile Ads (a client paired with its executor), which can't be had here.
package P783.P883.p383.p378;

import java.util.concurrent.Executor;

/** Pairs a client with the executor its calls run on; nothing here reads them, so none is kept. */
public class v72<T> {
    public v72(yt1 client, Executor executor) {
    }
}
