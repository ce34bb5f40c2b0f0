package ahf.gdx.math;

/**
 * A moving average over the last ten samples.
 */
public final class MovingAverage {

  private float[] samples;
  private  int    count = 0, index;
  private float   sum;
  private float   average = 0f;

  /**
   * Constructor. The buffer always holds ten samples; the argument is not used.
   */
  public MovingAverage(int size) {
    samples  = new float[10];
  }

  private MovingAverage() {}
  
  /**
   * Adds a new sample and calculates the new average
   */
  public final void addSample(float sample) {
    // count stops at ten, so during warm-up the average divides only by the samples seen so far;
    // after 3 samples it is sum/3.
    if (count < samples.length)
        ++count;

    // Subtract the oldest number to remove it from the total
    sum -= samples[index];

    // Replace the oldest with the newest
    samples[index++] = sample;

    sum += sample;

    // Wrap the index around if needed
    if (index > samples.length - 1)
        index = 0;

    average = sum / count;
  }
  
  /**
   * returns the current average
   */
  public final float getAverage() {
    return average;
  }
}
