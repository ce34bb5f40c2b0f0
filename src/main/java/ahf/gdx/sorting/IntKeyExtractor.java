package ahf.gdx.sorting;

/** For use with a {@link Comparator}. */
public interface IntKeyExtractor <T>
{
  /**
   * Called on both arguments of every comparison that descendingByInt makes.
   */
  public int
  apply (T pObject);
}
