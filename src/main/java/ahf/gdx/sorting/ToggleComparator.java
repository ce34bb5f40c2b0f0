package ahf.gdx.sorting;

import java.util.Comparator;

/** A comparator whose sign can be toggled. */
public final strictfp class ToggleComparator <T>
                     implements Comparator <T>
{
  /** Comparator used by the no-argument constructor. */
  private final static ToStringComparator defaultComparator =
    new ToStringComparator <> ();

  /** The wrapped comparator object. */
  private Comparator <T> comparator;

  /** Whether or not the order is reversed. */
  private boolean reversed;


  /** Base constructor. */
  public
  ToggleComparator ()
  {
    super();

    // This constructor leaves reversed false, so ordering starts ascending by toString text.
    this.comparator = defaultComparator;
  }

  /** Wraps the given comparator. */
  public
  ToggleComparator (Comparator <T> pComparator,
                    boolean        pReverse)
  {
    super();

    this.comparator = pComparator;

    // The order starts reversed only when pReverse is set.
    this.reversed = pReverse;
  }

  /** Sets the base comparator. */
  public final void
  setComparator (Comparator <T> pBaseComparator)
  {
    this.comparator = pBaseComparator;
  }

  /** Toggles the ascending/descending order. */
  public final void
  toggleOrder ()
  {
    // Each call flips the order in place and affects every later comparison.
    this.reversed = (! this.reversed);
  }

  /** Returns the sorting order. */
  public final boolean
  isReversed ()
  {
    return this.reversed;
  }

  /** The comparator method. */
  @Override
  public final int
  compare (T pO1, T pO2)
  {
    if (this.reversed)
    {
      // Swapping the arguments rather than negating the result avoids overflow when the wrapped
      // comparator returns Integer.MIN_VALUE.
      return this.comparator.compare(pO2, pO1);
    }
    else
    {
      return this.comparator.compare(pO1, pO2);
    }
  }
}
