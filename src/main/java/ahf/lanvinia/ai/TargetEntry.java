package ahf.lanvinia.ai;

import ahf.lanvinia.ai.behaviour.Squad;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Holds the queued attacks on one targeted country. WarPlanner keeps it only while at least one
 * attack stays due.
 */
strictfp final class TargetEntry {
    public Country target;
    /** Attacks queued against this target. */
    public Array<Squad<Country>> attacks = new Array<>();
    /** Military power of the largest force seen on the given target. */
    public float threat;
    /** Which countries have an army on this target. */
    public ObjectSet<Country> owners = new ObjectSet<>();

    public TargetEntry(Country target) {
        this.target = target;
    }
}
