/*
 * Holds one nation's AI planning state for each tree iteration: unit proportions claimed by
 * squads, shares reserved while squads pick units, a cached list of claim combinations, stance
 * weight totals and limits, and three income-ratio conditions. Squads write through addClaim and
 * claimNext, which set the dirty flag. getCombinations builds its list once per iteration and
 * prunes it while dirty. reset must run between iterations: it clears the per-iteration maps and
 * cache, drops squad entries of inactive units and advances every registered condition.
 */
package ahf.lanvinia.ai.behaviour;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.EnumMap;
import java.util.Objects;

/**
 * Shared state of a nation's AI, written and read by the behaviour tree tasks.
 */
public final class Blackboard
{
    public Blackboard(Country nation)
    {
        this.nation = nation;
        // There is one heuristic per map country, stored at that country's position so
        // heuristicValue can look it up by getIndex().
        this.heuristics = new DistanceHeuristic[GameApp.mapView.getCountries().length];
        
        for (int i = 0; i < heuristics.length; i++) heuristics[i] = new DistanceHeuristic(nation, GameApp.mapView.getCountries()[i]);
        
        // Each condition registers itself in conditions. It turns true only after its income-ratio
        // test has held on more than 100 consecutive reset calls.
        this.peaceCondition = new StableCondition(this, 100, () -> nation.getEconomy().getIncomeRatio() < 0.03 ? true : false);
        this.threatCondition = new StableCondition(this, 100, () -> nation.getEconomy().getIncomeRatio() > 0.1 ? true : false);
        this.siegeCondition = new StableCondition(this, 100, () -> nation.getEconomy().getIncomeRatio() > 0.5 ? true : false);
        
        // Starts at a random value from 0 to 999.
        this.retryDelay = Rng.getRandom().nextInt(1000);
    }
    
    /** @return the current status for a unit. */
    public final  strictfp int checkStatus(SteerableUnit unit, Stance dispute, Object target)
    {
        // Returns 0 when the unit is in no squad and 1 when its squad has the same stance and an
        // equal target; Objects.equals makes two null targets match. Any other case returns -1.
        var squad = claims.get(unit);
        
        if (squad == null) return 0;
        if (squad.getStance() == dispute && Objects.equals(target, squad.getTarget())) return  1;
        
        return -1;
    }
    
    /** Same as {@link #checkStatus(SteerableUnit, Stance, Object)}. */
    public final strictfp int getReadiness(SteerableUnit unit, Stance dispute, Object target) { return checkStatus(unit, dispute, target); }
    
    /** @return the claim over a given unit. */
    public final strictfp Proportions getClaim(SteerableUnit unit) { return assignments.getOrDefault(unit, Proportions.NONE); }
    
    /** Adds the given claim.
     * @return the merged claim over its unit.
     **/
    public final strictfp Proportions addClaim(Yield claim) { return addClaim(claim.unit, claim.proportions); }
    
    /** Add a claim over a given unit.
     * @return the merged claim.
     **/
    public final strictfp Proportions addClaim(SteerableUnit unit, Proportions d)
    {
        dirty = true;
        // Proportions::add is used as the merge function, so a second claim on the same unit adds
        // to the first instead of replacing it.
        return assignments.merge(unit, d, Proportions::add);
    }
    
    /** @return <code>true</code> if the proposed claim don't overlap with existing claims. */
    public final strictfp boolean canClaim(Yield weightedClaim)
    {
        return getClaim(weightedClaim.unit).fits(weightedClaim.proportions);
    }
    
    /** Claims the next unit. */
    public final strictfp SteerableUnit claimNext(Yield weightedClaim)
    {
        // The share already reserved for this claim's unit by earlier calls is subtracted before
        // picking. A null pick returns at once and reserves nothing.
        var pending = pendingClaims.getOrDefault(weightedClaim.unit, Proportions.NONE);
        var unit = weightedClaim.proportions.subtract(pending).pickFrom(weightedClaim.unit);
        
        // We did not manage to find any unit for this proportion.
        if (unit == null) return null;
        
        pendingClaims.put(weightedClaim.unit, pending.add(weightedClaim.proportions));
        // The picked unit is claimed fully, so later canClaim checks on it see no free space.
        assignments.put(unit, Proportions.FULL);
        dirty = true;
        
        return unit;
    }
    
