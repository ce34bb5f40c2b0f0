package ahf.lanvinia.ai;

import ahf.lanvinia.country.Country;

import ahf.gdx.core.Indexed;
import ahf.gdx.core.Named;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * A neuron whose value sits in the country's weights at its layer offset plus its ordinal.
 */
public interface Evaluable extends Named, Indexed {
    /**
     * @return the {@link NeuronLayer} where this evaluable's weight coefficients are stored
     */
    public NeuronLayer getGroup();

    /**
     * Returns the value of this neuron for a given country.
     *
     * @param ctx
     *            the context country
     * @return the value stored for this neuron
     */
    public default double evaluate(final Country ctx) {
        // The global index is the layer offset plus this constant's ordinal, so the items must
        // keep the same order as in their layer.
        return ctx.getAi().getAdvisor().getFactor(this.getGroup().getOffset() + this.ordinal()).getValue();
    }

    /** Same as {@link #evaluate(Country)}, under the names its callers use. */
    public default double of(final Country ctx) {
        return this.evaluate(ctx);
    }

    public default double valueFor(final Country ctx) {
        return this.evaluate(ctx);
    }

    public default double scoreFor(final Country ctx) {
        return this.evaluate(ctx);
    }

    public default double weightFor(final Country ctx) {
        return this.evaluate(ctx);
    }

    /**
     * Returns the post-processed value for this neuron.
     *
     * @param ctx
     *            the context country
     * @param exp
     *            the max inflation rate for this neuron
     * @return the scaled value
     */
    public default double evaluateScaled(final Country ctx, final double exp) {
        // Computes exp to the power of multiplier times value. With the default multiplier 1, a
        // value of 0 gives 1 and a value of 1 gives exp.
        return FastMath.fastPow(exp, this.getMultiplier() * this.evaluate(ctx));
    }

    /**
     * @return the processed value for this neuron
     */
    public default double evaluateTanh(final Country ctx) {
        return smoothTanh(this.evaluate(ctx));
    }

    /**
     * @return <tt>0</tt> if the value is at most 1, else the processed excess over 1
     */
    public default double evaluateExcess(final Country ctx) {
        final double v = this.evaluate(ctx);
        // Only the part above 1 counts: a value of 1.5 gives roughly e^0.5 - 1, about 0.65.
        return (v <= 1) ? 0 : FastMath.fastExp(v - 1) - 1;
    }

    /**
     * Returns a float multiplier that can be used to interpolate between absolute extremes.
     *
     * @return the portion from the diff that should be added
     * @see MathUtils#lerp(float, float, float)
     */
    public default float getScaleFactor(final Country ctx) {
        // Piecewise mapping where 0.1 to 1 maps to 0 to 0.5, and 1 to 10 maps to 0.5 to 1, so 1 is
        // the midpoint and 5.5 gives 0.75. MathUtils.map does not clamp, so values outside 0.1 to
        // 10 give factors outside 0 to 1.
        final float v = (float) this.evaluate(ctx);
        if (v < 1) {
            return MathUtils.map(0.1f, 1, 0, 0.5f, v);
        }
        return MathUtils.map(1, 10, 0.5f, 1, v);
    }

    /**
     * Smoothly interpolates around zero using this weight.
     *
     * @param ctx
     *            the context country
     * @param refVal
     *            the reference value
     * @return a value between <tt>±refVal / 2</tt> based on the neuron's value
     */
    public default float interpolateSymmetric(final Country ctx, final float refVal) {
        return this.interpolateWith(ctx, -refVal / 2, refVal / 2, Interpolation.smooth);
    }

    /** Same as {@link #interpolateSymmetric(Country, float)}, under the names its callers use. */
    public default float scaled(final Country ctx, final float refVal) {
        return this.interpolateSymmetric(ctx, refVal);
    }

    public default float weightedFor(final Country ctx, final float refVal) {
        return this.interpolateSymmetric(ctx, refVal);
    }

    public default float scaleFor(final Country ctx, final float refVal) {
        return this.interpolateSymmetric(ctx, refVal);
    }

    /**
     * Smoothly interpolates between the given values using this weight.
     */
    public default float lerp(final Country ctx, final float a, final float b) {
        return this.interpolateWith(ctx, a, b, Interpolation.smooth);
    }

    /**
     * Smoothly interpolates between 0.5 and 1.5 using this weight.
     *
     * @param ctx
     *            the context country
     * @param refVal
     *            unused
     * @param abs
     *            unused
     * @return a value between <tt>0.5</tt> and <tt>1.5</tt> based on the neuron's value
     */
    public default float interpolateRange(final Country ctx, final float refVal, final float abs) {
        return this.interpolateWith(ctx, 0.5f, 1.5f, Interpolation.smooth);
    }

    /**
     * Interpolates between the given values using the given interpolation.
     *
     * @param a
     *            value for the input <tt>0</tt>
     * @param b
     *            value for the input <tt>1</tt>
     * @return the interpolation result for this weight
     */
    public default float interpolateWith(final Country ctx, final float a, final float b, final Interpolation interpol) {
        return interpol.apply(a, b, this.getScaleFactor(ctx));
    }

    /**
     * @return a weight multiplier to apply to personality weights
     */
    public default double getMultiplier() {
        return 1;
    }

    /**
     * Bounds a multiplier.
     */
    public static double clampMultiplier(final double a) {
        // NaN falls back to the neutral 1. Otherwise the value is bounded to the same 0.1 to 10
        // range that skewCurve produces.
        return Double.isNaN(a) ? 1 : MathUtils.clamp(a, 0.1f, 10);
    }

    /** Same as {@link #clampMultiplier(double)}. */
    public static double soften(final double a) {
        return clampMultiplier(a);
    }

    /**
     * Bounds a multiplier.
     */
    public static float clampMultiplierFloat(final float a) {
        return Double.isNaN(a) ? 1 : MathUtils.clamp(a, 0.1f, 10f);
    }

    public static double smoothTanh(final double x) {
        // This is tanh(x) written through the logistic form, so the result lies in (-1, 1).
        return 2 / (1 + FastMath.exp(x * -2)) - 1;
    }

    /**
     * Maps an input value in range <tt>[-1 to +1]</tt> to an output between 0.1 and 10, with 0 mapping to 1.
     *
     * @param x
     *            a weight coefficient
     * @return <val>1 + 9x</val> for non-negative <val>x</val>, else <val>1 / (1 - 9x)</val>
     */
    public static double skewCurve(final double x) {
        // The negative side mirrors the positive side multiplicatively: -1 gives 0.1, 0 gives 1,
        // 0.5 gives 5.5 and 1 gives 10.
        if (x < 0) {
            return 1 / (1 - x * 9);
        }
        return 1 + x * 9;
    }

    /** Same as {@link #skewCurve(double)}. */
    public static double curve(final double x) {
        return skewCurve(x);
    }
}
