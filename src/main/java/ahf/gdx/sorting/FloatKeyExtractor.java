package ahf.gdx.sorting;

/** For use with a {@link Comparator}. */
public interface FloatKeyExtractor <T>
{
  /**
   * Called on both arguments of every comparison that descendingByFloat makes.
   */
  public float
  apply (T pObject);
}
