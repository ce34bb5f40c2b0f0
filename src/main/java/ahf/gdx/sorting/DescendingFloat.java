/*
 * Reverses the ascending float comparison by swapping operands, so larger values sort first.
 */
package ahf.gdx.sorting;

public interface DescendingFloat
       extends    AscendingFloat
{
  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingFloat)pObject);
  }

  @Override
  default int
  compareValue (AscendingFloat pOther)
  {
    return Float.compare(pOther.getValue(),
                         getValue());
  }
}
