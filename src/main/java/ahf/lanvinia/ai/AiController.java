package ahf.lanvinia.ai;

import app.lanvinia.GameApp;
import app.lanvinia.GeometryUtils;
import ahf.lanvinia.ai.behaviour.Blackboard;
import ahf.lanvinia.ai.behaviour.DefensePlanner;
import ahf.lanvinia.ai.develop.AllianceRootTask;
import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.UiFlags;
import ahf.gdx.core.Outline;
import ahf.gdx.core.Visitor;
import ahf.gdx.math.Rng;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.badlogic.gdx.ai.btree.Task;

import java.io.IOException;

public final strictfp class AiController {

    /** Probability of an ideology change on each {@code step} call. */
    private static float stanceChance = .025f;
    /** Probability of picking a new neural network on each {@code step} call. */
    private static float stepChance = .0005f;
    /** Upper bound of the random expiry tick set by {@code init}. */
    private static int cooldownMax = 100;

    /** Country this controller is attached to. */
    private final Country country;
    /** Behaviors to express country's ideology when evaluating decisions. */
    private StrategyWeights strategyWeights;
    /** Military strategy currently in place. */
    private Ideology strategy;
    /** Contains country's volatile reactivity parameters. */
    private AiAdvisor advisor;
    private final Outline outline = new Outline(10);
    /** Whether the trees need a reset before the next update, and whether the last scheduled update was posted. */
    private boolean initialized, active;
    /** The last tick that the {@code step} method was called, and the tick after which the controller is expired. */
    private int lastTick, expireTime;
    /** Currently relevant movement evaluator, reset on each {@code update} call. */
    private Blackboard evaluator;
    /** Country-wide military strategy. */
    private BehaviorTree<Blackboard> stanceTree;
    /** High-level military strategy. */
    private DefensePlanner stanceTask;
    /** Geometry helper of the country, used by the plan tree. */
    private GeometryUtils ruler;
    /** Contains plans for offensive coalitions. */
    private BehaviorTree<GeometryUtils> planTree;
    /** Root task of plan tree. */
    private AllianceRootTask planner;

    /**
     * Only the weights are set here. Strategy, advisor and trees stay null until init runs, and
     * load, update, step and writeState all depend on them.
     */
    private AiController(StrategyWeights weights, Country country) {
        strategyWeights = weights;
        this.country = country;
    }

    public AiController(DataReader data, Country country) {
        this(new StrategyWeights(data), country);
    }

    public final void writeWeights(DataWriter data) throws IOException {
        strategyWeights.writeWeights(data);
    }

    public final void writeState(DataWriter data) throws IOException {
        // The strategy is written before the advisor state, and load reads them back in that
        // order.
        data.writeVarint(strategy.ordinal());
        advisor.save(data);
    }

    public final void load(DataReader data) {
        strategy = Ideology.fromIndex(data.readVarInt(true));
        advisor.load(data);
    }

    public final void init() {
        // This is an absolute tick from the start of the clock, not an offset from the current
        // time.
        expireTime = Rng.nextIntUpTo(cooldownMax);
        strategy = strategyWeights.pickStrategy();
        advisor = new AiAdvisor(country);

        // The same Blackboard is kept as the evaluator, so update resets the object the stance
        // tree reads.
        stanceTree = new BehaviorTree<>(stanceTask = new DefensePlanner(strategy), evaluator = new Blackboard(country));
        planTree = new BehaviorTree<>(planner = new AllianceRootTask(strategy), ruler = new GeometryUtils(country));
    }

    /**
     * Queue a planning and evaluation job for the next available thread.
     */
    public final void scheduleUpdate() {
        /* Only update the AI if it is allowed to. */
        if (!country.isActive() || country.isPlayerOrControlled() || !advisor.shouldReact()) {
            // Clearing active also makes step a no-op until a later schedule passes these checks.
            active = false;
            return;
        }
        active = true;
        // The update is posted to run later rather than called inline.
        GameApp.engine.runLater(this::update, true);
    }

    /**
     * Reset the trees if needed, then re-evaluate the blackboard, the stance weights and the plans.
     */
    protected final void update() {
        boolean showAnimations = UiFlags.showAnimations;
        /* Reset the tree to re-assess behaviors from scratch. */
        if (initialized) {
            resetTree(planTree);
            resetTree(stanceTree);
            initialized = false;
        }
        evaluator.reset();
        stanceTask.evaluate(evaluator);

        planner.evaluate(ruler);
    }

    /**
     * Step both trees, then randomly update the country-wide military strategy and pick a new neural network.
     */
    public final void step() {
        /* Only step if the last scheduled update was posted. */
        if (!active) {
            return;
        }
        /* Update situational information. */
        stanceTree.step();
        planTree.step();
        initialized = true;
        lastTick = GameApp.engine.getTurn();

        /* Possible strategy switch. */
        if (Rng.nextChance(stanceChance)) {
            // The roll can still be overridden below. Because && binds tighter than ||, either
            // branch alone makes the result imperialist.
            Ideology strategy = strategyWeights.pickStrategy();
            /* A non-peaceful pick with high military funding, or a top-three military power passing a roll on its military share, turns imperialist. */
            if (!strategy.isPeaceful() && country.getEconomy().getIncomeRatio() > .5d
                    || (country.getStats().getProductionRank() < 4 && Rng.nextChance((float) GameApp.rankings.productionRank.normalizedValue(country)))) {
                strategy = Ideology.IMPERIALIST;
            }
            // The stance task is reconfigured only on an actual change of strategy.
            if (strategy != this.strategy) {
                this.strategy = strategy;
                stanceTask.configure(this.strategy);
            }
        }
        /* Chance to switch the neural network, affecting AI decision making. */
        if (Rng.nextChance(stepChance)) {
            advisor.randomizeStance();
        }
    }

    public final AiAdvisor getAdvisor() {
        return advisor;
    }

    public final Blackboard getBlackboard() {
        return evaluator;
    }

    public final Ideology getIdeology() {
        return strategy;
    }

    public final int getLastTick() {
        return lastTick;
    }

    public final boolean isExpired() {
        // The comparison is strict, so the controller is not yet expired on the expiry tick
        // itself.
        return GameApp.engine.getTurn() > expireTime ? true : false;
    }

    private void resetTree(Task<?> task) {
        // Visitor tasks are cleared with visit(null), and the recursion reaches every descendant
        // depth-first.
        if (task instanceof Visitor) {
            ((Visitor) task).visit(null);
        }
        for (int i = 0; i < task.getChildCount(); i++) {
            resetTree(task.getChild(i));
        }
    }

}
