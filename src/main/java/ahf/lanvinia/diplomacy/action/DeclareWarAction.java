/*
 * War declaration with no money cost and no funds check: it applies the relation change directly
 * and posts urgent news. computeDelta pulls the relation down to 20. If the two countries were
 * allied, the alliance is broken, and every relation of the declaring country is scaled down by
 * one random factor.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.DiplomaticAction;
import lanvinia.graphics.ui.NewsTicker;
import ahf.lanvinia.diplomacy.RelationMatrix;
import app.lanvinia.Relations;
import app.lanvinia.GameApp;
import ahf.gdx.core.Flag;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.BasicOperator;
import com.badlogic.gdx.math.MathUtils;

/**
 * The Class DeclareWarAction.
 */
public final strictfp class DeclareWarAction implements DiplomaticAction
{
    @Override
    public final float minRelation(final Country source, final Country target)
    {
        return 25.0f;
    }

    @Override
    public final boolean isOneSided()
    {
        return true;
    }

    @Override
    public final boolean isReversed()
    {
        return true;
    }

    @Override
    public final Flag checkBlocked(final Country source, final Country target, final float delta)
    {
        if (source.isHostile(target))
            return ALREADY_AT_WAR;
        else
            return Flag.TRUE;
    }

    @Override
    public final Flag resolveInternal(final Country source, final Country target, final float amount)
    {
        // The relation changes before the alliance check, so the drop applies whether or not an
        // alliance existed.
        GameApp.relations.addRelation(source, target, amount, true, false, true);
        NewsTicker.showUrgent(TextKey.declare_war_bn.format(source.getDisplayName(), target.getDisplayName()));

        if (Relations.hasAlliance(source, target))
        {
            Relations.breakAlliance(source, target);
            // Only a broken alliance triggers the wider penalty on the source's relations.
            applyToAllRelations(source);
        }
        return Flag.TRUE;
    }

    // scales all of the source's relations by a random factor
    private static void applyToAllRelations(final Country source)
    {
        // The Gaussian has mean 0.9 and spread 0.2 and is clamped to [0.5, 0.99], so each relation
        // keeps between half and 99 percent of its value.
        GameApp.relations.applyToAll(source, MathUtils.clamp(Rng.nextGaussianFloat(0.9f, .2f), .5f, .99f), BasicOperator.MUL);
    }

    @Override
    public final float computeDelta(final Country source, final Country target)
    {
        // Gives a negative change down to 20; for example, 70 gives -50, and 20 or below gives 0.
        return -Math.max(0, RelationMatrix.distance(source, target) - 20.0f);
    }
}
