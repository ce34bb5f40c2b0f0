/*
 * Builds weighted recruitment plans for a country. planMilitaryPlanning gates the run by money,
 * queue length and a weighted personality check. fillPlans then weights each controllable unit
 * type and turns the budget into per-type counts. It adds one WeightedPlan per type whose count
 * reaches at least one whole units-per-thousand batch. The unitWeights field is reused across
 * calls, so the first loop must write each type's weight before the later loops read it.
 */
package ahf.lanvinia.ai.develop;

import app.lanvinia.GameApp;
import app.lanvinia.GeometryUtils;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.ai.goals.SortedPlanTask;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitCategory;
import ahf.lanvinia.army.UnitEnumEntry;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.gdx.action.Cost;
import ahf.gdx.core.TextNode;
import ahf.gdx.math.Accumulator;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.math.pred.Comparison;
import app.gdx.ui.NumericLabel;
import app.graph.task.SupplierLeafTask;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Plans for recruiting purpose
 *
 */
public final class RecruitmentPlanner extends SortedPlanTask {

	@Override
	protected final void fillPlans(Array branches, Object id) {
		GeometryUtils info = (GeometryUtils) id;
		// -- GUARD --
		if (planMilitaryPlanning(info) == false)
			return;
		// -- BUDGET --
		Country country = info.context;
		// Money in units of 1e6 scaled by the GDP ratio, at least 1; for example, 5e6 at ratio 1
		// gives 5. It scales the weight of infantry types.
		float godGiven = Math.max(1f, (float) (country.getEconomy().getMoney() / (1E06 * GameApp.rankings.getGdpRatio())));
		// Starts as 90% of money; it is later replaced by the number of weight-scaled batches the
		// country can afford.
		double budget = country.getEconomy().getMoney() * 0.9f;
		// -- GATHER WEIGHTS --
		double domestic = 0.0;
		// Counts the unit types whose weight ends up positive; strength sums those weights.
		int diplomatic = 0;
		double strength = 0f;
		// The stack holds existing units plus squads already being recruited, so queued troops
		// count toward each type's share.
		UnitStack stack = new UnitStack(country);
		stack.fill(country.getUnitRegistry().getUnits());
		stack.addFrom(country.getRecruitment().getSquads());
		ArmyRole filter = ArmyRole.CONTROLLABLE;
		unitWeights.setListener(context);
		for (int i = 0; i < filter.getEntries().size; i++) {
			// -- CONTEXT CONDITIONS --
			UnitEnumEntry unit = filter.getEntries().get(i);
			// -- DOMESTIC FACTOR --
			domestic += stack.countOf(unit.getUnitType());
			// -- STRENGTH VALUE --
			double value = unit.evaluate(country);
			// -- MINIMUM STRENGTH --
			if (value < 1.0 || stack.countOf(unit.getUnitType()) <= 0)
				value = 0;
			else {
				// exp turns the evaluation into a steep weight; for example, 2 gives about 7.39.
				// Non-infantry weights are then multiplied by proximity (at least 1), and infantry
				// weights by godGiven.
				value = FastMath.exp(value);
				if (!unit.getUnitType().getAttributes().isFlagSet(UnitCategory.INFANTRY))
					value *= Math.max(country.getMetrics().proximity.getValue(), 1f);
				else
					value *= godGiven;
				// -- CAP INFINITES --
				if (Double.isInfinite(value))
					value = Float.MAX_VALUE;
				// -- ZERO OUT NaN --
				if (Double.isNaN(value))
					value = 0f;
			}
			// The value is written even when it is 0, so a weight left by an earlier call does not
			// carry over for this entry.
			unitWeights.setOperand(unit.getUnitType(), value);
			// -- POPULATING BIAS --
			if (value > 0.0) {
				diplomatic++;
				strength += value;
			}
		}
		// -- SKIP --
		if (diplomatic == 0)
			return;
		// -- FLOOR BIAS --
		double MIN_LIMITS = strength * 0.1f;
		// -- RAW COST --
		double portionICost = 0;
		double portionITime = 0;
		for (int i = 0; i < filter.size(); i++) {
			// -- ARMY UNIT --
			UnitType unit = filter.unitAt(i);
			// -- ALLOCATION WEIGHT --
			float pow = (diplomatic == 1) ? (0f) : (domestic <= 0.0) ? (0f) : ((float) stack.countOf(unit)) / ((float) domestic);
			// -- REFINED WEIGHT --
			double value = Math.max(MIN_LIMITS, unitWeights.getOperand(unit));
			// Types that already make up much of the army weigh less; for example, 30 of 100 units
			// scales the weight by 0.7. pow is 0 when only one type has a positive weight.
			value *= 1f - pow;
			// Both sums weight each type's cost and training time by its refined weight, which is
			// floored at 10% of total strength.
			portionICost += unit.costFor(country) * value;
			portionITime += unit.trainTimeFor(country) * value;
		}
		// -- SKIP INSUFICIENT BUDGET --
		if (portionICost <= 0 || portionITime <= 0)
			return;
		// -- FORCE RECRUITMENT LIMITATION --
		budget = Math.min(budget / portionICost, 100.0f / portionITime);
		// -- ALLOCATE TO UNIT TYPES --
		int realExpense = 0;
		// The budget is now the smaller of the weighted cost batches that 90% of money can pay for
		// and 100 over the weighted training time.
		UnitStack recruits = new UnitStack(country);
		for (int i = 0; i < filter.size(); i++) {
			UnitType unit = filter.unitAt(i);
			// -- COMPANY COUNT --
			double portion = unitWeights.getOperand(unit);
			// The count is round(weight * budget) - 1, floored at 0; for example, weight 7.39 and
			// budget 0.5 give round(3.695) - 1 = 3. A zero-weight type gives -1, which is floored
			// to 0.
			int availability = Math.max(0, (MathUtils.round((float) (portion * budget)) - 1));
			recruits.setCount(unit, availability);
			realExpense += availability;
		}
		// -- EXECUTE --
		int total = realExpense;
		for (int i = 0; i < filter.size(); i++) {
			int available = recruits.countOf(filter.unitAt(i));
			// Integer division rounds down to a whole multiple of units per thousand; for example,
			// 2500 with 1000 per thousand gives 2000.
			int detached = available / filter.unitAt(i).getUnitsPerThousand() * filter.unitAt(i).getUnitsPerThousand();
			if (detached > 0) {
				// -- LOCAL WEIGHT --
				float value = ((float) detached) / (total);
				// The plan weight combines this type's share of all recruits with its existing
				// share of the army through CountryMetrics.ratio.
				value = (float) CountryMetrics.ratio(value, (domestic <= 0.0) ? (1f) : ((float) stack.countOf(filter.unitAt(i))) / ((float) domestic));
				// -- OPTIONAL LOG --
				if (context != null)
					context.log(filter.unitAt(i) + "=" + NumericLabel.formatNumber(value));
				// -- BUILD TASK --
				final Cost order = new Cost(filter.unitAt(i), detached);
				// The task captures a fixed order and recruits it only when the plan is run.
				Task<GeometryUtils> task = new SupplierLeafTask<>(() -> {
					country.getRecruitment().recruit(order);
					if (context != null)
						context.log("+" + NumericLabel.formatNumber(order.getAmount()) + " " + order.getKind());
					return Status.SUCCEEDED;
				});
				branches.add(new WeightedPlan(task, value, null));
				
			}
		}
		
	}

