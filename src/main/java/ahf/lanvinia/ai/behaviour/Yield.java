package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitCollection;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.math.MathUtils;

/**
 * An agent's yield.
 */
public final strictfp class Yield {
	
	/** The agent. */
	public final SteerableUnit agent;
	
	/** The agent, under the name the planners read it by. */
	public final SteerableUnit unit;
	
	/** The proportions. */
	public final Proportions proportions;
	
	/** The cached yield value. */
	private float cachedYield = -1f;
	
	/**
	 * Instantiates a new yield.
	 *
	 * @param agent the agent
	 * @param proportions the proportions
	 */
	public Yield (SteerableUnit agent, Proportions proportions) {
		this.agent = agent;
		this.unit = agent;
		this.proportions = proportions;
	}
	
	/*
	 * 
	 * Query
	 * 
	 */

	/**
	 * Tells if this Yield claims a share of given unit type and the agent's army contains it.
	 *
	 * @param unit the unit
	 * @return true if the unit type is claimed and present
	 */
	public final boolean isProducible (UnitType unit) {
		Army army = agent.getBody();
		ArmyRole role = agent.getRole();
		// The index comes from the agent's role, so shares must follow that role's index order.
		// A share of zero or less rejects the unit type before the army is checked.
		return proportions.shares[role.indexOf(unit)] > 0 && army.contains(unit);
	}

	/**
	 * The total output you'd get if you were to apply this Yield to the agent.
	 *
	 * @return total yield
	 */
	public final float totalYield() {
		float total = 0;
		Army army = agent.getBody();
		ArmyRole role = agent.getRole();
		Country country = agent.getCountry();
		for (UnitType unit : role.units()) {
			float claim = proportions.shares[role.indexOf(unit)];
			if (claim <= 0)
				continue;
			
			// The count is rounded from army count times share. For example, 7 units at share 0.5
			// give round(3.5) = 4. Counts that round to 0 add nothing.
			int count = MathUtils.round(army.countOf(unit) * claim);
			if (count <= 0)
				continue;
			
			total += count * unit.attackFor(country);
			total += count * unit.defenseFor(country);
			total += count * unit.arpenFor(country);
		}
		return total;
	}

	/**
	 * Total yield divided by the agent's stacked height, computed once and cached.
	 *
	 * @return the normalized yield
	 */
	public final float normalizedYield () {
		// -1 marks "not computed yet". A negative result is recomputed on every call. Once cached,
		// later army changes are not reflected. A stacked height of 0 gives an infinite or NaN
		// float rather than an exception.
		if (cachedYield < 0) 
			cachedYield = totalYield() / agent.getStackedHeight();
		return cachedYield;
	}
	
	/**
	 * Apply this yield to a mutable UnitCollection.
	 *
	 * @param target the target collection
	 */
	public final void applyYield (UnitCollection target) {
		Army ecosystem = this.agent.getBody();
		ArmyRole role = this.agent.getRole();
		for (UnitType unit : role.units()) {
			float controlled = proportions.shares[role.indexOf(unit)];
			if (controlled <= 0)
				continue;
			// Same rounding as totalYield, so the units added match the units counted there.
			int count = MathUtils.round(ecosystem.countOf(unit) * controlled);
			if (count <= 0)
				continue;
			
			target.add(unit, count);
		}
	}
	
	/*
	 * 
	 * The names the planners call these by
	 * 
	 */
	
	/** Same as {@link #isProducible(UnitType)}. */
	public final boolean includes (UnitType unit) {
		return isProducible(unit);
	}
	
	/** Same as {@link #totalYield()}. */
	public final float weight () {
		return totalYield();
	}
	
	/** Same as {@link #normalizedYield()}. */
	public final float getWeight () {
		return normalizedYield();
	}
	
	/** Same as {@link #applyYield(UnitCollection)}. */
	public final void addTo (UnitCollection target) {
		applyYield(target);
	}
	
	/*
	 * 
	 * To String
	 * 
	 */
	
	/**
	 * To string.
	 *
	 * @return string representation
	 */
	@Override
	public final String toString() {
		return agent + proportions.toString();
	}
	
}
