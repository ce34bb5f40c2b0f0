/*
 * Holds the configuration flags and derived constants that the table classes read during their own
 * static initialization: powers of two, logarithm constants, range-reduction steps for trig
 * tables, exp bounds, and the bit widths and sizes of the exp, log, sqrt and cbrt tables. Flags
 * come from boolean system properties read once at class load, so they must be set before this
 * class first loads. When both JDK flags are true, every table bit width passes through strictCap
 * and drops to at most 2. Small helpers provide powers of two and floor division.
 */
package ahf.gdx.math;

/**
 * Constants and helpers shared by the fast math tables.
 * Some of them can be tuned with "jafama.*" system properties.
 */
abstract class MathConstants {
    
    /**
     * An absent property yields the default; a present one goes through Boolean.parseBoolean, so
     * any text other than "true" in any case yields false.
     */
    static final boolean useJdk = readFlag("jafama.usejdk", false);
    static final boolean useFastLog = readFlag("jafama.fastlog", false);
    static final boolean useFastSqrt = readFlag("jafama.fastsqrt", false);
    
    /**
     * Static initializers run in textual order, so this field must stay above the static block;
     * otherwise strictCap would read it as false.
     */
    private static boolean strictUseJdk = readFlag("jafama.strict.usejdk", false);
    
    static final double pow2Pos26;
    static final double pow2Neg26;
    private static double pow2Pos27;
    static final double pow2Pos52;
    static final double minNormal;
    static final double ln2;
    static final double invLn10;
    private static double invPio2;
    private static double pio2Hi;
    private static double pio2Lo;
    private static double twoPiHi;
    private static double twoPiLo;
    private static int sinCosTabSize;
    private static double sinCosDeltaHi;
    private static double sinCosDeltaLo;
    private static double sinCosIndexer;
    private static int tanTabSize;
    private static double tanMaxValueForTabs;
    private static double tanDeltaHi;
    private static double tanDeltaLo;
    private static double tanIndexer;
    private static double asinMaxValueForTabs;
    private static int asinTabSize;
    private static double asinDelta;
    private static double asinMaxValueForPowTabs;
    private static int asinPowTabSize;
    private static double atanMaxValueForTabs;
    private static int atanTabSize;
    private static double atanDelta;
    static final double expMax;
    static final double expMin;
    
    /**
     * Number of bits for the exp table.
     */
    private static int fastLogBits;
    
    static final int expTableSize;
    static final int expHalfSize;
    static final int expTableDivisor;
    static final int logTableBits;
    static final int logTableSizeBits;
    static final int logTableSize;
    static final int sqrtTableBits;
    static final int sqrtTableSize;
    static final int cbrtTableBits;
    static final int cbrtTableSize;
    static final double maxPow2Index;
    static final double maxCbrtIndex;
    
