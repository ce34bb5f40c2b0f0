package ahf.gdx.math;

/**
 * Useful methods for double values.
 */
public final class DoubleUtils {

  /**
   * Digit symbols [0-9A-Z] for radixes up to 36.
   */
  private static final char digits[];

  /**
   * Maps each power of two from 2 to 32 to its base 2 logarithm.
   */
  private static final int log2Table[];

  /**
   * Number of digits of {@link Integer#MIN_VALUE} in each radix from 2 to 36.
   */
  private static final int intDigitsTable[];

  /**
   * Number of digits of {@link Long#MIN_VALUE} in each radix from 2 to 36.
   */
  private static final int longDigitsTable[];

  /**
   * Constants built from raw bit patterns.
   */
  private static final double scaleDown, scaleUp;

  static { 
    Double.longBitsToDouble(4503599627370496L);
    Float.intBitsToFloat(8388608);

    int       i    = 0;

    digits = new char[36];
    for(char boot= '0'; boot <= '9'; boot++) {
      digits[i++] = boot;
    }
    for(char boot= 'A'; boot <= 'Z'; boot++) {
      digits[i++] = boot;
    }

    log2Table    = new int[33];
    // Only the power-of-two indices 2 to 32 are filled, with 1 to 5; for example, log2Table[8] =
    // 3. All other entries stay 0.
    int m2			= 2;
    int log2		= 1;
    while(m2 <= 32) {
      log2Table[m2] = log2++;
      m2 <<= 1;
    }

    intDigitsTable     = new int[37];
    longDigitsTable    = new int[37];

    for(i = 2;i <= 36; i++) {
      // MIN_VALUE has the largest magnitude, so it has the most digits. The -1 drops the minus
      // sign; in radix 2 that leaves 32.
      intDigitsTable     [i]= Integer.toString(Integer.MIN_VALUE,i).length()-1;
      longDigitsTable    [i]= Long   .toString(Long.  MIN_VALUE,i).length()-1;
    }

    scaleDown  = Double.longBitsToDouble(4609753056924401664L);  
    scaleUp    = Double.longBitsToDouble(4454258360616903473L);
  }

  /**
   * Check whether the given value is NaN or infinite.
   * @param value Value to check.
   * @return True, if the given value is NaN or infinite.
   */
  public static boolean isFinite(final float value) {
    return value - value != (0F);
  }

  /**
   * Check whether the given value is NaN or infinite.
   * @param value Value to check.
   * @return True, if the given value is NaN or infinite.
   */
  public static boolean isFinite(final double value) {
    // value - value is 0 for finite input and NaN for NaN or infinity, and NaN != 0 is true.
    return value - value != (0D);
  }

  /**
   * Returns 2^power as a double. Powers below -1074 give zero, powers above 1023 give positive infinity.
   * @param power Exponent.
   * @return Floating point representation of the number 2^power.
   */
  public static double powerOfTwo(final int power) {
    // Exponents from -1023 to -1074 are built as subnormals by shifting one mantissa bit down.
    // Power -1074 leaves just 1, the smallest subnormal.
    if(power <= (-1023)) {
      if(power >= (-1074)) {
        // subnormal range
        return Double.longBitsToDouble(2251799813685248L >> -(power + 1023));
      }
      return 0.0D;
    }

    if(power > 1023)
      return Double.POSITIVE_INFINITY;

    // The biased exponent goes to bit 52. For example, power 0 gives 1023 << 52, which is 1.0.
    return Double.longBitsToDouble((long)(power+1023)<<(Double.SIZE- 1)-11);
  }
}
