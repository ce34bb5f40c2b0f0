/*
 * Each constant wraps one DiplomaticAction instance and forwards every interface method to it, so
 * a constant can be passed wherever an action is expected. resolveInternal takes the same path as
 * resolveReverse. resolveWithDelta first asks the wrapped action for its delta, then resolves with
 * it.
 */
package ahf.lanvinia.diplomacy;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.diplomacy.action.AllianceAction;
import ahf.lanvinia.diplomacy.action.DeclareWarAction;
import ahf.lanvinia.diplomacy.action.IntimidationAction;
import ahf.lanvinia.diplomacy.action.PeaceTreatyAction;
import ahf.lanvinia.diplomacy.action.SubsidyAction;
import ahf.lanvinia.diplomacy.action.TradeWarAction;
import ahf.gdx.core.Flag;

public strictfp enum ActionKind implements DiplomaticAction {
	/**
	 * Subsidizes a country to support its economy.
	 */
	ECONOMIC_AID		(new SubsidyAction()),

	PUBLIC_IMPERTINENCE	(new IntimidationAction()),

	/**
	 * Trade embargo.
	 */
	TRADE_WAR			(new TradeWarAction()),

	/**
	 * Conquest.
	 */
	DECLARE_WAR			(new DeclareWarAction()),

	/**
	 * Alliance treaty.
	 */
	ALLIANCE_TREATY		(new AllianceAction()),

	/**
	 * Diplomacy; ceasefire.
	 */
	PEACE_TREATY		(new PeaceTreatyAction());

	/**
	 * Caches values() once, because each values() call returns a fresh copy; the array is shared,
	 * so a write to it is seen by every caller.
	 */
	public static ActionKind VALUES[] = ActionKind.values();

	/**
	 * Set once per constant in the constructor; every forwarding method below reads it.
	 */
	private DiplomaticAction action;

	private ActionKind(DiplomaticAction action){
		this.action = action;
	}

	/**
	 * Resolves exactly as resolveReverse does, through the wrapped action.
	 */
	@Override public final Flag resolveInternal(Country source, Country target, float delta) {
		return this.resolveReverse(source, target, delta);
	}

	@Override public final Flag resolveReverse(Country source, Country target, float delta) {
		return action.resolveReverse(source, target, delta);
	}

	/**
	 * For callers without a delta at hand: the wrapped action's computeDelta result goes straight
	 * into resolveReverse.
	 */
	public final Flag resolveWithDelta(Country source, Country target) {
		return this.resolveReverse(source, target, this.computeDelta(source, target));
	}

	@Override public final Flag checkBlocked(Country source, Country target, float delta) {
		return this.action.checkBlocked(source, target, delta);
	}

	@Override public final Flag checkAllowed(Country source, Country target, float delta) {
		return this.action.checkAllowed(source, target, delta);
	}

	@Override public final float computeDelta(Country source, Country target) {
		return this.action.computeDelta(source, target);
	}

	@Override public final float minRelation(Country source, Country target) {
		return this.action.minRelation(source, target);
	}

	@Override public final float maxRelation(Country source, Country target) {
		return this.action.maxRelation(source, target);
	}

	@Override public final boolean isReversed() {
		return this.action.isReversed();
	}

	@Override public final boolean isOneSided() {
		return this.action.isOneSided();
	}

	@Override public final double weight(Country a, Country b, float request) {
		return this.action.weight(a, b, request);
	}

	@Override public final StatType getSource() {
		return this.action.getSource();
	}
}