    static {
        // Some of the values below are computed but never stored.
        readFlag("jafama.strict.fastlog", true);
        readFlag("jafama.strict.fastsqrt", false);
        Double.longBitsToDouble(Double.doubleToRawLongBits(3.141592653589793) + 1L);
        DoubleUtils.powerOfTwo(23);
        DoubleUtils.powerOfTwo(24);
        DoubleUtils.powerOfTwo(-24);
        pow2Pos26 = DoubleUtils.powerOfTwo(26);
        pow2Neg26 = DoubleUtils.powerOfTwo(-26);
        pow2Pos27 = DoubleUtils.powerOfTwo(27);
        DoubleUtils.powerOfTwo(-27);
        DoubleUtils.powerOfTwo(-28);
        pow2Pos52 = DoubleUtils.powerOfTwo(52);
        DoubleUtils.powerOfTwo(-55);
        DoubleUtils.powerOfTwo(66);
        DoubleUtils.powerOfTwo(512);
        DoubleUtils.powerOfTwo(-512);
        // Only the lowest exponent bit is set, since 4503599627370496 is 2^52; the result is the
        // smallest positive normal double, equal to Double.MIN_NORMAL.
        minNormal = Double.longBitsToDouble(4503599627370496L);
        StrictMath.sqrt(2.0);
        ln2 = StrictMath.log(2.0);
        StrictMath.log(pow2Pos27);
        StrictMath.log(Double.MAX_VALUE);
        // Multiplying a natural log by this turns it into a base-10 log.
        invLn10 = 1.0 / StrictMath.log(10.0);
        Double.longBitsToDouble(Double.doubleToRawLongBits(60.0) - 1L);
        Double.longBitsToDouble(4609753056584663040L);
        Double.longBitsToDouble(4500296887714185216L);
        Double.longBitsToDouble(4393339057296375808L);
        Double.longBitsToDouble(4285399695318056960L);
        Double.longBitsToDouble(4174867106174599168L);
        Double.longBitsToDouble(4069606033725587456L);
        
        // 2/PI, and PI/2 split into a high and a low part
        invPio2 = Double.longBitsToDouble(4603909380684499075L);
        pio2Hi = Double.longBitsToDouble(4609753056924401664L);
        pio2Lo = Double.longBitsToDouble(4454258360616903473L);
        // Multiplying by 4 only shifts the exponent, so the high/low split of 2π keeps the same
        // precision as the π/2 pair.
        twoPiHi = 4.0 * pio2Hi;
        twoPiLo = 4.0 * pio2Lo;
        StrictMath.pow(2.0, 19.0);
        
        // sin and cos
        sinCosTabSize = (1 << strictCap(11)) + 1;
        sinCosDeltaHi = twoPiHi / (sinCosTabSize - 1);
        sinCosDeltaLo = twoPiLo / (sinCosTabSize - 1);
        sinCosIndexer = 1.0 / (sinCosDeltaHi + sinCosDeltaLo);
        
        // tan
        tanTabSize = (1 << strictCap(12)) + 1;
        tanMaxValueForTabs = StrictMath.toRadians(77.0);
        tanDeltaHi = pio2Hi / (tanTabSize - 1);
        tanDeltaLo = pio2Lo / (tanTabSize - 1);
        tanIndexer = 1.0 / (tanDeltaHi + tanDeltaLo);
        
        // asin
        asinMaxValueForTabs = StrictMath.sin(StrictMath.toRadians(73.0));
        // 8193 entries spaced evenly over [0, sin 73°], so asinDelta is that bound divided by
        // 8192.
        asinTabSize = (1 << strictCap(13)) + 1;
        asinDelta = asinMaxValueForTabs / (asinTabSize - 1);
        asinMaxValueForPowTabs = StrictMath.sin(StrictMath.toRadians(88.6));
        asinPowTabSize = 0;
        Double.longBitsToDouble(4609753056924675352L);
        Double.longBitsToDouble(4364452196894661639L);
        Double.longBitsToDouble(4595172819793696085L);
        Double.longBitsToDouble(-4623835544539140227L);
        Double.longBitsToDouble(4596417465768494165L);
        Double.longBitsToDouble(-4637438604930937029L);
        Double.longBitsToDouble(4560439845004096136L);
        Double.longBitsToDouble(4540259411154564873L);
        Double.longBitsToDouble(-4610777653840302773L);
        Double.longBitsToDouble(4611733184086379208L);
        Double.longBitsToDouble(-4618997306433404583L);
        Double.longBitsToDouble(4590215604441354882L);
        
        // atan
        atanMaxValueForTabs = StrictMath.tan(StrictMath.toRadians(74.0));
        // 4097 entries spaced evenly over [0, tan 74°].
        atanTabSize = (1 << strictCap(12)) + 1;
        atanDelta = atanMaxValueForTabs / (atanTabSize - 1);
        Double.longBitsToDouble(4609753056924675352L);
        Double.longBitsToDouble(4364452196894661639L);
        Double.longBitsToDouble(4599676419421066509L);
        Double.longBitsToDouble(-4626998257160492092L);
        Double.longBitsToDouble(4594314991288484863L);
        Double.longBitsToDouble(-4630701217362536847L);
        Double.longBitsToDouble(4591215095208222830L);
        Double.longBitsToDouble(-4633165035261879699L);
        Double.longBitsToDouble(4589464229703073105L);
        Double.longBitsToDouble(-4634804155249132134L);
        Double.longBitsToDouble(4587333258118041067L);
        Double.longBitsToDouble(-4637946461342241745L);
        Double.longBitsToDouble(4580351289466214929L);
        
        // exp
        expMax = Double.longBitsToDouble(4649454530587146735L);
        expMin = Double.longBitsToDouble(-4573606559926636463L);
        // The exp table width, which also sets logTableBits one lower; with 11 bits, logTableBits
        // is 10.
        fastLogBits = strictCap(11);
        
        // table sizes
        expTableSize = (1<<fastLogBits)+1;
        expHalfSize = (expTableSize-1)/2;
        expTableDivisor = expHalfSize;
        logTableBits = fastLogBits-1;
        
        logTableSizeBits = strictCap(12);
        // With 12 bits the log, sqrt and cbrt tables each hold 4096 entries.
        logTableSize = 1 << logTableSizeBits;
        
        sqrtTableBits = strictCap(12);
        sqrtTableSize = 1 << sqrtTableBits;
        
        cbrtTableBits = strictCap(12);
        cbrtTableSize = 1 << cbrtTableBits;
        
        maxPow2Index = DoubleUtils.powerOfTwo(511);
        maxCbrtIndex = DoubleUtils.powerOfTwo(750);
    }
    
