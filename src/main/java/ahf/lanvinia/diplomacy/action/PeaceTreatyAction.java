/*
 * Peace treaty, allowed only between countries at war and priced at three times the base cost. It
 * raises the relation toward 30, posts news and makes peace. The same sum that leaves the source
 * is credited to the target.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.NewsTicker;
import ahf.lanvinia.diplomacy.RelationMatrix;
import app.lanvinia.Relations;
import ahf.gdx.core.Flag;
import ahf.gdx.math.op.BasicOperator;

/**
 * The Class PeaceTreatyAction.
 */
public final strictfp class PeaceTreatyAction extends AbstractDiplomaticAction
{
    @Override
    protected final float costFactor()
    {
        // Makes the weight price three times the base price.
        return 3;
    }

    @Override
    public final float maxRelation(final Country source, final Country target)
    {
        return 25.0f;
    }

    @Override
    public final boolean isOneSided()
    {
        return true;
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float amount)
    {
        if (!source.isHostile(target))
            return NOT_AT_WAR;
        else
            return Flag.TRUE;
    }

    @Override
    protected final void applyEffects(final Country source, final Country target, final float amount, final double cost)
    {
        super.applyEffects(source, target, amount, cost);
        NewsTicker.showNews(TextKey.peace_treaty_bn.format(source.getDisplayName(), target.getDisplayName()));
        // Peace is made last, after the money, the relation change and the news.
        Relations.makePeace(source, target);
    }

    @Override
    public final float computeDelta(final Country source, final Country target)
    {
        // Raises the relation up to 30; for example, 10 gives 20, and 30 or more gives 0.
        return Math.max(0, 30.0f - RelationMatrix.distance(source, target));
    }

    @Override
    protected final void applyResourceChange(final Country source, final Country target, final double cost)
    {
        source.getEconomy().applyToMoney(cost, BasicOperator.ADD);
        // The same cost is added to the source and subtracted from the target. With the negative
        // cost from weight, the source pays and the target receives the whole sum.
        target.getEconomy().applyToMoney(cost, BasicOperator.SUB);
    }
}
