/*
 * Reverses the ascending long comparison by swapping operands, so larger values sort first.
 */
package ahf.gdx.sorting;

public interface DescendingLong
       extends    AscendingLong
{
  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingLong)pObject);
  }

  @Override
  default int
  compareValue (AscendingLong pOther)
  {
    return Long.compare(pOther.getValue(),
                        getValue());
  }
}
