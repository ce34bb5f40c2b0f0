/*
 * Tabulates ln(x) and 1/x at x = 1 + i/logTableSize, giving logTableSize evenly spaced points that
 * start at 1 and stop one step short of 2.
 */
package ahf.gdx.math;

final class LogTables {
    
    static final double[] logTable;
    private static double[] logBase;
    static final double[] logInvTable;
    static {
        logTable = new double[MathConstants.logTableSize];
        logBase = new double[MathConstants.logTableSize];
        logInvTable = new double[MathConstants.logTableSize];
        final double invFactor = 1.0/MathConstants.logTableSize;
        for (int i=0;i<MathConstants.logTableSize;i++) {
            // With 4096 entries, i=2048 gives x=1.5, log about 0.405 and inverse about 0.667.
            final double x = 1.0 + i*invFactor;
            logTable[i] = StrictMath.log(x);
            logBase[i] = x;
            logInvTable[i] = 1.0/x;
        }
    }
    
}
