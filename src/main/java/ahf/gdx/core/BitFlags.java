/*
 * A mutable int bit set with chaining mutators, readable from a DataReader var-int; tests go
 * through BitMatch, and isSet uses BitMatch.AND.
 */
package ahf.gdx.core;

import ahf.gdx.serial.DataReader;

public final strictfp class BitFlags {
  private int bits;

  public BitFlags() {

  }

  private BitFlags(int bits) {
    this.bits = bits;
  }

  public BitFlags(DataReader r) {
    this(r.readVarInt(false));
  }

  public final BitFlags reset(int b) {
    this.bits = b;
    return this;
  }

  public final BitFlags remove(int b) {
    this.bits &= ~b;
    return this;
  }

  public final BitFlags add(int b) {
    this.bits |= b;
    return this;
  }

  public final int getBits() {
    return bits;
  }

  public final boolean isSet(int flags) {
    return BitMatch.AND.matches(this.bits, flags);
  }

  public final boolean check(int flags, BitMatch op) {
    return op.matches(this.bits, flags);
  }

  /**
   * Each constant maps to bit 1 << ordinal, so ordinal 3 tests 8; ordinals from 32 up wrap, since
   * Java masks int shift counts to five bits.
   */
  public final boolean isFlagSet(Enum<?> e) {
    return isSet(1 << e.ordinal());
  }

  /**
   * Returns 2 for true and 1 for false, that is bit 1 or bit 0.
   */
  public static int bitFor(boolean flag) {
    return 1 << (flag ? 1 : 0);
  }
}
