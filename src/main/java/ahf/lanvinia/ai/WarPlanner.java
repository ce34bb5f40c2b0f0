package ahf.lanvinia.ai;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.behaviour.Squad;
import ahf.lanvinia.ai.behaviour.Stance;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.collect.SynchronizedArray;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

/**
 * Acts a centralized controller of diplomatic activity.
 */
public strictfp final class WarPlanner {

    /** Provinces are dealt with at the country level. */
    private final ObjectMap<Country, TargetEntry> targets = new ObjectMap<>();
    /** Thread-safe incoming queue first processed into targets, and then discarded. */
    private final Array<Squad<Country>> attacks = new SynchronizedArray<>();
    /** Pact expiry times per pair of countries, stored as a triangular matrix. */
    private final int[][] pactTimes;

    public WarPlanner() {
        /* Similar structure as triangular correlation matrix. */
        int size = GameApp.mapView.getCountries().length;
        // Row i holds i slots, so a slot exists only where the column is below the row, and row 0
        // stays null. With 4 countries the rows have 0, 1, 2 and 3 slots, 6 in all.
        pactTimes = new int[size][];
        for (int i = 1; i < size; i++) {
            pactTimes[i] = new int[i];
        }
    }

    public final void addAttack(Squad<?> group) {
        // Only groups in the ATTACK stance are queued. The unchecked cast assumes such a group
        // always targets a Country.
        if (group.getStance() == Stance.ATTACK) {
            attacks.add((Squad<Country>) group);
        }
    }

    /**
     * Update attack patterns based on incoming data.
     */
    @SuppressWarnings("unchecked")
    public final void updateTargets() {
        /* De-queue new intel on enemy movements. */
        synchronized (attacks) {
        for (Squad<Country> group : attacks) {
            // The first group seen against a country creates its entry. Later groups against the
            // same country join that entry.
            Country eTarget;
            TargetEntry entry = targets.get(eTarget = group.getTarget());
            if (entry == null) {
                entry = new TargetEntry(eTarget);
                targets.put(eTarget, entry);
            }
            entry.attacks.add(group);
        }
        /* Clear source queue efficiently. */
        attacks.clear();
        }

        /* Assess targets that need attention. */
        Iterator<ObjectMap.Entry<Country, TargetEntry>> entries = targets.iterator();
        while (entries.hasNext()) {
            TargetEntry entry = entries.next().value;

            /* Re-assess each target from scratch. */
            entry.owners.clear();
            entry.threat = 0f;
            // Walking backwards lets removeIndex drop a group without skipping the one after it.
            for (int i = entry.attacks.size - 1; i >= 0; --i) {
                Squad<Country> group = entry.attacks.get(i);
                /* Handle invalid groups. */
                if (!group.isCurrent()) {
                    // Groups that are no longer due are released and removed before they can count
                    // toward owners or threat.
                    group.resetApplied();
                    entry.attacks.removeIndex(i);
                    continue;
                }
                /* Assess attack. */
                float power = sumPower(group.getUnits(), entry.target);
                entry.owners.add(group.getTask().getObject().nation);

                entry.threat = Math.max(entry.threat, power);
                if (power > entry.threat) {
                    entry.threat = power;
                }
            }
            // Entries with no attacks left are removed through the iterator, so every remaining
            // entry holds at least one attack.
            if (entry.attacks.isEmpty()) {
                entries.remove();
            }
        }
    }

    /**
     * Get the combat ratio between an attacker or defender.
     * 
     * @param country
     *            Country assessing the target.
     * @param units
     *            Friendly units being considered from {@code country}.
     * @param target
     *            Target under attack being assessed.
     * @return {@code 1} if there is no foreign threat on the target or the units match it, otherwise the ratio of
     *         the threat to the power of the units.
     */
    public final float getPowerRatio(Country country, Iterable<SteerableUnit> units, Country target) {
        TargetEntry entry;
        if ((entry = targets.get(target)) == null || entry.owners.contains(country)) {
            /* Empty targets or an attack by a coalition member is fully acceptable. */
            return 1f;
        }
        // If the units sum to zero power while the threat is positive, the ratio is positive
        // infinity. A threat of 6 against a power of 2 returns 3.
        float power = sumPower(units, target);
        /* Return the ratio between the enemy's strength and our own. */
        return power >= entry.threat ? 1f : entry.threat / power;
    }

    public final float getAttitude(Country country, Country target) {
        TargetEntry entry;
        if ((entry = targets.get(target)) == null) {
            /* Empty targets exude non-aggression, while occupied target may be contended. */
            return 1f;
        }
        // The size is at least one once updateTargets has run. One attack gives 0, and two give
        // 0.5, or 5 for a country outside the coalition.
        return (1f - 1f / entry.attacks.size) * (entry.owners.contains(country) ? 1f : 10f);
    }

    private static float sumPower(Iterable<SteerableUnit> units, Country target) {
        float power = 0f;
        for (SteerableUnit unit : units) {
            // Reachable units count at full height. Other units are divided by their squared
            // distance: a height of 5 at squared distance 25 adds 0.2.
            float dist = unit.isReachable(target) ? 0 : unit.getPositionVector().dst2(target.getCenter());
            // Squared distances below 1 are raised to 1, so nearby units never count for more than
            // their height.
            power += unit.getStackedHeight() / Math.max(dist, 1f);
        }
        return power;
    }

    public final void setShortPact(Country c1, Country c2) {
        // The expiry is an absolute tick, from 1,000 to 10,000 ticks after the current time.
        setPactTime(c1, c2, GameApp.engine.getTurn() + Rng.nextIntRange(1_000, 10_000));
    }

    public final void setLongPact(Country c1, Country c2) {
        setPactTime(c1, c2, GameApp.engine.getTurn() + Rng.nextIntRange(5_000, 12_000));
    }

    public final void clearPact(Country c1, Country c2) {
        // Writing 0 makes hasPact false for any non-negative clock time.
        setPactTime(c1, c2, 0);
    }

    private void setPactTime(Country c1, Country c2, int time) {
        /* Filter invalid combination. */
        if (c1.isSameAs(Country.unitedNations) || c2.isSameAs(Country.unitedNations) || c1.isSameAs(c2)) {
            return;
        }
        // The slot depends only on the two array indices, so the argument order does not matter.
        // Indices of 3 and 7 map to pactTimes[7][3].
        int index1 = c1.getArrayIndex(), index2 = c2.getArrayIndex();
        int low = Math.min(index1, index2), high = Math.max(index1, index2);
        pactTimes[high][low] = time;
    }

    public final boolean hasPact(Country c1, Country c2) {
        /* Filter invalid combination. */
        if (c1.isSameAs(Country.unitedNations) || c2.isSameAs(Country.unitedNations) || c1.isSameAs(c2)) {
            // Pairs involving unitedNations, or a country with itself, never report a pact.
            return false;
        }
        int index1 = c1.getArrayIndex(), index2 = c2.getArrayIndex();
        int low = Math.min(index1, index2), high = Math.max(index1, index2);
        int endTime = pactTimes[high][low];
        return GameApp.engine.getTurn() < endTime ? true : false;
    }

}
