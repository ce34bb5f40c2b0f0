package ahf.gdx.math;

import it.unimi.dsi.fastutil.objects.ObjectIntMutablePair;

import com.badlogic.gdx.math.RandomXS128;

import java.util.Random;

/**
 * Class for all random related operations. Provides a reseedable RNG.
 */
public final strictfp class Rng {

  /**
   * Shared random, reseeded with the nano time.
   */
  private static final RandomXS128    fastRandom     = new RandomXS128();
  
  /**
   * Per-thread seeded random. The wrapping {@link ObjectIntMutablePair} holds the generator together with the
   * generation number it was seeded for.
   */
  private static volatile ThreadLocal<ObjectIntMutablePair<Random>> threadRandom;

  /**
   * Current static seed for reseedable random.
   */
  private static volatile long           seed; 
  
  /**
   * The generation counter is increased on each setSeed() operation.
   */
  private static volatile int            generation;

  /**
   * Sets the seed for the per-thread generators and starts a new generation.
   */
  public static void setSeed(final long seed) {
    // Created on the first setSeed(); until then getRandom() hands out the shared generator.
    if(threadRandom == null) {
      threadRandom = new ThreadLocal<>();
    }

    Rng.seed = seed;

    // A new generation makes every thread reseed on its next getRandom(), so all threads restart
    // from the same seed.
    generation++;
  }

  /**
   * Resets the static random state to some default.
   */
  public static void reset() {
    // Without threadRandom, getRandom() falls back to the shared generator.
    threadRandom = null;
    seed         = 0L;
    generation   = 0;
    
    fastRandom.setSeed(System.nanoTime());
  }

  /**
   * Returns a random long from the shared generator reseeded with the nano time.
   * @return Random long value.
   */
  public static long randomLong() {
    // Every call reseeds from the clock.
    fastRandom.setSeed(System.nanoTime() ^ fastRandom.nextLong());
    return fastRandom.nextLong();
  }

  /**
   * Returns a long from the shared generator reseeded with the static seed.
   * @return Random long value from the seeded static generator.
   */
  public static long seededLong() {
    // Every call reseeds with the same seed, so the result repeats until setSeed() changes it.
    fastRandom.setSeed(seed);
    return fastRandom.nextLong();
  }

  /**
   * Returns the {@link Random} object for the current thread, or the shared one if no seed has been set.
   * @return Random object.
   */
  public static Random getRandom() {
    if(threadRandom == null) 
      return fastRandom;
    // reseed the thread's generator when the generation has changed
    ObjectIntMutablePair<Random> p = threadRandom.get();
    // A generator is created on the first use in a thread, or replaced when a setSeed() call
    // followed the last use.
    final int gen = generation;
    if(p == null) 
      threadRandom.set(p= new ObjectIntMutablePair<Random>(new RandomXS128(Rng.seed), gen));
    else if(p.rightInt() != gen) {
      p.left(new RandomXS128(Rng.seed));
      p.right(gen);
    }

    return p.left();
  }
  
  /**
   * Returns a random value smaller or equal to b and greater or equal to 0.
   * @return Random value inside that range.
   */
  public static int nextIntUpTo(final int b) {
    // b is inclusive, so b must be at least 0. Integer.MAX_VALUE overflows to a negative bound,
    // which nextInt rejects.
    return getRandom().nextInt(b+ 1);
  }
  
  /**
   * Returns a random value smaller or equal to b and greater or equal to a.
   * @return Random value inside that range.
   */
  public static int nextIntRange(final int a, final int b) {
    // b - a + 1 must be positive, so a <= b and the span must fit in an int.
    return a + getRandom().nextInt(b-a+ 1);
  }
  
  /**
   * Returns a random boolean.
   * @return Random boolean.
   */
  public static boolean nextBoolean() {
    return getRandom().nextBoolean();
  }

  /**
   * Returns true with the given chance.
   * @param c Chance value between 0 and 1.
   * @return Random boolean.
   */
  public static boolean nextChance(final float c) {
    // nextFloat() is in [0, 1), so c <= 0 never succeeds and c >= 1 always does.
    return getRandom().nextFloat() < c;
  }
  
  /**
   * Returns a random float value.
   * @return Random float value.
   */
  public static float nextFloat() {
    return getRandom().nextFloat();
  }
  
  /**
   * Returns a random float value smaller than b and greater or equal to 0.
   * @return Random float value.
   */
  public static float nextFloatUpTo(final float b) {
    return getRandom().nextFloat()*b;
  }
  
  /**
   * Returns a random float value smaller than b and greater or equal to a.
   * @return Random float value.
   */
  public static float nextFloatRange(final float a, final float b) {
    return a + getRandom().nextFloat()*(b-a);
  }
  
  /**
   * Returns a random float value between -b..b.
   * @return Random float value.
   */
  public static float nextSymmetricFloat(final float b) {
    final Random r= getRandom();
    // The difference of two uniform values is triangular on (-1, 1) with its peak at 0.
    return (r.nextFloat() - r.nextFloat())*b;
  }

  /**
   * Return a value from the triangular distribution.
   * 
   * @param a Lower bound.
   * @param b Upper bound.
   * @param c Mode (a <= c <= b)
   * @return Random float value.
   */
  public static float nextTriangularFloat(final float a, final float b, final float c) {
    final float     rand = getRandom().nextFloat();
    float           var  = (b - a);
    float           val  = a;

    // This is the inverse CDF, where (c-a)/(b-a) is the probability of landing below the mode.
    if(rand <= (c - a)/var) {
      val += (float) FastMath.sqrt(rand* var*(c - a));
    }
    else {       
      val  = b - (float) FastMath.sqrt((1-rand)* var*(b - c));
    }

    return val;
  }

  /**
   * Gaussian value as supplied by java.util.Random, shifted and scaled.
   * @param average Mean of the distribution.
   * @param mitigator Standard deviation of the distribution.
   * @return Random double.
   */
  public static double gaussian(final double average, final double mitigator) {
    return average + getRandom().nextGaussian()*mitigator;
  }

  /**
   * Gaussian value as float.
   * @param average Mean of the distribution.
   * @param mitigator Standard deviation of the distribution.
   * @return Random float.
   */
  public static float nextGaussianFloat(final float average, final float mitigator) {
    return (float)gaussian(average, mitigator);
  }
}
