package ahf.lanvinia.tech;

import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.gdx.core.Flag;
import ahf.gdx.math.op.BasicOperator;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.math.MathUtils;

/**
 * A Tech to be unlocked.
 */
public final strictfp class Research {
	
	/** The index. */
	private final int index;
	
	/** The tech. */
	private final Tech tech;
	
	/** The techmods applied by this Research for all related stats. */
	private final TechModifier[] effects;
	
	/** Research progress. [0.0 to 1.0] */
	private float progress;
	
	/** The tech tree */
	private TechTree tree;
	
	/**
	 * Instantiates research attached to given tree.
	 *
	 * @param tree the tree
	 * @param index the index in its array
	 * @param tech the tech
	 */
	Research (TechTree tree, int index, Tech tech) {
		this.tree = tree;
		this.index = index;
		this.tech = tech;
		this.effects = new TechModifier[tech.getEffects().length];
		int i = 0;
		for (TechBonus bonus : tech.getEffects()) {
			// Each effect registers a modifier in the tree's stack for its stat. Its value stays 0
			// until setProgress runs.
			this.effects[i++] = new TechModifier(tree.statValues.get(bonus.getStat()), bonus);
		}
	}
	
	/**
	 * The index identifying this Tech upon its TechTree array.
	 *
	 * @return the index
	 */
	public final int getIndex () {
		return this.index;
	}

	/**
	 * Sets the progress.
	 * 
	 * Fires the research published update event.
	 *
	 * @param amount the amount
	 */
	final void setProgress (float amount) {
		this.progress = MathUtils.clamp(amount, 0f, 1f);
		for (TechModifier effect : this.effects) {
			// All effects are refreshed and an event is published even when progress did not
			// change.
			effect.updateValue(this.progress);
		} Channels.researchChanged.publish(this);
	}
	
	/**
	 * The Tech corresponding to this Research.
	 *
	 * @return the tech
	 */
	public final Tech getTech () {
		return this.tech;
	}
	
	/**
	 * Cost to go from current progress to given progress.
	 *
	 * @param tarProgress the tar progress
	 * @return the cost to
	 */
	public final float costTo (float tarProgress) {
		// Negative when tarProgress is below current progress. canAdvanceTo rejects that case.
		return costAt(tarProgress) - currentCost();
	}
	
	/**
	 * The modifiers applied by this research.
	 *
	 * @return the effects
	 */
	public final TechModifier[] getEffects () {
		return this.effects;
	}
	
	/**
	 * Tries to advance to given research progress using current Population balance.
	 *
	 * @param tarProgress the progress to aim for
	 * @return the flag from canAdvanceTo
	 */
	public final synchronized Flag advanceTo (float tarProgress) {
		Flag error = canAdvanceTo(tarProgress);
		// Any failing flag is returned as is, and nothing is charged.
		if (!error.isFlag()) 
			return error;
		// Must be computed before setProgress, because costTo subtracts the cost at the old
		// progress.
		float cost = costTo(tarProgress);
		Country country = this.tree.country;
		country.getEconomy().applyToResearch(cost, BasicOperator.SUB);
		setProgress(tarProgress);
		// The branch total grows by the amount paid, which counts toward hasSpentEnough for other
		// techs in the same branch.
		this.tree.spent.put(this.tech.getBranch(), Double.valueOf(this.tree.spent.get(this.tech.getBranch()).doubleValue() + cost));
		// setProgress has already published, so each successful advance publishes twice.
		Channels.researchChanged.publish(this);
		return error;
	}
	
	/**
	 * The current research accumulated. [0.0 - 1.0]
	 *
	 * @return the progress
	 */
	public final float getProgress () {
		return this.progress;
	}
	
	/**
	 * Checks if you can research up to given target.
	 * 
	 * Returns flag matching disabling condition.
	 *
	 * @param tarProgress the progress to aim for
	 * @return the flag
	 */
	public final Flag canAdvanceTo (float tarProgress) {
		// Refused when already complete, when the target is not above current progress, or when
		// branch spending is below base cost. Only after those checks is affordability tested.
		return isComplete() || tarProgress <= getProgress() || !hasSpentEnough() ? Flag.FALSE : checkAffordable(tarProgress);
	}
	
	/**
	 * Researched completely?
	 *
	 * @return true, if complete
	 */
	public final boolean isComplete () {
		return getProgress() >= 1f;
	}
	
	/**
	 * Level research cost at the specified ratio.
	 * [0.0 - 1.0]
	 *
	 * @param ratio the ratio of completion
	 * @return the research points required to go from 0 to this ratio
	 */
	private float costAt (float ratio) {
		float cost = this.tech.scaleCost(ratio);
		if (!this.tech.isAvailable())
			return cost;
		// Scaled by the country's research cost factor for this Tech's branch.
		Branch branch = this.tech.getBranch();
		// The mask selects the branch bit: MILITARY 1, ECONOMIC 2, SOCIAL 4. For example,
		// costGrowth 100 at ratio 0.5 with multiplier 1.2 gives 50 * (2 - 1.2) = 40. Unavailable
		// techs skip this scaling.
		return cost * (2f - Attribute.RESEARCH_COST.valueFor(tree.country, 1 << branch.ordinal()));
	}
	
	/**
	 * Research cost to unlock current level.
	 *
	 * @return the research cost
	 */
	private float currentCost () {
		return costAt(this.progress);
	}
	
	/**
	 * Cost to go to the next level.
	 *
	 * @return the research points required to go from current level to next
	 */
	public final float nextCost () {
		// For example, with 4 levels the step is 0.25, so from 0.5 this prices the move to 0.75.
		return costAt(this.progress + this.tech.getLevelStep()) - currentCost();
	}
	
	/**
	 * Tries to go to next research level.
	 *
	 * @return the resulting flag
	 */
	public final Flag advanceOneStep () {
		return advanceTo(this.progress + this.tech.getLevelStep());
	}
	
	/**
	 * Returns check result for affording research to target progress.
	 *
	 * @param tarProgress the target
	 * @return Flag.TRUE or the not enough research flag
	 */
	private Flag checkAffordable (float tarProgress) {
		return this.tree.country.getEconomy().isResearchSufficient(costTo(tarProgress)) ? Flag.TRUE : TechTree.NOT_RESEARCHED;
	}

	/**
	 * Underlying Tech's remaining cost until it can be bought.
	 *
	 * @return the remaining cost, or 0 if can already be bought
	 */
	public final float remainingCost() {
		// For example, base cost 500 with 320 spent gives 180. The result is never below 0.
		return Math.max((float) (this.tech.getBaseCost() - this.tree.spent.get(this.tech.getBranch()).doubleValue()), 0f);
	}
	
	/**
	 * Checks if enough research has been accumulated to allow purchasing this Research.
	 *
	 * @return true, if enough research has been accumulated
	 */
	public final boolean hasSpentEnough () {
		// Written as "not greater", so spending exactly the base cost is enough.
		return !(this.tech.getBaseCost() > this.tree.spent.get(this.tech.getBranch()).doubleValue());
	}
	
	/**
	 * The country this Research belongs to.
	 *
	 * @return the game
	 */
	public final Country getGame () {
		return this.tree.country;
	}
	
	/**
	 * To string.
	 *
	 * @return a String representation of this.
	 */
	@Override
	public final String toString () {
		return new StringBuilder("[" + NumericLabel.formatPercent(this.progress) + "]" + this.tech.getName()).toString();
	}
	
}
