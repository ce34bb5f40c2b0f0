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
    /** The same tracker, under the name the behaviour tasks read it by. */
    public final Trigger result;
    /** The source country */
    private Country ctx;

    /** Constructor */
    public WeightBuilder(final Class<T> target) {
        this.tracker = new Trigger(target);
        this.result = this.tracker;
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
        this.tracker.bindSource(input, input.evaluateScaled(this.ctx, multiplier));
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
        this.tracker.bindSource(input, v * multiplier);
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
     * @param consumer
     *            the consumer of the resulting weight
     * @return this object
     */
    public final WeightBuilder<T> addConsumer(final DoubleConsumer consumer) {
        this.tracker.addListener(consumer);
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

    /*
     * The names the planning tasks call these methods by.
     */

    /** Same as {@link #addFilter(Country)}. */
    public final WeightBuilder<T> forCountry(final Country ctx) {
        return this.addFilter(ctx);
    }

    /** Same as {@link #addListener(TextNode)}. */
    public final WeightBuilder<T> trace(final TextNode out) {
        return this.addListener(out);
    }

    /** Same as {@link #addListener(TextNode)}. */
    public final WeightBuilder<T> withLog(final TextNode out) {
        return this.addListener(out);
    }

    /** Same as {@link #setWeight(Enum, double)}. */
    public final WeightBuilder<T> set(final T input, final double multiplier) {
        return this.setWeight(input, multiplier);
    }

    /** Same as {@link #addCallback(DoubleComparison)}. */
    public final WeightBuilder<T> withComparison(final DoubleComparison predi) {
        return this.addCallback(predi);
    }

    /** Same as {@link #addBranch(DoubleBinaryOp)}. */
    public final WeightBuilder<T> withOperator(final DoubleBinaryOp op) {
        return this.addBranch(op);
    }

    /** Same as {@link #addBranch(DoubleBinaryOp)}. */
    public final WeightBuilder<T> setOperator(final DoubleBinaryOp op) {
        return this.addBranch(op);
    }

    /** Same as {@link #addBranch(DoubleBinaryOp)}. */
    public final WeightBuilder<T> withAggregation(final DoubleBinaryOp op) {
        return this.addBranch(op);
    }
}
