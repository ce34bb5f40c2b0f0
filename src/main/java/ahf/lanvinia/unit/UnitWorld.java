package ahf.lanvinia.unit;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.ConquestExecutor;
import ahf.lanvinia.conquest.CountryConquestManager;
import ahf.lanvinia.conquest.EngagementManager;
import ahf.lanvinia.sight.SquadVision;
import ahf.gdx.collect.LockableArray;
import ahf.gdx.math.FastMath;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * The spatial data structure, or world, of the military. All units are
 * created through this class, and stored in a grid of buckets based on their
 * position.
 */
public final class UnitWorld implements Executor {
    
    /**
     * 256x128 buckets, each 8 world units square, so the grid spans 2048x1024 units. A null bucket
     * means no active unit there.
     */
    final UnitBucket[][] cells = new UnitBucket[256][128];
    private final EngagementManager engagementManager = new EngagementManager();
    private final CountryConquestManager conquestManager = new CountryConquestManager();
    private final ConquestExecutor conquestExecutor = new ConquestExecutor();
    private UnitList unitList;
    private final Array<SteerableUnit> unitsById = new Array<>(200);
    private final CellIterable visibleIterable = new CellIterable(this);
    private final CellQuery nearbyIterable = new CellQuery(this);
    private final LockableArray<Runnable> tasks = new LockableArray<>();
    private final LockableArray<Action> actions = new LockableArray<>(); 
    /**
     * incrementAndGet makes fresh ids start at 1. Loading raises the counter past the highest
     * loaded id.
     */
    final AtomicInteger idCounter = new AtomicInteger();
    public final ReentrantLock updateLock = new ReentrantLock();
    /**
     * Held across the per-unit step of update so that updateZoom skips a round instead of reading
     * units mid-move.
     */
    private ReentrantLock stepLock = new ReentrantLock();
    
    /**
     * Initialize the {@code UnitWorld}.
     */
    public UnitWorld() {
        unitList = new UnitList(this);
    }
    
