package ahf.gdx.math;

/**
 * Alternative implementations of some {@link Math} functions that use lookup tables and bit manipulation, with slightly less accuracy.<br>
 * All methods are static.<br>
 * The flags of {@link MathConstants} select the implementation: if 'useJdk' is set, the functions delegate to {@link Math}. The log, log10
 * and sqrt functions also delegate when 'useFastLog' or 'useFastSqrt' is not set.
 */
public final class FastMath extends MathConstants {

  /**
   * Fixed once at class initialization; every method tests these before any other work.
   */
  private static final boolean useNativeMath  = useJdk;
  private static final boolean useFastLog2    = useFastLog;
  private static final boolean useFastSqrt2   = useFastSqrt;

  /**
   * Return the base e raised to the given power, using lookup tables and a polynomial approximation.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If the argument is NaN, the result is NaN.
   *   <li>If the argument is above the table range, the result is positive infinity.
   *   <li>If the argument is below the table range, the result is positive zero.
   * </ul>
   * 
   * Delegates to {@link Math#exp(double)} if 'useJdk' is set.
   * 
   * @param value The value to compute the exp() of.
   * @return The exponential of the given value.
   */
  public static double exp(double value) {
    if (useNativeMath) 
      return Math.exp(value);
    
    // Values above expMax return before the lookup, so tmp2 stays inside expIntTable.
    if (value > expMax)
      return Double.POSITIVE_INFINITY;
    
    // Below expMin the result underflows to zero.
    if (value < expMin)
      return (value != value) ? Double.NaN : 0;
      
    // tmp is the value in table steps, truncated toward zero. Its high bits give the integer part
    // and its low bits give the fraction step.
    int tmp = (int) (value * expTableDivisor); 
    // Shift right by logTableBits, rounding toward zero
    int tmp2 = (tmp>=0 ? tmp>>logTableBits : -(-tmp>>logTableBits));
    // Subtracting expMin moves the lowest integer part to index 0.
    double pow = ExpTables.expIntTable[tmp2 - (int) expMin];
    // k keeps the sign of tmp. Adding expHalfSize below turns it into a non-negative index.
    int k = tmp - (tmp2 << logTableBits);
    // y is the part of value not covered by tmp2 and the k-th table step. It is small enough for
    // the short series for e^y.
    double y = value - tmp2 - k * (1.0D/expTableDivisor);
    // polynomial approximation
    return pow*(ExpTables.expFracTable[k + expHalfSize]*(1 + y*(1 + y*(0.5 + y*(1/6d + y*(1/24d))))));
  }

  /**
   * Return an approximation of e raised to the given power, built directly from the high bits of a double. This is much less accurate
   * than {@link #exp(double)}.
   * 
   * Delegates to {@link Math#exp(double)} if 'useJdk' is set.
   * 
   * @param value The value to compute the exp() of.
   * @return The approximated exponential of the given value.
   */
  public static double fastExp(double value) {
    if (useNativeMath) 
      return Math.exp(value);
    
    // The (int) cast maps NaN to 0 and clamps out-of-range products to the int limits.
    int tmp = (int) (value * 1512775.3952D + 1072648122.2D);  
    
    // The int becomes the upper 32 bits of the double (sign, exponent, top of mantissa); the lower
    // 32 bits stay zero.
    return Double.longBitsToDouble(((long) tmp) << 32);
  }

