/*
 * Gives implementers an ascending natural order by int value; compareTo casts its argument, so
 * other types throw ClassCastException.
 */
package ahf.gdx.sorting;

public interface AscendingInt extends Comparable
{
  int getValue ();

  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingInt)pObject);
  }

  default int
  compareValue (AscendingInt pOther)
  {
    return Integer.compare(getValue(),
                           pOther.getValue());
  }
}
