// Stand-in for an internal of Google Mobile Ads (a client paired with its executor), which can't be had here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

/** Pairs a client with the executor its calls run on; nothing here reads them, so none is kept. */
public class ClientExecutorPair<T> {
    public ClientExecutorPair(AdClient client, Executor executor) {
    }
}
