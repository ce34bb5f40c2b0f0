package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Ideology;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.ai.goals.PlanGroupTask;
import ahf.gdx.core.TextNode;

/**
 * Encompasses all behaviours - defend, attack and backup.
 */
public final strictfp class DefensePlanner extends PlanGroupTask<Blackboard> {
	/**
	 * Our defence root task.
	 */
	private DefenseBehaviour defenseTask;
	/**
	 * Our ally defence root task.
	 */
	private AllyDefenseTask allyTask;
	/**
	 * Our attack task, whatever style it is.
	 */
	private AttackBehaviour attackTask;
	/**
	 * For debugging.
	 */
	private TextNode context;
	/**
	 * The weight builder for the initial diff approach.
	 */
	private final WeightBuilder<Personality> countryWeights = new WeightBuilder<>(Personality.class);

	/**
	 * Creates a new planner. By default, it behaves as a defensive AI.
	 *
	 * @param ideology The ideology considered.
	 */
	public DefensePlanner(final Ideology ideology) {
		// The defence task is always added, so every planner can at least defend whatever the
		// ideology allows.
		configure(ideology);
	}

	/**
	 * Configures any options of this planner.
	 *
	 * @param ideology The ideology considered.
	 */
	public final strictfp void configure(final Ideology ideology) {
		// Clears earlier children so calling configure again does not stack duplicate tasks.
		reset();
		allyTask = null;
		attackTask = null;

		defenseTask = new DefenseBehaviour();
		addChildToTask(defenseTask);

		if (ideology.allowsAllyDefense()) {
			allyTask = new AllyDefenseTask();
			addChildToTask(allyTask);
		}

		// The two attack styles exclude each other; allowsAttack wins when both are allowed, so
		// only one attack task exists.
		if (ideology.allowsAttack()) {
			attackTask = new AttackBehaviour();
			addChildToTask(attackTask);
		} else if (ideology.allowsKnownAttack()) {
			attackTask = new AttackKnownBehaviour();
			addChildToTask(attackTask);
		}

		// Added last, after every plan-producing task.
		addChildToTask(new BehaviourTreeTask());

	}

	@Override
	public final strictfp void evaluate(final Blackboard datum) {
		/* Compute personality data */
		countryWeights.forCountry(datum.nation);
		// Logging happens only after visit has supplied a node; otherwise every log target below
		// is null.
		final TextNode personalityNode = context == null ? null : context.addChild("#Personality#");

		/* ===== Setup global weights ===== */
		countryWeights.withLog(personalityNode == null ? null : personalityNode.addChild("Defense"))
				.addWeight(Personality.AGGRESIVENESS, 2).addWeight(Personality.COWARDICE, 3)
				.addWeight(Personality.DEFENSIVENESS, 15).addWeight(Personality.PUBLIC_RELATIONS, 0)
				.addWeight(Personality.THRIFTY, 0).addConsumer(defenseTask::setWeight);

		if (allyTask != null) {
			// Ally defence rewards public relations and penalises aggressiveness, cowardice and
			// thrift, which pulls it away from the attack profile.
			countryWeights.withLog(personalityNode == null ? null : personalityNode.addChild("AllyDefense"))
					.addWeight(Personality.AGGRESIVENESS, -5).addWeight(Personality.COWARDICE, -5)
					.addWeight(Personality.DEFENSIVENESS, 5).addWeight(Personality.PUBLIC_RELATIONS, 10)
					.addWeight(Personality.THRIFTY, -3).addConsumer(allyTask::setWeight);
		}

		if (attackTask != null) {
			// Skipped when the ideology allowed no attack style at configure time.
			countryWeights.withLog(personalityNode == null ? null : personalityNode.addChild("Attack"))
					.addWeight(Personality.AGGRESIVENESS, 10).addWeight(Personality.COWARDICE, -5)
					.addWeight(Personality.DEFENSIVENESS, -5).addWeight(Personality.PUBLIC_RELATIONS, -3)
					.addWeight(Personality.THRIFTY, -2).addConsumer(attackTask::setWeight);
		}

		// Sorted only after every task has received its plans for this datum.
		children.sort();
		super.evaluate(datum);
	}

	@Override
	public final strictfp void visit(final TextNode nd) {
		// Only stores the node; logging starts on the next computeWeights.
		this.context = nd;
	}
}
