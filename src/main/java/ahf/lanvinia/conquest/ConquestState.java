package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

/**
 * States of a {@link ConquestSnapshot}, advanced once per tick by {@link ConquestSnapshot#update()}.
 * A snapshot that gains tiles goes back to ACTIVE; once it is headless and its dependencies are
 * ready it waits in EXECUTE, and when it has stayed unchanged long enough it is handed to the
 * {@link ConquestExecutor}, which recomputes the province figures and detaches it.
 */
enum ConquestState implements State<ConquestSnapshot> {

	/**
	 * Taking tiles; tries to start the execution each tick.
	 */
	ACTIVE {
		@Override
		public void update(ConquestSnapshot snapshot) {
			snapshot.tryExecute();
		}
	},

	/**
	 * Global state of a snapshot no occupation drives (new, loaded or deactivated); only such
	 * snapshots execute.
	 */
	HEADLESS,

	/**
	 * Waiting for the territory to settle before the recompute is queued.
	 */
	EXECUTE {
		@Override
		public void update(ConquestSnapshot snapshot) {
			if (snapshot.isStale(GameApp.engine.getTurn())) {
				// The state changes first: a headless game detaches the snapshot at once, and
				// detach only acts on an executing snapshot.
				snapshot.stateMachine.changeState(EXECUTING);
				GameApp.unitWorld.getConquestExecutor().submit(snapshot);
			}
		}
	},

	/**
	 * Queued on the executor; detach resets the snapshot when the results are in.
	 */
	EXECUTING;

	@Override
	public void enter(ConquestSnapshot snapshot) {
	}

	@Override
	public void update(ConquestSnapshot snapshot) {
	}

	@Override
	public void exit(ConquestSnapshot snapshot) {
	}

	@Override
	public boolean onMessage(ConquestSnapshot snapshot, Telegram telegram) {
		return false;
	}
}
