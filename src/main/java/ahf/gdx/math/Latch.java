package ahf.gdx.math;

/**
 * Wrapper class for the state of a latch.
 */
public final strictfp class Latch {

  private boolean set;

  protected final Latch reset() {
    this.set = false;
    
    return this;
  }

  /**
   * The value is not stored; only the set flag changes.
   */
  protected final Latch latch(final double value) {
    this.set = true;   
    
    return this;
  }
  
  public final boolean getSet() {
    return this.set;
  }
}
