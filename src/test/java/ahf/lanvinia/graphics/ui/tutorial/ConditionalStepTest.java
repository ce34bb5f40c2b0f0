package ahf.lanvinia.graphics.ui.tutorial;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.event.BooleanRegistry;

import org.junit.jupiter.api.Test;

/** A tutorial step that waits for the player: its page read, a signal fired and a condition met. */
class ConditionalStepTest {

	@Test
	void aConditionalStepCompletesOnceThePageIsReadTheSignalFiredAndTheConditionHolds() {
		BooleanRegistry signal = new BooleanRegistry();
		boolean[] condition = {true};
		Runnable[] closePage = new Runnable[1];
		ConditionalStep step = new ConditionalStep(TutorialStage.SPLIT) {
			@Override
			protected void showPage(Runnable onClosed) {
				closePage[0] = onClosed;
			}
		}.when(() -> condition[0]).when(run -> signal.subscribeDirect(run));

		step.onEnter();
		signal.pruneDisposed();
		assertFalse(step.update(), "page still open");
		closePage[0].run();
		assertTrue(step.update());
		condition[0] = false;
		assertFalse(step.update(), "the condition is polled every frame");

		// Entering again waits for a new signal.
		step.onExit();
		condition[0] = true;
		step.onEnter();
		closePage[0].run();
		assertFalse(step.update(), "signal not fired since entering again");
		signal.pruneDisposed();
		assertTrue(step.update());
		step.onExit();
	}
}
