package ahf.gdx.sorting;

/** For use with a {@link Comparator}. */
public interface LongKeyExtractor <T>
{
  /**
   * Called on both arguments of every comparison made through these factories.
   */
  public long
  apply (T pObject);
}
