package ahf.lanvinia.diplomacy;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.gdx.core.Flag;

public interface DiplomaticAction {

	/**
	 * Failure: not enough liquidity.
	 */
	public static Flag NOT_ENOUGH_LIQUIDITY = new Flag(TextKey.not_enough_liquidity, false);

	/**
	 * Failure: at war.
	 */
	public static Flag AT_WAR = new Flag(TextKey.at_war, false);

	/**
	 * Failure: no commercial relations.
	 */
	public static Flag NO_COMMERCIAL_RELATIONS = new Flag(TextKey.no_commercial_relations, false);

	/**
	 * Failure: no diplomatic relations.
	 */
	public static Flag NO_DIPLOMATIC_RELATIONS = new Flag(TextKey.no_diplomatic_relations, false);

	/**
	 * Failure: already at war.
	 */
	public static Flag ALREADY_AT_WAR = new Flag(TextKey.already_at_war, false);

	/**
	 * Failure: already allied.
	 */
	public static Flag ALREADY_ALLIED = new Flag(TextKey.already_allied, false);

	/**
	 * Failure: not at war.
	 */
	public static Flag NOT_AT_WAR = new Flag(TextKey.not_at_war, false);

	/**
	 * Blocking is checked before restrictions. The first result whose isFlag() is false is
	 * returned as the failure.
	 */
	public default Flag resolve(Country a, Country b, float delta) {
		final Flag flag;
		if (!(flag = this.checkBlocked(a, b, delta)).isFlag()) {
			return flag;
		}
		return this.checkAllowed(a, b, delta);
	}

	/**
	 * Resolves the action with the given delta, limited to the delta still possible between both countries.
	 */
	public default Flag resolveReverse(Country A, Country B, float delta) {
		// The sign of delta is ignored and its size is capped by the room left. For example, delta
		// 30 at relation 80 in 0..100 gives 20; for a reversed action it gives -30.
		final float max = Math.abs(delta);
		delta = Math.min(max, Math.abs(computeDelta(A, B)));
		// When no room is left, this returns without running the block check.
		if (delta == 0) {
			return Flag.FALSE;
		}
		if (this.isReversed()) {
			// do it in reverse !
			delta = -delta;
		}
		final Flag blocked;
		if (!(blocked = this.checkBlocked(A, B, delta)).isFlag()) {
			return blocked;
		}
		return this.resolveInternal(A, B, delta);
	}

	Flag resolveInternal(Country A, Country B, float delta);

	/**
	 * Used to verify whether some kind of blocker prevents an action from being resolved at all.
	 * By default, does no blocker checkups.
	 */
	public default Flag checkBlocked(Country A, Country B, float delta) {
		return Flag.TRUE;
	}

	/**
	 * Used to verify whether some kind of restriction does not allow the action to be resolved with the provided delta.
	 */
	public default Flag checkAllowed(Country A, Country B, float delta) {
		return Flag.TRUE;
	}

	public default float computeDelta(Country A, Country B) {
		final float relation = GameApp.relations.getRelation(A, B);
		final float min = this.minRelation(A, B);
		final float max = this.maxRelation(A, B);
		// Outside [min, max] there is no room at all. Inside, the result is the signed distance to
		// the bound the action moves toward: relation 40 in 0..100 gives 60, or -40 when reversed.
		if (relation > max) {
			return 0;
		} else if (relation < min) {
			return 0;
		}
		if (this.isReversed()) {
			return min - relation;
		} else {
			return max - relation;
		}
	}

	public default float minRelation(Country A, Country B) {
		return 0;
	}

	public default float maxRelation(Country A, Country B) {
		return 100;
	}

	/**
	 * Whether the action moves the relation toward its minimum instead of its maximum.
	 */
	public default boolean isReversed() {
		return false;
	}

	public default boolean isOneSided() {
		return false;
	}

	public default double weight(Country a, Country b, float request) {
		return 0;
	}

	/**
	 * Weighs the action at the full remaining room.
	 */
	public default double weightFor(Country a, Country b) {
		return this.weight(a, b, computeDelta(a, b));
	}

	public default StatType getSource() {
		return null;
	}
}
