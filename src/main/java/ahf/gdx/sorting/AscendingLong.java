/*
 * Gives implementers an ascending natural order by long value; compareTo casts its argument, so
 * other types throw ClassCastException.
 */
package ahf.gdx.sorting;

public interface AscendingLong extends Comparable
{
  long getValue ();

  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingLong)pObject);
  }

  default int
  compareValue (AscendingLong pOther)
  {
    return Long.compare(getValue(),
                        pOther.getValue());
  }
}
