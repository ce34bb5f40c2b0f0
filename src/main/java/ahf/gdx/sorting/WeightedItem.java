package ahf.gdx.sorting;

/** An ordered element in a set, with a given weight. */
public final strictfp class WeightedItem <T>
       implements DescendingWeighted
{
  /** The contained value. */
  private T value;

  /** The weight of this element. Note: mutable. */
  private double weight;

  /** Base constructor. Value and weight remain unset. */
  public
  WeightedItem ()
  {
    super();
  }

  /** Base constructor. Weight will be initialized to 0. */
  public
  WeightedItem (T pValue)
  {
    super();

    // Weight stays 0.0, the default for a double field, until setWeight is called.
    this.value = pValue;
  }

  /** Creates an item with the given value and weight. */
  public
  WeightedItem (T pValue, double pWeight)
  {
    super();

    this.value  = pValue;

    this.weight = pWeight;
  }

  /** Returns the weight. Required for methods that order elements. */
  @Override
  public final double
  getWeight ()
  {
    // Through DescendingWeighted, the larger weight sorts first.
    return this.weight;
  }

  /** Sets the weight. */
  public final void
  setWeight (double pWeight)
  {
    // Items order by this weight, so changing it while an item sits in a sorted collection leaves
    // that collection's order stale.
    this.weight = pWeight;
  }

  /** Returns the contained value. */
  public final T
  getValue ()
  {
    return this.value;
  }
}
