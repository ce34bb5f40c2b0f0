/*
 * Reverses the ascending weight comparison by swapping operands, so heavier items sort first.
 */
package ahf.gdx.sorting;

public interface DescendingWeighted
       extends    AscendingWeighted
{
  @Override
  default int
  compareTo (Object pObject)
  {
    return compareWeight((AscendingWeighted)pObject);
  }

  @Override
  default int
  compareWeight (AscendingWeighted pOther)
  {
    return Double.compare(pOther.getWeight(),
                          getWeight());
  }
}
