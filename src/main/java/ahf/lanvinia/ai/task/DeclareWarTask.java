/*
 * Brings an AI unit's country to war with a target country. The task ends as soon as the target is
 * inactive or already hostile; otherwise each run queues a war declaration on the unit world. If
 * war is not allowed and the unit's conquest shows no positive pressure at its origin, the task
 * hands over to a new AttackTask as its next task instead. An unreachable target ends the task
 * unless the unit's conquest action has neighbours or has not yet stalled three runs in a row.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.Conquest;
import ahf.lanvinia.conquest.FlowSpreader;
import ahf.lanvinia.diplomacy.ActionKind;
import app.lanvinia.GameApp;

public final strictfp
class DeclareWarTask extends UnitTask {

	private final Country target;
	private final boolean allowWar;
	private       int     patience = 3;

	public
	DeclareWarTask(Country target, boolean allowWar) {
		this(target, allowWar, NO_OP);
	}

	private
	DeclareWarTask(Country target, boolean allowWar, UnitTask parent) {
		super(parent);
		this.target = target;
		this.allowWar = allowWar;
	}

	@Override
	public final
	void run() {
		if (!target.isActive() || owner.getCountry().isHostile(target)) {
			returnToParent();
		} else if (!allowWar && !canDeclareWar(owner)) {
			setParent(new AttackTask(target));
		} else {
			// The declaration is handed to unitWorld.execute instead of running inline.
			if (!owner.getCountry().isHostile(target)) GameApp.unitWorld.execute(
				() -> ActionKind.DECLARE_WAR.resolveWithDelta(owner.getCountry(), target));
			if (owner.isReachable(target)) return;
			final FlowSpreader p;
			if ((p = owner.getAction()) != null &&
				p instanceof Conquest) {
				if (owner.hasNeighbors()) return;
				Conquest u = (Conquest) p;
				// give up after several checks without progress
				if (!owner.isReachable(target) && (1 - u.lossRatio() <= 0.01 || u.successRate() < 0.2f)) {
					// A run counts as stalled when the loss ratio is at least 0.99 or the success
					// rate is under 0.2. Any other run resets patience to 3, so only three stalled
					// runs in a row reach 0.
					patience--;
				} else patience = 3;
				if (patience <= 0) returnToParent();
			} else returnToParent();
		}
	}

	public static
	boolean canDeclareWar(SteerableUnit owner){
		final FlowSpreader p;
		if ((p = owner.getAction()) != null &&
			p instanceof Conquest) {
			if (((Conquest) p).getOccupation().pressureAt(
				p.getOriginX(), p.getOriginY()) > 0) return true;
			else return false;
		}
		else return true;
	}
}
