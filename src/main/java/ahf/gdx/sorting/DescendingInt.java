/*
 * Reverses the ascending int comparison by swapping operands, so larger values sort first.
 */
package ahf.gdx.sorting;

public interface DescendingInt
       extends    AscendingInt
{
  @Override
  default int
  compareTo (Object pObject)
  {
    return compareValue((AscendingInt)pObject);
  }

  @Override
  default int
  compareValue (AscendingInt pOther)
  {
    return Integer.compare(pOther.getValue(),
                           getValue());
  }
}
