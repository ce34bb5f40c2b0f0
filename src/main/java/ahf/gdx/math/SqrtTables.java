/*
 * Precomputes square-root lookup tables. sqrtScale and sqrtInvScale are indexed by binary exponent
 * -1074 to 1023 at an offset of 1074, and hold half of 2^(i/2) and 1/2^(i/2). sqrtRoot and
 * sqrtInvRoot are indexed by the top sqrtTableBits mantissa bits, and hold square roots of values
 * in [1,2) and their reciprocals. Slot 0 of both mantissa tables is exactly 1.
 */
package ahf.gdx.math;

final class SqrtTables {
    
    static final double[] sqrtScale, sqrtRoot, sqrtInvScale, sqrtInvRoot;
    static {
        sqrtScale = new double[2098];
        sqrtRoot = new double[MathConstants.sqrtTableSize];
        sqrtInvScale = new double[2098];
        sqrtInvRoot = new double[MathConstants.sqrtTableSize];
        for (int i=-1074;i<=1023;i++) {
            final double xp = StrictMath.pow(2.0, i*0.5);
            sqrtScale[i + 1074] = xp*0.5;
            sqrtInvScale[i + 1074] = 1.0/xp;
        }
        sqrtRoot[0] = 1.0;
        sqrtInvRoot[0] = 1.0;
        long mantissaMask = 0x3ff0000000000000L | (4503599627370495L >> MathConstants.sqrtTableBits);
        for (int i=1;i<MathConstants.sqrtTableSize;i++) {
            // With 12 bits the mask keeps the 40 low mantissa bits set, so i=1 yields the largest
            // double below 1 + 1/4096.
            long mantissaBits = mantissaMask | (long)(i-1)<<(52 - MathConstants.sqrtTableBits);
            final double xp = StrictMath.sqrt(Double.longBitsToDouble(mantissaBits));
            sqrtRoot[i] = xp;
            sqrtInvRoot[i] = 1.0/xp;
        }
    }
    
}
