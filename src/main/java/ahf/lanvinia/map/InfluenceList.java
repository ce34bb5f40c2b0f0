/*
 * Keeps an ordered set of country cells stamped with the engine turn; cachedView flags every cell
 * dirty at most once per turn, and createView returns the stamped turn.
 */
package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.gdx.collect.OrderedSet;

public final strictfp class InfluenceList extends OrderedSet<CountryCell> {

	private int version;
	private int lastVersion;

	final void produce() {
		this.version = GameApp.engine.getTurn();
	}

	/** Marks every cell dirty once per new event bus version */
	public final void cachedView() {
		final int curVersion = GameApp.engine.getTurn();
		// A turn not above lastVersion returns early, so with lastVersion 5 and turn 5 nothing is
		// flagged again.
		if (this.lastVersion >= curVersion) {
			return;
		}
		this.lastVersion = curVersion;
		this.version = curVersion;
		for (int i = 0; i < this.size(); i++) {
			this.get(i).dirty = true;
		}
	}

	public final int createView() {
		return this.version;
	}
}
