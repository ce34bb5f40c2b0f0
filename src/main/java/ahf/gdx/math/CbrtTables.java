/*
 * Precomputes cube-root lookup tables. One pair is indexed by binary exponent from -1074 to 1023
 * and holds half of 2^(i/3) and 4/3 divided by 2^(2i/3). The other pair is indexed by the top
 * cbrtTableBits mantissa bits and holds cube roots of values in [1,2) and their inverse squares.
 */
package ahf.gdx.math;

final class CbrtTables {
    
    static final double[] cbrtScale, cbrtRoot, cbrtInvScale, cbrtInvRoot;
    static {
        cbrtScale = new double[2098];
        cbrtRoot = new double[MathConstants.cbrtTableSize];
        cbrtInvScale = new double[2098];
        cbrtInvRoot = new double[MathConstants.cbrtTableSize];
        // The offset of 1074 maps exponent -1074 to slot 0 and exponent 1023 to slot 2097, hence
        // the length of 2098.
        for (int i=-1074;i<=1023;i++) {
            final double xp = StrictMath.pow(2.0, i*0.3333333333333333);
            cbrtScale[i + 1074] = xp*0.5;
            cbrtInvScale[i + 1074] = 1.3333333333333333/(xp*xp);
        }
        cbrtRoot[0] = 1.0;
        cbrtInvRoot[0] = 1.0;
        long mantissaMask = 0x3ff0000000000000L | (4503599627370495L >> MathConstants.cbrtTableBits);
        for (int i=1;i<MathConstants.cbrtTableSize;i++) {
            // Exponent bits of 1.0, mantissa index i-1 in the top bits, and all lower bits set;
            // with 12 bits, i=1 gives the largest double below 1 + 1/4096.
            long mantissaBits = mantissaMask | (long)(i-1)<<(52 - MathConstants.cbrtTableBits);
            final double xp = StrictMath.cbrt(Double.longBitsToDouble(mantissaBits));
            cbrtRoot[i] = xp;
            cbrtInvRoot[i] = 1.0/(xp*xp);
        }
    }
    
}
