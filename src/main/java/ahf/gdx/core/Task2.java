package ahf.gdx.core;

public interface Task2 {

	/**
	 * Return true when finished; false keeps the task at the head for another attempt.
	 */
	boolean execute();
}