    /**
     * Returns 2 raised to the given power.
     */
    public static double pow2(int deg) {
        return DoubleUtils.powerOfTwo(deg);
    }
    
    /**
     * Returns 2^20 = 1048576 whatever log2Range is.
     */
    public static int fullRange(int log2Range) {
        return 1048576;
    }
    
    /**
     * Integer division rounding toward negative infinity.
     */
    public static int floorDiv(int a, int b) {
        // Java division truncates toward zero: -7/2 gives q=-3. The signs differ and -3*2 = -6 is
        // not -7, so q drops to -4, which is floor(-3.5). Exact quotients such as -6/2 = -3 are
        // left alone, and b=0 throws ArithmeticException.
        int q = a/b;
        if ((a ^ b) < 0) { // Different signs
            if (q*b != a) {
                q = q - 1;
            }
        }
        return q;
    }
    
    /**
     * Reads a boolean system property, or returns the default if it is not set.
     */
    private static boolean readFlag(String name, boolean _default) {
        String stringValue = System.getProperty(name);
        return ((stringValue != null) ? Boolean.parseBoolean(stringValue)
                : _default);
    }
    
    /**
     * Caps the table bits at 2 when both JDK flags are set.
     */
    private static int strictCap(int value) {
        // With both flags true, 11 becomes 2, which shrinks the sin/cos table to 5 entries.
        return useJdk && strictUseJdk ? Math.min(2, value) : value;
    }
    
    /**
     * Returns 2 raised to the given power, including subnormal results.
     */
    static double bitsToPow2(int b) {
        // For b in [-1074, 1023] the result is exactly 2^b. The normal branch puts b+1023 in the
        // exponent field, so b=0 gives 1.0. The subnormal branch shifts the 2^51 bit pattern:
        // b=-1023 shifts by 0 and gives 2^-1023, while b=-1074 shifts by 51 and leaves 1, which is
        // Double.MIN_VALUE.
        if (b <= -1023) { // Subnormal
            return Double.longBitsToDouble(2251799813685248L >> -(b + 1023));
        } else { // Normal
            return Double.longBitsToDouble((long)(b + 1023) << 52);
        }
    }
    
}
