// Stand-in for protobuf-lite's MessageInfo as shaded inside Google Mobile Ads (package-private in protobuf, so out of reach).
package com.google.android.gms.internal.ads;

import com.google.protobuf.MessageLite;

/** What a message's schema says: its default instance, its syntax (1 proto2, 2 proto3), message-set wire format. */
public interface MessageInfo {
    MessageLite getDefaultInstance();

    int getSyntax();

    boolean isMessageSetWireFormat();
}
