/*
 * Subsidy at the base price, blocked during war, in which the target receives a third of what the
 * source pays.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.country.Country;
import ahf.gdx.core.Flag;
import ahf.gdx.math.op.BasicOperator;

/**
 * The Class SubsidyAction.
 */
public final strictfp class SubsidyAction extends AbstractDiplomaticAction
{

    @Override
    public final float minRelation(final Country source, final Country target)
    {
        return 25.0f;
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float delta)
    {
        if (source.isHostile(target))
            return AT_WAR;
        else
            return Flag.TRUE;
    }

    @Override
    protected final void applyResourceChange(final Country source, final Country target, final double cost)
    {
        source.getEconomy().applyToMoney(cost, BasicOperator.ADD);
        // The target's share is scaled by 0.33; for example, a cost of -300 takes 300 from the
        // source and gives 99 to the target.
        target.getEconomy().applyToMoney(cost * .33f, BasicOperator.SUB);
    }
}
