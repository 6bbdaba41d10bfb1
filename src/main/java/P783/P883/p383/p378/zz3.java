package P783.P883.p383.p378;

/**
 * Packs its flag bits into d once at construction; a() hands back the message passed in.
 */
public final class zz3 implements mz3 {
  public final nz3 a;
  public final String b;
  public final Object[] c;
  public final int d;

  public zz3(nz3 message, String info, Object[] objects) {
    this.a = message;
    this.b = info;
    this.c = objects;
    int position = 0;

    // Leading chars at or above 0xD800 each carry 13 more bits of the flags
    int firstChar = info.charAt(position++);
    if (firstChar < 0xD800) {
      d = firstChar;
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
      d = result | (c << shift);
    }
  }

  @Override
  public final nz3 a() {
    return a;
  }

  @Override
  public final int b() {
    // Bit 0 of d gives 1 when set, otherwise 2.
    return (d & 0x1) == 0x1 ? 1 : 2;
  }

  @Override
  public final boolean c() {
    return (d & 0x2) == 0x2;
  }
}
