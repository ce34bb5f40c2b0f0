/*
 * The lifecycle of one tutorial step. Only update must be implemented; enter and exit do nothing,
 * and skipping is refused unless overridden.
 */
package ahf.lanvinia.graphics.ui.tutorial;

public interface TutorialStep {
    default void onEnter() {
    }

    default void onExit() {
    }

    boolean update();

    default boolean isSkippable() {
        return false;
    }
}