  /**
   * Return the natural logarithm of the given value, using lookup tables and a polynomial correction.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If the argument is NaN or less than zero, the result is NaN.
   *   <li>If the argument is positive infinity, the result is positive infinity.
   *   <li>If the argument is positive zero or negative zero, the result is negative infinity.
   * </ul>
   * 
   * Delegates to {@link Math#log(double)} if 'useJdk' is set or 'useFastLog' is not set.
   * 
   * @param value A value.
   * @return The natural logarithm of the given value.
   */
  public static double log(double value) {
    if (useNativeMath || !useFastLog2) 
      return Math.log(value);
    
    // A single negated test catches NaN, zeros and negatives. Both +0.0 and -0.0 equal 0.0 and
    // give negative infinity; the rest give NaN.
    if (!(value > 0.0D)) return (value == 0.0D) ? Double.NEGATIVE_INFINITY : Double.NaN;
    // Infinity is returned before its bits are decoded.
    if (value == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;

    double x = value;
    double fx = 0.0D;
  
    if (x > 0.95D) {
      // Near 1, ln x = 2·artanh((x-1)/(x+1)). This avoids cancellation between exp·ln2 and the
      // table value, which are of similar size and opposite sign here.
      if (x < 1.14D) {
        // series in (x-1)/(x+1) near x=1
        double y = (x-1) / (x+1); 
        double y2 = y*y;
        return y * (2 + y2 * (2/3d + y2 * (2/5d + y2 * (2/7d + y2 * (2/9d + y2 * (2/11d))))));
      } 
    } else {
      // Small inputs are multiplied by pow2Pos52, and fx = -52·ln2 takes that factor back out. The
      // bits are then read from a value with a normal exponent.
      if (x < minNormal) {
        fx = -52.0D * MathConstants.ln2; 
        x *= pow2Pos52; 
      }
    }
    
    long tmp = Double.doubleToRawLongBits(x);   
    // Unbiased exponent from the high word; the sign bit is zero because x > 0. For example, 8.0
    // has high word 0x40200000, and >> 20 gives 0x402 = 1026, so exp = 3.
    int exp = ((int)(tmp >> 32)>>20) - 0x3ff;
    // table index from the highest mantissa bits
    int index = (int) (tmp >> 32) << 12 >>> (32 - sqrtTableBits);
    
    // Scaling by bitsToPow2(-exp) leaves the mantissa. Multiplying by the inverse table entry
    // leaves y close to zero, so a cubic series for ln(1+y) is enough.
    double y = x * bitsToPow2(-exp) * LogTables.logInvTable[index] - 1.0D;
    // The result is the sum of the small-input offset, the exponent part, the table log and
    // ln(1+y).
    return fx + exp*MathConstants.ln2 + (LogTables.logTable[index] + y*(1-y*(0.5d-y*(1/3d))));
  }

  /**
   * Return an approximation of the natural logarithm of the given value, using only a lookup table. This is less accurate than
   * {@link #log(double)}.
   * 
   * Delegates to {@link Math#log(double)} if 'useJdk' is set.
   * 
   * @param value A value.
   * @return The approximated natural logarithm of the given value.
   */
  public static double fastLog(double value) {
    if (useNativeMath) 
      return Math.log(value);
    
    double x = value;
    double fx = 0.0D;
    
    // Between 0.87 and 1.16, only the first series term 2(x-1)/(x+1) is used.
    if (x > 0.87D) {
      if (x < 1.16D)
        return 2 * (x-1) / (x+1);
    } else {
      if (x < minNormal) {
        fx = -52.0D * MathConstants.ln2; 
        x *= pow2Pos52; 
      }
    }
    
    long tmp = Double.doubleToRawLongBits(x);   
    int exp = ((int)(tmp >> 32)>>20) - 0x3ff;
    int index = (int) (tmp >> 32) << 12 >>> (32 - sqrtTableBits);

    // Same decoding as log(), without the correction term for the remainder.
    return fx + exp*MathConstants.ln2 + LogTables.logTable[index];
  }

  /**
   * Return the base 10 logarithm of the given value, computed from {@link #log(double)}.
   * 
   * Delegates to {@link Math#log10(double)} if 'useJdk' is set or 'useFastLog' is not set.
   * 
   * @param value A value.
   * @return The logarithm base 10 of the given value.
   */
  public static double log10(double value) {
    if (useNativeMath || !useFastLog2) 
      return Math.log10(value);
    
    // log10(x) = ln(x) / ln(10).
    return log(value) * MathConstants.invLn10;
  }

  /**
   * Return the natural logarithm of 1 plus the given value.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If the argument is NaN or less than negative one, the result is NaN.
   *   <li>If the argument is positive infinity, the result is positive infinity.
   *   <li>If the argument is negative one, the result is negative infinity.
   * </ul>
   * 
   * Delegates to {@link Math#log1p(double)} if 'useJdk' is set.
   * 
   * @param value A value.
   * @return The natural logarithm of 1 plus the given value.
   */
  public static double log1p(double value) {
    if (useNativeMath) 
      return Math.log1p(value);
    
    // NaN and values at or below -1 fail this test and reach the final return.
    if (value > -1.0D) {
      if (value == Double.POSITIVE_INFINITY)
        return Double.POSITIVE_INFINITY;
      
      double onePlus = value + 1.0D;
      
      // If 1+value rounds to 1, value is so small that log1p(value) equals value to double
      // precision.
      if (onePlus == 1.0D)
        return value;
      
      // y = value/(value+2) equals (x-1)/(x+1) for x = 1+value. It is formed without onePlus, so
      // the rounding of onePlus does not enter.
      if (Math.abs(value) < 0.15D) {
        double y = value / (value + 2.0D);
        double y2 = y*y;
        return y * (2 + y2*(2/3d + y2*(2/5d + y2*(2/7d + y2*(2/9d + y2*(2/11d))))));
      }
      
      long tmp = Double.doubleToRawLongBits(onePlus);
      // The mask clears the sign bit; onePlus is positive here anyway.
      int exp = ((int)(tmp >> 32) & 0x7fffffff) >> 20;
      exp -= 0x3ff;
      int index = (int) (tmp >> 32) << 12 >>> (32 - sqrtTableBits);
      
      // Note that only the highest bits are used
      double y = onePlus * bitsToPow2(-exp) * LogTables.logInvTable[index] - 1.0D;
      // The last term adds back the rounding lost in onePlus. ln(1+v) ≈ ln(onePlus) + (v -
      // (onePlus-1))/onePlus.
      return exp*MathConstants.ln2 + LogTables.logTable[index] + (y*(1-y*(0.5d-y*(1/3d))) + (value-(onePlus-1.0D))/onePlus);
    }
    
    return (value == -1.0D) ? Double.NEGATIVE_INFINITY : Double.NaN;
  }

  /**
   * Returns the value of first argument raised to the power of the second argument, computed as exp(y * log(x)).
   * 
   * <p><b>Special Cases:</b>
   * <ul>
   *   <li>If (y == 0D) then 1D is returned, even if x is a NaN.</li>
   *   <li>If (y == 1D) then x is returned, even if x is a NaN.</li>
   *   <li>If (x &lt; 0D) and y is not an integer, then NaN is returned.</li>
   * </ul>
   * 
   * Delegates to {@link Math#pow(double, double)} if 'useJdk' is set.
   * 
   * @param x Base value.
   * @param y Exponent value.
   * @return The first argument raised to the power of the second argument.
   */
  public static double pow(double x, double y) {
    if (useNativeMath) 
      return Math.pow(x, y);     
    
    // Both exponent checks come before any test on x, so a NaN base still gives 1 or x.
    if (y == 0D) return 1D;
    if (y == 1D) return x;
    
    // A NaN base fails this test and falls through to exp(y*log(x)).
    if (x <= 0D) {
      // 1: y is even (or too large to be odd), -1: y is odd, 0: y is not an integer
      int yType;
      // From 2^53 upward every double is an even integer.
      if (Math.abs(y) >= pow2Pos52*2) {
        yType = 1;
      } else if (Math.abs(y) <= 2147483647D) {
        int intY = (int) y;
        yType = (y == intY) ? (((intY & 1) == 0) ? 1 : -1) : 0;
      } else {
        // Between the int range and 2^53 the long cast is exact for integral y.
        long longY = (long) y;
        if (y == longY) {
          yType = ((longY & 1L) == 0L) ? 1 : -1;
        } else {
          // NaN fails both magnitude tests and arrives here. (long) NaN is 0, so NaN first fails
          // the integer test.
          if (y != y) 
            return Double.NaN;
          yType = 0;
        }
      }

      // This covers both zeros. With a negative odd y, 1/x gives an infinity with the sign of the
      // zero. With a positive odd y, x is returned with its sign.
      if (x == 0D) {
        if (y < 0D) 
          return (yType < 0) ? 1 / x : Double.POSITIVE_INFINITY;
        return (yType < 0) ? x : 0D;
      }
      
      // An odd exponent keeps the negative sign; an even one gives a positive result.
      if (x == Double.NEGATIVE_INFINITY) {
        if (yType < 0) 
          return (y < 0D) ? -0D : Double.NEGATIVE_INFINITY;
        return (y < 0D) ? 0D : Double.POSITIVE_INFINITY;
      }
      
      // A finite negative base with a non-integral exponent has no real result.
      if (yType == 0) 
        return Double.NaN;
      
      // pow(x, y) = (-1)^y * exp(y * ln(-x)) for x < 0 and integer y
      return yType*exp(y*log(-x));
    }
    
    // Positive and NaN bases.
    return exp(y*log(x));
  }

  /**
   * Returns an approximation of the first argument raised to the power of the second argument, computed as exp(y * fastLog(x)).
   * 
   * Delegates to {@link Math#pow(double, double)} if 'useJdk' is set.
   * 
   * @param x Base value.
   * @param y Exponent value.
   * @return The first argument raised to the power of the second argument.
   */
  public static double fastPow(double x, double y) {
    if (useNativeMath) 
      return Math.pow(x, y);
    
    // No special cases here. It combines the full exp() with the table-only fastLog().
    return exp(y * fastLog(x));
  }

  /**
   * Return the square of the given value.
   * @param value A value.
   * @return The square of the given value.
   */
  public static float square(float value) {
    return value * value; 
  }

  /**
   * Return the square of the given value.
   * @param value A value.
   * @return The square of the given value.
   */
  public static double square(double value) {
    return value * value;
  }

  /**
   * Return the cube of the given value. The cube of a negative value is also negative.
   * @param value A value.
   * @return The cube of the given value.
   */
  public static float cube(float value) {
    return value * value * value;
  }

  /**
   * Return the cube of the given value. The cube of a negative value is also negative.
   * @param value A value.
   * @return The cube of the given value.
   */
  public static double cube(double value) {
    return value * value * value;
  }

  /**
   * Return the square root of the given value, using a table estimate refined by three correction steps.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If the argument is less than zero, the result is NaN.
   *   <li>If the argument is positive infinity, the result is positive infinity.
   *   <li>If the argument is positive zero or negative zero, the result is the argument.
   * </ul>
   * 
   * Delegates to {@link Math#sqrt(double)} if 'useJdk' is set or 'useFastSqrt' is not set.
   * 
   * @param value A value.
   * @return An approximation to the square root of the given value.
   */
  public static double sqrt(double value) {
    if (useNativeMath || !useFastSqrt2) 
      return Math.sqrt(value);
    // Negative inputs give NaN. Zero is returned as is, so -0.0 keeps its sign.
    if (value <= 0D) return value<0D ? Double.NaN : value;
    if (value == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;
    
    // The steps solve y² = value/4, so the result is doubled. For example, value 16 gives quarter
    // 4, y 2 and result 4.
    double scale = 2.0D;
        
    // Small values are scaled by 2^52 and the result by 2^-26, because sqrt(2^52) = 2^26.
    if (value < minNormal) { 
      scale *= pow2Neg26;
      value *= pow2Pos52; 
    }
        
    long tmp = Double.doubleToRawLongBits(value);
    // Adding 1074 makes the exponent index non-negative for every exponent the bits can hold.
    int exp = ((int)(tmp >> 32)>>20) - 0x3ff + 1074;
    int index = (int) (tmp >> 32) << 12 >>> (32 - cbrtTableBits);   

    // The estimate is the scale entry for the exponent times the root entry for the mantissa.
    double root = SqrtTables.sqrtScale[exp]*SqrtTables.sqrtRoot[index];
    double invRoot = SqrtTables.sqrtInvScale[exp]*SqrtTables.sqrtInvRoot[index];
    double quarter = value*0.25D;
    // refine the table estimate three times
    double y = root + (quarter - root*root)*invRoot;
    // Each step adds (quarter - y²)·invRoot. This is a Newton-style correction with a fixed factor
    // from the tables.
    y += (quarter - y*y)*invRoot;
    
    return scale*(y + (quarter - y*y)*invRoot);
  }

  /**
   * Return a rough approximation of the square root of the given value, using a simple bit manipulation.
   * 
   * Delegates to {@link Math#sqrt(double)} if 'useJdk' is set.
   * 
   * @param value A value.
   * @return An approximation to the square root of the given value.
   */
  public static double fastSqrt(double value) {
    if (useNativeMath) 
      return Math.sqrt(value);

    long tmp = Double.doubleToRawLongBits(value);
    // Halving the raw bit pattern roughly halves the exponent, which approximates a square root.
    tmp += 4606859074900000000L;
    tmp >>>= 1; 
    return Double.longBitsToDouble(tmp);
  }

  /**
   * Returns the cube root of the given value, using a table estimate refined by three correction steps.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If the argument is infinite, then the result is infinite of the same sign.
   *   <li>If the argument is zero, then the result is a zero of the same sign.
   * </ul>
   * 
   * Delegates to {@link Math#cbrt(double)} if 'useJdk' is set.
   * 
   * @param value A value.
   * @return An approximation to the cube root of the given value.
   */
  public static double cbrt(double value) {
    if (useNativeMath) 
      return Math.cbrt(value);
    
    double scale = 2.0D;
    
    // The sign is moved into scale and the cube root of the magnitude is computed. -0.0 fails this
    // test and is returned by the zero check below.
    if (value < 0D) {
      if (value == Double.NEGATIVE_INFINITY)
        return Double.NEGATIVE_INFINITY;
      
      scale = -scale;
      value = -value; 
      
      // The value is scaled by 2^52·2^26 = 2^78 and the result by 2^-26, because the cube root of
      // 2^78 is 2^26.
      if (value < minNormal) { 
        scale *= pow2Neg26;
        value *= pow2Pos52 * pow2Pos26; 
      }
    } else {
      if (value >= Double.POSITIVE_INFINITY)
        return value;
      
      if (value < minNormal) { 
        if (value == 0D) return value;
  
        scale *= pow2Neg26;
        value *= pow2Pos52 * pow2Pos26; 
      }
    }
    
    long tmp = Double.doubleToRawLongBits(value);
    int exp  = ((int)(tmp >> 32)>>20) - 0x3ff + 1074;
    int index = (int) (tmp >> 32) << 12 >>> (32 - cbrtTableBits);

    double root = CbrtTables.cbrtScale[exp]*CbrtTables.cbrtRoot[index];
    double invRoot = CbrtTables.cbrtInvScale[exp]*CbrtTables.cbrtInvRoot[index];
    // The steps solve y³ = value/8, so the result is doubled. For example, value 27 gives eighth
    // 3.375, y 1.5 and result 3.
    double eighth = value*0.125D;
    // refine the table estimate three times
    double y = root + (eighth - root*root*root)*invRoot;
    y += (eighth - y*y*y)*invRoot;
    
    return scale*(y + (eighth - y*y*y)*invRoot);
  }

  /**
   * Returns sqrt(x<sup>2</sup>+y<sup>2</sup>), scaling the arguments to avoid intermediate overflow or underflow.
   * 
   * <p><b>Special cases:</b>
   * <ul>
   *   <li>If either argument is infinite, then the result is positive infinity.
   *   <li>If either argument is NaN and neither argument is infinite, then the result is NaN.
   * </ul>
   * 
   * Delegates to {@link Math#hypot(double, double)} if 'useJdk' is set.
   * 
   * @param x Argument.
   * @param y Argument.
   * @return sqrt(x<sup>2</sup>+y<sup>2</sup>).
   */
  public static double hypot(double x, double y) {
    if (useNativeMath)
      return Math.hypot(x, y);    
    
    // Get absolute values of arguments
    double p = Math.abs(x);
    double q = Math.abs(y);
    
    // Arrange arguments so that p is the larger one; unordered arguments mean NaN
    if (q > p) {
      double temp = p; p = q; q = temp;
    } else if (!(q <= p)) {
      // An infinite argument takes priority over NaN.
      if (p == Double.POSITIVE_INFINITY || q == Double.POSITIVE_INFINITY) 
        return Double.POSITIVE_INFINITY;
      return Double.NaN;
    }
    // q is negligible compared to p
    if (p - q == p)
      return p;
    
    double scale;
    // Large p is scaled down and tiny q scaled up before squaring, and scale applies the inverse
    // to the result. The squares then stay in range, and the result changes only by rounding.
    if (p > maxPow2Index) {
      q *= 1.0D / maxCbrtIndex;
      p *= 1.0D / maxCbrtIndex;
      scale = maxCbrtIndex;
    } else if (q < 1.0D / maxPow2Index) {
      q *= maxCbrtIndex;
      p *= maxCbrtIndex;
      scale = 1.0D / maxCbrtIndex;
    } else {
      scale = 1.0D;
    }

    // This uses FastMath.sqrt, so the sqrt flags apply here too.
    return scale * sqrt(q * q + p * p);
  }

  /**
   * Returns the greatest <code>int</code> that is less than or equal to <code>value</code>.
   *  
   * @param value Argument.
   * @return The greatest <code>int</code> that is less than or equal to <code>value</code>.
   */
  public static int floor(double value) {
    // The cast truncates toward zero, maps NaN to 0 and clamps to the int limits.
    int tmp = (int) value;
    // Negative non-integers need one less, so -2.5 gives -3 and -3.0 stays -3. The MIN_VALUE test
    // stops a clamped result from wrapping.
    return (value < 0) ? ((value == tmp) ? tmp : ((tmp == Integer.MIN_VALUE) ? tmp : tmp-1)) : tmp;  
  }

  /**
   * Check whether the given value is NaN or infinite.
   * @param value Value to check.
   * @return True, if the given value is NaN or infinite.
   */
  public static boolean isNotFinite(final float value) {
    return DoubleUtils.isFinite(value);
  }

  /**
   * Check whether the given value is NaN or infinite.
   * @param value Value to check.
   * @return True, if the given value is NaN or infinite.
   */
  public static boolean isNotFinite(final double value) {
    return DoubleUtils.isFinite(value);
  }

  /**
   * Returns a value with a magnitude equal to the magnitude of the first value and with the sign of the second argument.
   * @param magnitude Number which magnitude is used.
   * @param sign Number which sign is used.
   * @return Value with a magnitude equal to the magnitude of the first value and with the sign of the second argument.
   */
  public static double copySign(final double magnitude, final double sign) {
    // The raw sign bit comes from sign (even for NaN) and all other bits from magnitude.
    return Double.longBitsToDouble((Double.doubleToRawLongBits(sign) & (1L<<63)) | (Double.doubleToRawLongBits(magnitude) & (~(1L<<63))));
  }
}
