/*
 * Base for one-shot actions that fire with a given probability and write that probability first,
 * so each subclass calls super.send before appending its own fields.
 */
package ahf.lanvinia.country;

import ahf.gdx.math.Rng;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.MessageWriter;

import java.io.IOException;

public abstract strictfp class ChanceAction implements MessageWriter {

	private final float amount;

	protected ChanceAction(float chance) {
		this.amount = chance;
	}

	@Override
	public void send(DataWriter writer) throws IOException {
		writer.writeFloat(amount);
	}

	/**
	 * Runs apply only when Rng.nextChance(amount) comes out true, and returns which of the two
	 * happened.
	 */
	public boolean tryApply() {
		if (Rng.nextChance(amount)) {
			apply();
			return true;
		}
		return false;
	}

	public abstract void apply();
}
