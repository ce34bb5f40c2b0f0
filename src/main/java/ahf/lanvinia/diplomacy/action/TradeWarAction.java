/*
 * Trade war whose threshold depends on an attribute of the target. checkAllowed always passes. Its
 * weight blends a flat formula with the base weight.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.tech.Attribute;
import ahf.lanvinia.diplomacy.RelationMatrix;
import ahf.gdx.core.BitFlags;
import ahf.gdx.core.Flag;

/**
 * The Class TradeWarAction.
 */
public final strictfp class TradeWarAction extends AbstractDiplomaticAction
{
    @Override
    public final boolean isReversed()
    {
        return true;
    }

    @Override
    public final float minRelation(final Country source, final Country target)
    {
        // The base threshold of 50 is scaled by the target's attribute value.
        return 50.0f * Attribute.TRADE_WAR_THRESHOLD.valueFor(target, BitFlags.bitFor(true));
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float amount)
    {
        if (RelationMatrix.distance(source, target) < minRelation(source, target) + 1.0f)
            return NO_COMMERCIAL_RELATIONS;
        else
            return Flag.TRUE;
    }

    @Override
    public final Flag checkAllowed(final Country source, final Country target, final float amount)
    {
        // resolveInternal still runs its own funds check on the weight, regardless of this result.
        return Flag.TRUE;
    }

    @Override
    public final double weight(final Country source, final Country target, final float amount)
    {
        final float distance = integrate(RelationMatrix.distance(source, target), amount);
        // 2201 matches the base weight's bracket when both ratios clamp to 1, but it is used here
        // without the 0.8 power or the GDP ratio.
        final double score = 2201.0 * (1.0 + source.getEconomy().getDominance()) * (1.0 + target.getEconomy().getDominance()) * costFactor() * distance;
        final double delta = -Attribute.DIPLOMACY_ACTION_MONEY.evaluate(score, source);
        final double result = super.weight(source, target, amount);

        // Example: result -300 and delta -600 give 0.33 * -300 = -99 against -198 + -201 = -399.
        // The max is -99, so 99 is returned.
        return -Math.max(.33f * result, delta * .33f + result * (1 - .33f));
    }
}
