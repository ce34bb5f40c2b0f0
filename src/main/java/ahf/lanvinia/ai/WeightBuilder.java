package ahf.lanvinia.ai;

import ahf.lanvinia.country.Country;

import ahf.gdx.core.TextNode;

import ahf.gdx.math.Accumulator;
import ahf.gdx.math.Trigger;
import ahf.gdx.math.op.DoubleBinaryOp;
import ahf.gdx.math.pred.DoubleComparison;

import java.util.function.DoubleConsumer;

/**
 * A counter that interprets an operation input into an interpolated weight using a {@link NeuralNet}.
 */
public final strictfp class WeightBuilder<T extends Enum<?> & Evaluable> {
    /** The underlying weight tracker */
    public final Trigger tracker;
    /** The source country */
    private Country ctx;

    /** Constructor */
    public WeightBuilder(final Class<T> target) {
        this.tracker = new Trigger(target);
    }

    /**
     * Must be called before setWeight or addWeight, since both evaluate neurons against this
     * country.
     */
    public final WeightBuilder<T> addFilter(final Country ctx) {
        this.ctx = ctx;
        return this;
    }

    /**
     * Adds a factor to the counter.
     *
     * @param input
     *            the type of item
     * @param multiplier
     *            the raw multiplier
     * @return this object
     */
    public final WeightBuilder<T> setWeight(final T input, double multiplier) {
        // The multiplier becomes the base of evaluateScaled, so it is bounded to 0.1 to 10 first,
        // with NaN turned into 1.
        multiplier = Evaluable.clampMultiplier(multiplier);
        final TextNode logger = this.tracker.listener;
        // The tracker's logger is detached during the bind and restored afterwards. The only log
        // line for this step is then the one below, which shows the multiplier and the resulting
        // operand.
        this.tracker.listener = null;
        this.tracker.bindSource2(input, input.evaluateScaled(this.ctx, multiplier));
        if (logger != null) {
            logger.addChild(input + "(" + Accumulator.formatter.apply(multiplier) + ")=" + Accumulator.formatter.apply(this.tracker.getOperand(input)));
        }
        this.tracker.listener = logger;
        return this;
    }

    /**
     * Adds a factor to the counter.
     *
     * @param input
     *            the type of item
     * @param multiplier
     *            the raw multiplier
     * @return this object
     */
    public final WeightBuilder<T> addWeight(final T input, double multiplier) {
        // Unlike setWeight, the multiplier is not bounded; only NaN is replaced by 1, and the
        // neuron value is scaled linearly.
        multiplier = Double.isNaN(multiplier) ? 1 : multiplier;
        final TextNode logger = this.tracker.listener;
        // Same detach-and-restore of the logger as in setWeight, so this step is logged once with
        // the raw value and the multiplier.
        this.tracker.listener = null;
        final double v = input.evaluate(this.ctx);
        this.tracker.bindSource2(input, v * multiplier);
        if (logger != null) {
            logger.addChild(input + "(" + Accumulator.formatter.apply(v) + "*" + Accumulator.formatter.apply(multiplier) + ")="
                    + Accumulator.formatter.apply(this.tracker.getOperand(input)));
        }
        this.tracker.listener = logger;
        return this;
    }

    public final WeightBuilder<T> addBranch(final DoubleBinaryOp op) {
        this.tracker.addBranch(op);
        return this;
    }

    /**
     * Adds a consumer that should do an operation based on the current weight.
     *
     * @param obj
     *            the consumer of the resulting weight
     * @return this object
     */
    public final WeightBuilder<T> addConsumer(final DoubleConsumer obj) {
        this.tracker.addListener(obj);
        return this;
    }

    @Override
    public final String toString() {
        return this.tracker.toString();
    }

    /**
     * Adds a logger to the operation.
     *
     * @param out
     *            the logger
     * @return this object
     */
    public final WeightBuilder<T> addListener(final TextNode out) {
        this.tracker.addLogger(out);
        return this;
    }

    public final WeightBuilder<T> addCallback(final DoubleComparison predi) {
        this.tracker.setPredicate(predi);
        return this;
    }
}
