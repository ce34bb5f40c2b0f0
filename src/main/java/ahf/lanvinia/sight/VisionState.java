package ahf.lanvinia.sight;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

/**
 * States of a {@link SquadVision}. The machine only advances when the unit is blinded (moved,
 * placed, or its relations changed), so each state does its work in update.
 */
enum VisionState implements State<SquadVision> {

	/**
	 * Not yet registered: the first update registers the unit's own keys and starts scanning.
	 */
	INIT {
		@Override
		public void update(SquadVision vision) {
			vision.enter();
			vision.machine.changeState(SCAN);
		}
	},

	/**
	 * Registered: follows the country under the unit and the units in sight. The first scan runs
	 * on entering, so a new unit sees and is seen before it first moves.
	 */
	SCAN {
		@Override
		public void enter(SquadVision vision) {
			vision.scan();
		}

		@Override
		public void update(SquadVision vision) {
			vision.updateTile();
			vision.scan();
		}
	},

	/**
	 * Leaving the game: the next update drops the unit's keys once and ends in BLINDED.
	 */
	BLIND {
		@Override
		public void update(SquadVision vision) {
			vision.exit();
			vision.machine.changeState(BLINDED);
		}
	},

	/**
	 * Final: nothing is registered any more.
	 */
	BLINDED;

	@Override
	public void enter(SquadVision vision) {
	}

	@Override
	public void update(SquadVision vision) {
	}

	@Override
	public void exit(SquadVision vision) {
	}

	@Override
	public boolean onMessage(SquadVision vision, Telegram telegram) {
		return false;
	}
}
