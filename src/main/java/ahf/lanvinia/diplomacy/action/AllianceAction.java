/*
 * Alliance treaty, priced at 0.9 of the base cost and allowed only between countries that are
 * neither at war nor already allied. On success it pays, changes the relation, posts news and then
 * forms the alliance. computeDelta raises the relation toward 80.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.NewsTicker;
import ahf.lanvinia.diplomacy.RelationMatrix;
import app.lanvinia.Relations;
import ahf.gdx.core.Flag;

/**
 * The Class AllianceAction.
 */
public final strictfp class AllianceAction extends AbstractDiplomaticAction
{
    @Override
    protected final float costFactor()
    {
        return 0.9f;
    }

    @Override
    public final boolean isOneSided()
    {
        return true;
    }

    @Override
    public final float minRelation(final Country source, final Country target)
    {
        return 25.0f;
    }

    @Override
    public final float maxRelation(final Country source, final Country target)
    {
        return 75.0f;
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float delta)
    {
        // War is checked first, so a pair that is both hostile and allied reports AT_WAR.
        if (source.isHostile(target))
            return AT_WAR;
        else if (source.isAllied(target))
            return ALREADY_ALLIED;
        else
            return Flag.TRUE;
    }

    @Override
    protected final void applyEffects(final Country source, final Country target, final float amount, final double cost)
    {
        super.applyEffects(source, target, amount, cost);
        NewsTicker.showNews(TextKey.alliance_treaty_bn.format(source.getDisplayName(), target.getDisplayName()));
        // The alliance forms last, after the base money and relation change and the news.
        Relations.formAlliance(source, target);
    }

    @Override
    public final float computeDelta(final Country source, final Country target)
    {
        // Raises the relation up to 80; for example, 60 gives 20, and 80 or more gives 0.
        return Math.max(0, 80.0f - RelationMatrix.distance(source, target));
    }
}