	/**
	 * Weights combine by multiplication; unitWeights holds one slot per unit type and is
	 * reused across calls.
	 */
	private final WeightBuilder<RecruitmentWeight> weights = new WeightBuilder<RecruitmentWeight>(RecruitmentWeight.class).setOperator(BasicOperator.MUL);
	/**
	 * Holds one slot per unit type.
	 */
	private final Accumulator unitWeights = new Accumulator(UnitType.count());

	/**
	 * Returns false when 90% of money is below 5e5 scaled by the GDP ratio, or when more than four
	 * items are queued. Otherwise it runs two passes over the weight builder. The first sets
	 * reference values with a Comparison.GREATER callback: 1 for most factors, 0 for invasion and
	 * crusade, and 1.1 for funding. The second supplies the country's actual values, and the
	 * evaluated latch decides the result.
	 */
	private final boolean planMilitaryPlanning(GeometryUtils info) {
		Country country = info.context;
		// -- BUDGET GUARDS --
		if (country.getEconomy().getMoney() * 0.9f < 500000.0 * GameApp.rankings.getGdpRatio() || country.getRecruitment().getQueue().size() > 4)
			return false;
		// Countries above 2.5e6 scaled by the GDP ratio skip the weighting check.
		if (country.getEconomy().getMoney() > 2.5E06 * GameApp.rankings.getGdpRatio())
			return true;
		// -- WEIGHTS --
		weights.addListener((TextNode) null).addFilter(country)
				.setWeight(RecruitmentWeight.THRIFTY, 1f)
				.setWeight(RecruitmentWeight.COWARDICE, 1f)
				.setWeight(RecruitmentWeight.DEFENSIVENESS, 1f)
				.setWeight(RecruitmentWeight.AGGRESIVENESS, 1f)
				.setWeight(RecruitmentWeight.JEOPARDY, 1f)
				.setWeight(RecruitmentWeight.MILITARY_POSITION, 1f)
				.setWeight(RecruitmentWeight.DIPLOMATIC_BALANCE, 1f)
				.setWeight(RecruitmentWeight.IS_INVADED, 0f)
				.setWeight(RecruitmentWeight.CRUSADE, 0f)
				.setWeight(RecruitmentWeight.MILITARY_FUNDING, 1.1f)
				.addCallback(Comparison.GREATER);
		//-- CONTEXT
		return weights.addListener(context)
				.setWeight(RecruitmentWeight.THRIFTY, Personality.THRIFTY.evaluate(country))
				.setWeight(RecruitmentWeight.COWARDICE, Personality.COWARDICE.evaluate(country))
				.setWeight(RecruitmentWeight.DEFENSIVENESS, Personality.DEFENSIVENESS.evaluate(country))
				.setWeight(RecruitmentWeight.AGGRESIVENESS, Personality.AGGRESIVENESS.evaluate(country))
				.setWeight(RecruitmentWeight.JEOPARDY, country.getMetrics().proximity.getValue())
				.setWeight(RecruitmentWeight.MILITARY_POSITION, country.getMetrics().rivalRatio.getValue())
				.setWeight(RecruitmentWeight.DIPLOMATIC_BALANCE, country.getMetrics().getRivalRatio())
				.setWeight(RecruitmentWeight.IS_INVADED, (country.getConquestState().getMembers().notEmpty() ? 1f : 0f))
				.setWeight(RecruitmentWeight.CRUSADE, country.getControl().claimsByOwner.size)
				.setWeight(RecruitmentWeight.MILITARY_FUNDING, country.getEconomy().getIncomeRatio() + 1.0)
				.tracker.evaluateLatch().getSet();
	}

}
