/*
 * Gives implementers an ascending natural order by double weight; compareTo casts its argument, so
 * other types throw ClassCastException.
 */
package ahf.gdx.sorting;

public interface AscendingWeighted extends Comparable
{
  double getWeight ();

  @Override
  default int
  compareTo (Object pObject)
  {
    return compareWeight((AscendingWeighted)pObject);
  }

  default int
  compareWeight (AscendingWeighted pOther)
  {
    return Double.compare(getWeight(),
                          pOther.getWeight());
  }
}
