package com.google.android.gms.internal.ads;

import com.google.protobuf.MessageLite;

/**
 * Packs its flag bits into flags once at construction; getDefaultInstance() hands back the message
 * passed in.
 */
public final class RawMessageInfo implements MessageInfo {
  public final MessageLite defaultInstance;
  public final String info;
  public final Object[] objects;
  public final int flags;

  public RawMessageInfo(MessageLite message, String info, Object[] objects) {
    this.defaultInstance = message;
    this.info = info;
    this.objects = objects;
    int position = 0;

    // Leading chars at or above 0xD800 each carry 13 more bits of the flags
    int firstChar = info.charAt(position++);
    if (firstChar < 0xD800) {
      flags = firstChar;
    } else {
      int result = firstChar & 0x1FFF;

      int shift = 13;
      char c;
      while ((c = info.charAt(position++)) >= 0xD800) {
        result |= (c & 0x1FFF) << shift;
        shift += 13;
      }
      // The first char below 0xD800 ends the run and fills the top bits: chars 0xE001, 0x0002 give
      // 1 | (2 << 13) = 0x4001.
      flags = result | (c << shift);
    }
  }

  @Override
  public final MessageLite getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final int getSyntax() {
    // Bit 0 of flags gives 1 (proto2) when set, otherwise 2 (proto3).
    return (flags & 0x1) == 0x1 ? 1 : 2;
  }

  @Override
  public final boolean isMessageSetWireFormat() {
    return (flags & 0x2) == 0x2;
  }
}
