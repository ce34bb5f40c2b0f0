/*
 * Intimidation with no money cost: it only adds the given relation change and is blocked while the
 * relation is below 31.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.DiplomaticAction;
import ahf.lanvinia.diplomacy.RelationMatrix;
import app.lanvinia.GameApp;
import ahf.gdx.core.Flag;

/**
 * The Class IntimidationAction.
 */
public final strictfp class IntimidationAction implements DiplomaticAction
{
    @Override
    public final float minRelation(final Country source, final Country target)
    {
        return 30.0f;
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float delta)
    {
        // The relation must be at least one point above the minimum of 30, so 30.5 is blocked and
        // 31 is allowed.
        if (RelationMatrix.distance(source, target) < minRelation(source, target) + 1.0f)
            return NO_DIPLOMATIC_RELATIONS;
        else
            return Flag.TRUE;
    }

    @Override
    public final boolean isReversed()
    {
        return true;
    }

    @Override
    public final Flag resolveInternal(final Country source, final Country target, final float delta)
    {
        // The delta passed in is applied as is, with no cost and no funds check.
        GameApp.relations.addRelation(source, target, delta, true, false, true);
        return Flag.TRUE;
    }
}
