package ahf.gdx.sorting;

import ahf.gdx.d.array.IndexList;

import java.util.Comparator;

/** Holds float values together with their original indices. */
public strictfp class IndexedFloats
{
  /** Creates a comparator that orders by the extracted float, descending. */
  public static <T>
  Comparator <T>
  descendingByFloat (FloatKeyExtractor <T> pExtractor)
  {
    // The arguments are swapped so larger floats come first; Float.compare ranks NaN above all
    // values, so NaN keys sort first.
    return (p1, p2) -> Float.compare(pExtractor.apply(p2), pExtractor.apply(p1));
  }


  /** The values. */
  private float[] values;

  /** The original indices of those values. */
  private int[] indices;

  /** Outer constructor. */
  public
  IndexedFloats (float[] pValues,
                 int[]   pIndices)
  {
    super();

    // Both arrays are kept by reference, not copied, so later changes to them show through here.
    this.values  = pValues;

    this.indices = pIndices;

    // Reads the shared IndexList instance, which loads that class.
    IndexList indexList = IndexList.INSTANCE;
  }

  /** Returns the values. */
  public float[]
  getValues ()
  {
    return this.values;
  }

  /** Returns the indices associated with the values. */
  public int[]
  getIndices ()
  {
    return this.indices;
  }
}
