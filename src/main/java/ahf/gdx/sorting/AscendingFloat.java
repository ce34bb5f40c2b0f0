/*
 * Gives implementers an ascending natural order by float value; compareTo casts its argument, so
 * other types throw ClassCastException.
 */
package ahf.gdx.sorting;

public interface AscendingFloat extends Comparable
{
  float getValue ();

  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingFloat)pObject);
  }

  default int
  compareValue (AscendingFloat pOther)
  {
    return Float.compare(getValue(),
                          pOther.getValue());
  }
}
