/*
 * Tabulates e^i for every integer from expMin to expMax, and e^y for y stepping across [-1, 1] in
 * steps of 1/expTableDivisor, all through StrictMath.
 */
package ahf.gdx.math;

final class ExpTables {
    
    static final double[] expIntTable;
    static final double[] expFracTable;
    private static double[] expFracNeg;
    static {
        // Inclusive of both ends; the casts truncate toward zero.
        expIntTable = new double[1 + (int)MathConstants.expMax - (int)MathConstants.expMin];
        expFracTable = new double[MathConstants.expTableSize];
        expFracNeg = new double[MathConstants.expTableSize];
        for (int i=(int)MathConstants.expMin;i<=(int)MathConstants.expMax;i++) {
            expIntTable[i-(int)MathConstants.expMin] = StrictMath.exp(i);
        }
        for (int i=0;i<MathConstants.expTableSize;i++) {
            // With 11 bits the table has 2049 entries and a divisor of 1024, so i=0 gives y=-1,
            // i=1024 gives 0 and i=2048 gives 1.
            final double y = -1.0 + ((double)i)/MathConstants.expTableDivisor;
            expFracTable[i] = StrictMath.exp(y);
            expFracNeg[i] = -StrictMath.expm1(-y);
        }
    }
}
