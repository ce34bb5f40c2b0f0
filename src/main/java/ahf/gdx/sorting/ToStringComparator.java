/*
 * Orders objects by lexicographic comparison of their toString() texts; null arguments throw
 * NullPointerException.
 */
package ahf.gdx.sorting;

import java.util.Comparator;

final strictfp class ToStringComparator <T>
                implements Comparator <T>
{
  @Override
  final public int
  compare (Object pO1, Object pO2)
  {
    return pO1.toString().compareTo(pO2.toString());
  }
}