    /** @return a priority sorted list of possible combinations **/
    public final strictfp Array<Array<Yield>> getCombinations()
    {
        // The first call after reset builds the list; later calls only prune it when claims
        // changed since the last prune.
        if (cachedCombinations == null)
        {
            // Initialize array
            var allClaims = new Array<Yield>(nation.getUnitRegistry().getUnits().size());
    
            for (var unit: nation.getUnitRegistry().getControllableUnits())
            {
                var freeSpace = getClaim(unit).complement();
                
                if (!freeSpace.isEmptyFor(unit))
                    allClaims.add(new Yield(unit, freeSpace));
            }
    
            if (allClaims.isEmpty())
            {
                cachedCombinations =  new Array<>(0);
            }
            else
            {
                final int n = allClaims.size;
                // Integer division gives r = 4 for n = 1, r = 2 for n = 2 and r = 1 for 3 to 31
                // claims; at 32 or more claims r is 0 and no fractions are made.
                final int generateFractionRatio = n >= 32 ? 0 : Math.max(4 / n, 1);
                
                // Cache them for later use (invalidated by calling #reset()). (2n + 1) + n * r
                cachedCombinations = new Array<>(false, (n << 1) + 1 + (n * generateFractionRatio));
                // The first entry claims every free share together. Single-claim entries follow
                // only when there are at least two claims, since with one claim they would repeat
                // the first entry.
                cachedCombinations.add(allClaims);
    
                // Single-claim combinations
                if (allClaims.size > 1) for (int i = 0; i < n; i++)
                {
                    var claim = allClaims.get(i);
                    cachedCombinations.add(Array.with(claim));
                }
    
                if (generateFractionRatio > 0) for (int i = 0; i < n; i++)
                {
                    var originalClaim = allClaims.get(i);
                    var unit = originalClaim.unit;
                    
                    // Only split units that belong to no squad and are large enough for the selected fractionation.
                    if (claims.get(unit) == null && originalClaim.unit.getBody().size() >= generateFractionRatio + 1)
                    {
                        // Fractions of the claim.
                        for (int j = 1; j <= Math.min(originalClaim.unit.getBody().size() - 1, generateFractionRatio); j++)
                        {
                            // With r = 2 and a body of at least 3, j runs 1 and 2, giving
                            // multipliers 1/3 and 2/3 of the free share.
                            final var multiplier = (float) j / (generateFractionRatio + 1);
    
                            cachedCombinations.add(Array.with(new Yield(originalClaim.unit, originalClaim.proportions.scale(multiplier))));
                        }
    
                        // Sub-unit claims
                        var type = unit.getRole();
    
                        for (int j = 0; j < type.size(); j++)
                        {
                            var subunit = type.unitAt(j);
                            var subunitClaim = Proportions.only(j);
    
                            // A role slot becomes its own claim only if it lies in the free share
                            // and does not by itself cover the whole unit.
                            if (originalClaim.includes(subunit) && !subunitClaim.isWhole(originalClaim.unit))
                                cachedCombinations.add(Array.with(new Yield(originalClaim.unit, subunitClaim)));
                        }
                    }
                }
            }
        }
        else if (dirty)
        {
            // Remove combinations that can no longer be claimed.
            for (int i = cachedCombinations.size - 1; i >= 0; i--)
            {
                var claimed = true;

                for (var claim: cachedCombinations.get(i))
                {
                    if (!canClaim(claim))
                    {
                        claimed = false;
                        break;
                    }
                }
                
                // The array is unordered, so removeIndex moves the last entry into slot i. Walking
                // from the end means that moved entry has already been checked.
                if (!claimed) cachedCombinations.removeIndex(i);
            }
            
            dirty = false;
        }
        
        return cachedCombinations;
    }

    /** Resets this blackboard for the next behaviour tree iteration. */
    public final strictfp void reset()
    {
        assignments.clear();
        pendingClaims.clear();
        stanceWeights.clear();
        stanceLimits.clear();
        cachedCombinations = null;
        
        // Drop the squad claims of units that are gone.
        for (var iter = claims.iterator(); iter.hasNext(); )
        {
            var entry = iter.next();
            
            // claims is the only map that outlives reset; it only loses null keys and inactive
            // units here.
            if (entry.key == null || !entry.key.isActive()) iter.remove();
        }
        
        // Conditions advance once per reset, so their thresholds count iterations, not turns.
        conditions.forEach(StableCondition::update);
    }
    
    /**
     * The value is the last one computed by that country's Metric; index order matches
     * construction.
     */
    public final strictfp float heuristicValue(Country other) { return heuristics[other.getIndex()].getValue(); }
    
    public Country currentNation;
    public final Country nation;
    private final DistanceHeuristic[] heuristics;
    
    private Array<Array<Yield>> cachedCombinations;
    final Object2ObjectOpenHashMap<SteerableUnit, Proportions> assignments = new Object2ObjectOpenHashMap<>();
    private final Object2ObjectOpenHashMap<SteerableUnit, Proportions> pendingClaims = new Object2ObjectOpenHashMap<>();
    
    /**
     * Maps each unit to the squad that took it in ParallelAssign; checkStatus and getCombinations
     * read it.
     */
    public final ObjectMap<SteerableUnit, Squad<?>> claims = new ObjectMap<>();
    public final EnumMap<Stance, Float> stanceWeights = new EnumMap<>(Stance.class), stanceLimits = new EnumMap<>(Stance.class);
    public int retryDelay;
    private boolean dirty;
    
    final Array<StableCondition> conditions = new Array<>();
    
    public final StableCondition peaceCondition, threatCondition, siegeCondition;
}
