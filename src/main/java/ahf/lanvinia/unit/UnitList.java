/*
 * Holds all units, and stages additions in sortedUnits and removals in pendingRemoval so that
 * neither changes the main set partway through a step. addUnit and remove each cancel the opposite
 * pending change. produce and cachedView then apply the staged units in ascending id order through
 * insertUnit and removeUnit, which also update the world's grid, its id index and the country
 * registries. The loading constructor inserts units directly and skips the staging.
 */
package ahf.lanvinia.unit;

import lanvinia.dispatch.Channels;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.SynchronizedIndexedList;
import ahf.gdx.sorting.LineSegmentRange;
import ahf.gdx.serial.DataReader;

public final class UnitList extends OrderedSet {

    public final OrderedSet<SteerableUnit> sortedUnits = new SynchronizedIndexedList<>();
    
    private OrderedSet<SteerableUnit> pendingRemoval = new SynchronizedIndexedList<>();
    
    private UnitWorld world;
    
    public UnitList(UnitWorld world) {
        super(200);
        this.world = world;
    }
    
    public UnitList(UnitWorld world, DataReader in) {
        super(0);
        this.world = world;
        int size = in.readVarInt(true);
        // reserve room for all loaded units
        ensureCapacity(size);
        for (int i = 0; i < size; i++) {
            insertUnit(new SteerableUnit(in));
        }
    }
    
    protected final strictfp void produce() {
        sortedUnits.sort(LineSegmentRange.ascendingByLong(SteerableUnit::getUnitId));
        sortedUnits.forEach(this::insertUnit);
        sortedUnits.clear();
    }
    
    protected final strictfp void cachedView() {
        pendingRemoval.sort(LineSegmentRange.ascendingByLong(SteerableUnit::getUnitId));
        pendingRemoval.forEach(this::removeUnit);
        pendingRemoval.clear();
    }
    
    public final strictfp boolean addUnit(SteerableUnit unit) {
        pendingRemoval.remove(unit);
        return sortedUnits.add(unit);
    }
    
    @Override
    public final strictfp boolean remove(Object object) {
        sortedUnits.remove(object);
        return pendingRemoval.add((SteerableUnit) object); 
    }
    
    protected final synchronized strictfp boolean insertUnit(SteerableUnit unit) {
        // Keeps the id counter past every inserted id: a loaded id 41 with the counter at 10 sets
        // it to 42, so the next spawn gets 43.
        if (world.idCounter.get() <= unit.getUnitId()) {
            world.idCounter.set(unit.getUnitId() + 1);
        }
        world.register(unit);
        return super.add(unit);
    }
    
    protected final synchronized strictfp boolean removeUnit(SteerableUnit unit) {
        unit.reset();
        // remove SteerableUnit from current region
        int x = (int) unit.getPerception().getPosition().x
                / 8;
        int y = (int) unit.getPerception().getPosition().y
                / 8;
        // The cell comes from the perceived position, which is the position the grid last filed
        // the unit under.
        world.removeFromCell(unit, x, y);
        unit.getCountry().getUnitRegistry().removeUnit(unit);
        Channels.unitRemoved.publish(unit);
        return super.remove(unit);
    }
    
    @Override
    public final boolean add(Object elm) {
        return addUnit((SteerableUnit) elm);
    }
    
}
