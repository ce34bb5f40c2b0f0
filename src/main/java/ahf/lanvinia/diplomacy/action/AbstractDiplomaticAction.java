/*
 * Base for diplomatic actions that cost money. weight turns the current relation, the size of the
 * change, the military balance, both economies' dominance and a per-action costFactor into a
 * price. resolveInternal checks that price through checkFunds before anything changes, so a source
 * that cannot pay leaves every state as it was. applyEffects then calls applyResourceChange and
 * adds the relation change. Subclasses adjust the price through costFactor, who pays through
 * applyResourceChange, and later steps through applyEffects.
 */
package ahf.lanvinia.diplomacy.action;

import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.diplomacy.DiplomaticAction;
import ahf.lanvinia.tech.Attribute;
import app.lanvinia.GameApp;
import ahf.lanvinia.diplomacy.RelationMatrix;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.core.Flag;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.op.BasicOperator;

import com.badlogic.gdx.math.MathUtils;

/**
 * The Class AbstractDiplomaticAction.
 */
abstract class AbstractDiplomaticAction implements DiplomaticAction
{
    @Override
    public Flag resolveInternal(final Country source, final Country target, final float amount)
    {
        // The cost is computed once, and the same value is both checked and charged, so the check
        // and the charge cannot disagree.
        final double cost = weight(source, target, amount);
        final Flag result;

        // Any flag other than TRUE from the funds check is returned unchanged, and no effect is
        // applied.
        if ((result = checkFunds(source, cost)).isFlag())
        {
            applyEffects(source, target, amount, cost);
            return Flag.TRUE;
        }
        else
            return result;
    }

    protected void applyEffects(final Country source, final Country target, final float amount, final double cost)
    {
        // Money moves before the relation change, so a subclass that calls super.applyEffects has
        // both done before its own steps run.
        applyResourceChange(source, target, cost);
        GameApp.relations.addRelation(source, target, amount, true, false, true);

    }

    protected void applyResourceChange(final Country source, final Country target, final double cost)
    {
        // Adding the negative cost that weight produces takes the price out of the source's money.
        source.getEconomy().applyToMoney(cost, BasicOperator.ADD);
    }

    @Override
    public Flag checkAllowed(final Country source, final Country target, final float amount)
    {
        return checkFunds(source, weight(source, target, amount));
    }


    /**
     * Checks whether the source can pay the given (negative) cost.
     *
     * @param source the paying country
     * @param delta the cost
     */
    private static Flag checkFunds(final Country source, final double delta)
    {
        // delta is negated so that canAfford receives the positive amount to be paid.
        if (!source.getEconomy().canAfford(-delta))
            return NOT_ENOUGH_LIQUIDITY;
        else
            return Flag.TRUE;
    }

    @Override
    public StatType getSource()
    {
        return StatType.MONEY;
    }

    /**
     * Computes the cost of intervening in foreign politics.
     *
     * @param source the source
     * @param target the target
     * @param amount the amount
     * @return the double
     */
    @Override
    public double weight(final Country source, final Country target, final float amount)
    {
        // The relation span is integrated rather than used directly, so a larger change, or one
        // that crosses higher-weighted bands, costs more.
        final float distance = integrate(RelationMatrix.distance(source, target), amount);

        // Both ratios are raised to 0.6 and then clamped to [0.5, 2]. With both at 1, the bracket
        // is 1 + 1200 + 1000 = 2201.
        final float power = (float) FastMath.fastPow(CountryMetrics.ratio(relationScore(target, source), relationScore(source, target)), 0.6d);
        final float power1 = (float) FastMath.fastPow(CountryMetrics.ratio(target.getUnitRegistry().getStack().totalStrength(), source.getUnitRegistry().getStack().totalStrength()), 0.6d);
        final float scale1 = 1200;
        final float scale2 = 1000;
        final double score = (1 + scale1 * MathUtils.clamp(power, 0.5f, 2.0f) + scale2 * MathUtils.clamp(power1, 0.5f, 2.0f)) * distance * (1.0 + source.getEconomy().getDominance())
                * (1.0 + target.getEconomy().getDominance());
        // Raising the score to 0.8 makes cost grow slower than linearly; for example, a score of
        // 1000 gives about 251 * 60 ≈ 15070.
        final float result = (float) FastMath.fastPow(score, 0.8d) * 60;

        // The result is negated into a cost and scaled by the GDP ratio and costFactor. It is then
        // passed through the attribute and the game-setting multiplier.
        return GameSetting.DIPLOMATIC_ACTION_COST.getMultiplier() * Attribute.DIPLOMACY_ACTION_MONEY.evaluate(-result * GameApp.rankings.getGdpRatio() * costFactor(), source);
    }

    /**
     * Integrates a relation change in steps of 5, weighting each step by its spread weight.
     *
     * @param distance the current relation
     * @param amount the relation change
     * @return the float
     */
    protected static float integrate(float distance, float amount)
    {
        // Example: distance 12 and amount 8 first fill the band up to 15, adding 3 /
        // spreadWeight(10), then add 5 / spreadWeight(15), which covers 12 to 20.
        float result = 0;
        float curLower = distance;
        float curDist = 5;

        // A negative change is walked upward from its lower end; for example, distance 12 and
        // amount -8 cover 4 to 12.
        if (amount < 0)
        {
            curLower += amount;
            amount = -amount;
        }

        // curDist becomes the top of the 5-wide band that holds curLower, so 12 gives 15 and a
        // boundary value such as 10 also gives 15.
        curDist += (float) Math.floor(curLower / curDist) * curDist;

        while (amount > 0)
        {
            final float delta;

            if ((delta = curDist - curLower) > amount)
                result += amount / RelationMatrix.spreadWeight((float) Math.floor(curLower / 5) * 5);
            else
                result += delta / RelationMatrix.spreadWeight((float) Math.floor(curLower / 5) * 5);

            // When the last band is larger than what remains, amount goes negative here and ends
            // the loop; an amount of zero returns 0.
            amount -= delta;
            curLower = curDist;
            curDist += 5;
        }

        return result;
    }

    /**
     * Computes a country's relation score, used for diplomatic cost calculation.
     *
     * @param country the country
     * @param target the target
     * @return the relation score
     */
    private static float relationScore(final Country country, final Country target)
    {
        // The score counts the country's own strength, plus allies not allied with the target,
        // minus rivals not hostile to the target, so it can be negative.
        float score = 0;

        score += country.getUnitRegistry().getStack().totalStrength();

        final OrderedSet alliedCountries = country.getAllies();

        for (int index = 0; index < alliedCountries.size(); ++index)
        {
            final Country countryC;

            if (!(countryC = (Country) alliedCountries.get(index)).isAllied(target))
                score += countryC.getUnitRegistry().getStack().totalStrength();
        }

        final OrderedSet rivals = country.getRivals();

        for (int index = 0; index < rivals.size(); ++index)
        {
            final Country countryC;

            if (!(countryC = (Country) rivals.get(index)).isHostile(target))
                score -= countryC.getUnitRegistry().getStack().totalStrength();
        }

        return score;
    }

    /**
     * Cost factor.
     *
     * @return the float
     */
    protected float costFactor()
    {
        // The base factor is 1; subclasses override it to scale the price computed in weight.
        return 1.0f;
    }
}