    public UnitWorld(FileHandle loc) {
        try (DataReader in = new DataReader(loc.child("military.data"))){
            unitList = new UnitList(this, in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (!GameApp.isHeadless()) {
            // update animation speed every 0.2 seconds
            Runnable r = () -> GameStage.addStageAction(Actions.repeat(-1, Actions.sequence(
                    Actions.delay(0.2F, Actions.run(this::updateZoom)))));
            Channels.tickSignal.subscribe(r);
        }
    }

    /**
     * Writes the military layer to disk as the {@code varint} size of the unit
     * list, followed by the serialized units within the unit list.
     * 
     * @param loc The location of the military layer
     */
    public final strictfp void save(FileHandle loc) {
        try (DataWriter out = new DataWriter(loc.child("military.data"))) {
            UnitList units = unitList;
            // The unit count comes first, then each unit's state in list order; the UnitList
            // reading constructor expects exactly this layout.
            out.writeVarint(units.size());
            for (Object u : units) {
                ((SteerableUnit) u).writeState(out);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Obtains the collection containing all units on the map.
     * 
     * @return The total set of units
     */
    public final strictfp UnitList getUnits() {
        return unitList;
    }
    
    /**
     * Indexes a unit by unit id, or null if not present.
     * 
     * @param unitId The id of the desired unit
     * @return The unit with that id, or {@code null} if the id is out of range
     */
    public final strictfp SteerableUnit getUnit(int unitId) {
        // Ids index unitsById directly, so negative or too-large ids yield null instead of
        // throwing.
        if (unitId < 0 || unitId >= unitsById.size) {
            return null;
        }
        return unitsById.get(unitId);
    }
    
    /**
     * Creates an {@link Iterable} over the active units within a distance of a
     * provided unit, not including that unit.
     * 
     * @param u1 The unit to search for other units near
     * @param checkDistance The distance around {@code u1}'s location within
     *            which other units may be found
     * @return An {@code Iterable} view of the units near {@code u1}
     */
    public final strictfp CellQuery queryNear(SteerableUnit u1, float checkDistance) {
        // One shared CellQuery is reset on every call, so a new query invalidates any iteration
        // still running over the previous one.
        nearbyIterable.excluded = u1;
        nearbyIterable.setArea(u1.getPositionVector().x, u1.getPositionVector().y, checkDistance);
        return nearbyIterable;
    }
    
    /**
     * Creates an {@link Iterable} over the active units near a location
     * represented by an x, y point in space.
     * 
     * @param x The x-coordinate to search for units near
     * @param y The y-coordinate to search for units near
     * @param checkDistance Unused; a fixed distance of 21 is searched
     * @return An {@code Iterable} view of the units near {@code (x, y)}
     */
    public final strictfp CellQuery queryAt(float x, float y, float checkDistance) {
        // Callers get a radius of 21 whatever checkDistance they pass.
        // Unlike queryNear, no unit is left out; cleared first, as setArea already looks for the first unit.
        nearbyIterable.excluded = null;
        nearbyIterable.setArea(x, y, 21.0F);
        return nearbyIterable;
    }
    
    public final strictfp CellIterable visibleRegion(float worldX, float worldY, float width, float height) {
        // This also returns one shared instance; a new call restarts it.
        visibleIterable.setBounds(worldX, worldY, width, height);
        return visibleIterable;
    }
    
    /**
     * Obtains the manager which resolves engagements between units.
     * 
     * @return The engagement manager for the military layer
     */
    public final strictfp EngagementManager getEngagementManager() {
        return engagementManager;
    }
    
    public final strictfp CountryConquestManager getConquestManager() {
        return conquestManager;
    }
    
    /** Same as {@link #getConquestManager()}, the name the conquest classes use. */
    public final strictfp CountryConquestManager getConquests() {
        return conquestManager;
    }
    
    /** Same as {@link #getConquestManager()}. */
    public final strictfp CountryConquestManager getManager() {
        return conquestManager;
    }
    
    public final strictfp ConquestExecutor getConquestExecutor() {
        return conquestExecutor;
    }
    
    public final strictfp SteerableUnit spawnAt(Army army, Vector2 position) {
        return spawn(army, position.x, position.y);
    }
    
    /**
     * Spawns a new {@link SteerableUnit} at the location, registering it within
     * the unit list.
     * 
     * <p><b>Important:</b> When this unit is spawned, it is not actually added to the
     * spatial data structure, so it will not be able to be queried immediately.
     * Rather, it will be added automatically on the next update cycle.
     * 
     * @param units The army the unit is made from
     * @return The newly spawned {@code SteerableUnit}, or {@code null} if the
     *         army is empty
     */
    public final strictfp SteerableUnit spawn(Army units, float posx, float posy) {
        if (units.isEmpty()) {
            // an empty army spawns nothing
            return null;
        }
        // add the unit to the units registry
        SteerableUnit u = new SteerableUnit(units, posx, posy, idCounter.incrementAndGet());
        unitList.addUnit(u);
        return u;
    }
    
    protected final strictfp void register(SteerableUnit u) {
        // add unit to unit grid
        int x = (int) u.getPerception().getPosition().x
                / 8;
        int y = (int) u.getPerception().getPosition().y
                / 8;
        addToCell(u, x, y);
        u.getCountry().getUnitRegistry().addUnit(u);
        // add unit to units map
        if (u.getUnitId() >= unitsById.size) unitsById.setSize(u.getUnitId() + 1);
        unitsById.set(u.getUnitId(), u);
        // Blinding sends the unit through the re-bucketing branch of the next update.
        u.getPerception().blind();
        Channels.unitAdded.publish(u);
    }
    
    /**
     * Iterates through all units which are within a given radius of a unit,
     * performing the action specified by the {@link Consumer} on each.
     * 
     * @param unit The unit to search for units within a specified range of
     * @param radius The maximum distance to iterate over units within
     * @param action The action to perform when a unit within {@code radius}
     *            is found
     */
    public final strictfp void forEachWithin(SteerableUnit unit, float radius, Consumer<SteerableUnit> action) {
        Vector2 loc = unit.getPositionVector();
        float currentX = loc.x;
        float currentY = loc.y;
        // compute the range of grid cells covered by the radius,
        // clamped to the grid
        int gridMaxX = Math.max((int) (currentX - radius) / 8, 0);
        int gridMinX = Math.min((int) (currentX + radius) / 8, 255);
        int gridMaxY = Math.max((int) (currentY - radius) / 8, 0);
        int gridMinY = Math.min((int) (currentY + radius) / 8, 127);
        // iterate over chunks to get nearby units
        final float maxDistanceSquared =  radius * radius;
        for (int x = gridMaxX; x <= gridMinX; x++) {
            for (int y = gridMaxY; y <= gridMinY; y++) {
                UnitBucket bucket = cells[x][y];
                if (bucket != null) {
                    int size = bucket.size;
                    SteerableUnit[] proxy = bucket.items;
                    for (int i = 0; i < size; i++) {
                        // compute distance to all units in the adjacent chunk
                        SteerableUnit otherUnit = proxy[i];
                        // The comparison is strict, so units exactly at the radius are skipped.
                        // Nothing is excluded, so the searching unit itself reaches action when it
                        // is bucketed.
                        if (otherUnit.getPositionVector().dst2(currentX, currentY) < maxDistanceSquared) {
                            action.accept(otherUnit);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Submits an Action to be processed later.
     * 
     * @param a The action to be processed
     */
    public final strictfp void addAction(Action a) {
        // Queued actions run inside update under updateLock, with actions before and after the
        // mover pass.
        actions.add(a);
    }
    
    @Override
    public final strictfp void execute(Runnable command) {
        // Queued tasks run at the start of runActions, before the queued actions.
        tasks.add(command);
    }
    
    /**
     * Adds a unit to a chunk. If the chunk is not initialized yet, it becomes
     * initialized at the map position represented by {@code x, y}.
     * 
     * @param u The unit to add to a chunk
     * @param x The chunk's x position on the map
     * @param y The chunk's y position on the map
     */
    private strictfp void addToCell(SteerableUnit u, int x, int y) {
        // Inactive units are never placed in the grid.
        if (!u.isActive()) {
            return;
        }
        UnitBucket adj = cells[x][y];
        if (adj == null) {
            adj = new UnitBucket();
            cells[x][y] = adj;
        }
        adj.add(u);
    }
    
    final strictfp void removeFromCell(SteerableUnit u, int mapX, int mapY) {
        UnitBucket adj = cells[mapX][mapY];
        if (adj == null) {
            return;
        }
        adj.removeValue(u, true);
        // Empty buckets are dropped, so iteration only ever visits buckets that hold units.
        if (adj.isEmpty()) {
            cells[mapX][mapY] = null;
        }
    }
    
    public final strictfp void update() {        
        // The order matters. Additions are applied before stepping, removals only after the loop,
        // so unitList is not changed while it is being iterated.
        updateLock.lock();
        try {
            // run all actions
            runActions();
            // add new units
            unitList.produce();
            // deactivate units whose terrain is no longer active, and
            // clear the behaviours of active units
            for (Object o : unitList) {
                SteerableUnit x = (SteerableUnit) o;
                if (!x.getCountry().isActive()) {
                    x.deactivate();
                }
                if (x.isActive()) {
                    x.clearBehaviors();
                }
            }
            // advance the mover of every active unit
            for (Object o : unitList) {
                SteerableUnit u = (SteerableUnit) o;
                if (u.isActive()) {
                    u.getMover().steer();
                }
            }
            // run the actions queued since the first pass
            runActions();
            // resolve every active unit
            for (Object o : unitList) {
                SteerableUnit u = (SteerableUnit) o;
                if (u.isActive()) {
                    CountryConquestManager.updateConquest(u);
                }
            }
            // Conquests advance once per step, after every unit has resolved its own, and before
            // units are re-bucketed.
            conquestManager.update();
            stepLock.lock();
            for (Object o : unitList) {
                SteerableUnit u = (SteerableUnit) o;
                SquadVision p = u.getPerception();
                if (u.isActive()) {
                    u.getMover().updateMovement();
                    // Blinded units follow their movement into new buckets. The others engage
                    // every neighbour within combat distance.
                    if (p.isBlinded()) {
                        // position vector is the previous position
                        Vector2 position = p.getPosition();
                        float unitX = u.getPositionVector().x;
                        float unitY = u.getPositionVector().y;
                        // get the cell the unit was in last update
                        int oldGridX = (int) position.x / 8;
                        int oldGridY = (int) position.y / 8;
                        // get the cell the unit is presently in
                        int newGridX = (int) unitX / 8;
                        int newGridY = (int) unitY / 8;
                        // modify position to match where the unit currently is
                        position.set(unitX, unitY);
                        // move the unit to the new cell if it's in a new cell
                        if (oldGridX != newGridX || oldGridY != newGridY) {
                            // remove from old cell
                            removeFromCell(u, oldGridX, oldGridY);
                            // add to new cell
                            addToCell(u, newGridX, newGridY);
                        }
                        p.update();
                    } else {
                        SteerableUnit u1 = u;
                        queryNear(u1, SteerableUnit.getCombatDistance());
                        // This iterates the shared query that queryNear just configured for u1.
                        for (SteerableUnit u2 : nearbyIterable) {
                            GameApp.unitWorld.engagementManager.add(u1, u2);
                        }
                    }
                } else {
                    // Inactive units get a final perception update and are only queued for
                    // removal; cachedView removes them after this loop.
                    p.refreshState();
                    p.update();
                    unitList.remove(u);
                }
            }
            stepLock.unlock();
            // determine collisions between units
            engagementManager.update();
            unitList.cachedView();
        } finally {
            updateLock.unlock();
        }
    }
    private strictfp void updateZoom() {
        // This skips the round rather than waiting while update holds the step lock.
        if (!stepLock.tryLock()) {
            return;
        }
        try {
            float currentMax = Float.MIN_VALUE;
            for (SteerableUnit u : unitsById) {
                if (u != null && u.isActive() && u.isOnScreen()) {
                    currentMax = Math.max(currentMax, u.getStackedHeight());
                }
            }
            if (currentMax != Float.MIN_VALUE) {
                // scale each unit's speed by the root of its share of the
                // largest on-screen stack, clamped to [0.3, 1]
                for (SteerableUnit u : unitsById) {
                    if (u != null && u.isActive()) {
                        float stack = u.getStackedHeight();
                        float rate = stack / currentMax;
                        float sqrt = (float) FastMath.fastSqrt(0.7F * rate);
                        u.setSpeedScale(MathUtils.clamp(
                                (0.3F + sqrt),
                                0.3F,
                                1.0F));
                    }
                }
            }
        } finally {
            stepLock.unlock();
        }
    }
    /**
     * Tasks run and clear first, then actions are stepped with a delta of 1, and those returning
     * true are removed.
     */
    private strictfp void runActions() {
        tasks.startDirect();
            tasks.forEach(Runnable::run);
            tasks.clear();
        tasks.endDirect();
        actions.startDirect();
            Array<Action> array = actions.getItems();
            array.ordered = false;
            // The loop runs backwards because unordered removal moves the last item into slot i,
            // and that item has already been visited.
            for (int i = array.size - 1; i >= 0; i--) {
                if (array.get(i).act(1)) {
                    array.removeIndex(i);
                }
            }
        actions.endDirect();
    }

}
