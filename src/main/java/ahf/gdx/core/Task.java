/*
 * Unit of work; returning false makes TaskQueue run it again, and returning true removes it.
 */
package ahf.gdx.core;

public interface Task {

	boolean execute();
}
