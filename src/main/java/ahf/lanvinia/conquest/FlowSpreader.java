/*
 * Spreads an amount outward from a unit's position over a wrapped map grid. On its first call,
 * update seeds the origin and its surrounding cells; each update call then runs up to 128 queued
 * spread steps, highest priority first. Each step creates and queues the unvisited neighbour
 * cells. advance runs at most once per engine turn: it calls update and the onStart hook, then
 * steps every active cell and settles those whose released units shouldExpand accepts. Subclasses
 * supply the weight, the cells, the rate and the expansion decision.
 */
package ahf.lanvinia.conquest;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.map.MapView;
import ahf.gdx.action.BitGrid;
import ahf.gdx.d.direction.ExtendedDirection;
import app.lanvinia.GameApp;
import com.badlogic.gdx.ai.msg.PriorityQueue;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Diffusion-like spread over the map grid. Starting from the origin cell, each cell spreads its
 * amount to its horizontal, vertical and diagonal neighbours, ordered by a priority queue of the
 * cells' weighted amounts. Each step also considers the carry from the last step and passes it on
 * to the next.
 */
public abstract class FlowSpreader 
{
    /**
     * A reusable lookup key: since FlowCell equality uses only position, setting its x and y finds
     * the settled cell at that spot.
     */
    private final FlowCell probeCell = new FlowCell(0, 0, 0);

    private final GridPoint2 probe = new GridPoint2();
    
    private final SteerableUnit unit;
    
    private final PriorityQueue<SpreadStep> queue;
    private final Array<FlowCell> active;
    private final ObjectSet<FlowCell> settled;
    /**
     * Marked by enqueue and checked by spread and reactivate, so each wrapped position is queued
     * at most once.
     */
    private final BitGrid visited;
    
    private final int originX;
    private final int originY;

    /**
     * Spread weight of the origin, from {@link #computeWeight(float)} at the first update
     */
    public float weight;

    private boolean started;
    private boolean paused;
    private boolean finished;
    private int lastTick = -1;

    public FlowSpreader(SteerableUnit unit)
    {
        this.unit = unit;
        
        this.queue = new PriorityQueue<SpreadStep>(512);
        this.active = new Array<FlowCell>(false, 2048);
        this.settled = new ObjectSet<FlowCell>(256);
        this.visited = new BitGrid(2048, 1024);
        
        // The origin is truncated from the unit's position when the spreader is built.
        this.originX = (int)unit.getPositionVector().x;
        this.originY = (int)unit.getPositionVector().y;
    }
    
    public final SteerableUnit getMap()
    {
        return unit;
        
    }
    
    /**
     * Translates the unit's input value to the current spread multiplier.
     */
    protected abstract float computeWeight(float value);
    
    public final synchronized void update()
    {
        if(isDone())
            return;
        
        if(!started)
        {
            // The weight comes from the unit's total strength and is fixed from then on. The
            // origin cell keeps its full weight, while the surrounding seeds are scaled.
            final float weight = this.computeWeight(this.unit.getBody().totalStrength());
            this.weight = weight;
            
            this.enqueue(this.createCell(this.originX, this.originY, weight));

            for(final ExtendedDirection dir : ExtendedDirection.VALUES)
            {
                this.probe.set(this.originX + dir.getDx(), this.originY + dir.getDy());
                MapView.wrapToMap(this.probe);
                this.enqueue(this.applyScale(this.createCell(this.probe.x, this.probe.y, weight)));
            }
        }
        this.started = true;
        
        // Stops early when the queue is empty or 2048 cells are active.
        for(int i = 0; i < 128 && queue.size() > 0 && active.size < 2048; i++)
        {
            // SpreadStep.compareTo reverses the priority order, so poll returns the largest
            // priority first.
            this.queue.poll().apply(this);
        }
    }

    public boolean advance()
    {
        if(this.isDone())
            return true;

        if(this.paused)
            return false;
        
        final int time = GameApp.engine.getTurn();
        // lastTick starts at -1, so the first turn always runs; a second call in the same turn
        // does no work.
        if(time <= this.lastTick)
            return this.isDone();
        this.lastTick = time;
        
        this.update();
        this.onStart();
        
        // The loop runs backward because the unordered Array's removeIndex moves the last element
        // into slot i, and that element has already been stepped.
        for(int i = this.active.size - 1; i >= 0; i--)
        {
            // apply amount if there is work to be done - otherwise move on to the next
            final FlowCell cell = this.active.get(i);
            final int steps = cell.step();
            // A cell that releases 0 whole units stays active and keeps building carry;
            // shouldExpand sees only nonzero amounts.
            if(steps != 0 && this.shouldExpand(cell, steps))
            {
                this.active.removeIndex(i);
                this.settled.add(cell);
            }
        }
        return this.isDone();
    }
    
    protected final void spread(SpreadStep currentNode, int dx, int dy)
    {
        final FlowCell cell = currentNode.cell;
        final int x = cell.getX() + dx;
        final int y = cell.getY() + dy;

        this.probe.set(x, y);
        MapView.wrapToMap(this.probe);
        
        if(this.visited.isSet(this.probe.x, this.probe.y))
            return;
        
        // The neighbour's amount is the step's priority before scaling. Example: amount 10 with
        // horizontal weight 0.8 gives 8.
        this.enqueue(this.applyScale(this.createCell(this.probe.x, this.probe.y, currentNode.priority)));
    }

    private void enqueue(FlowCell cell)
    {
        // Unspreadable cells settle at once, but they are still scheduled and marked visited.
        if(cell.isSpreadable())
            this.active.add(cell);
        else
            this.settled.add(cell);
        this.scheduleSpread(cell);

        this.visited.set(cell.x, cell.y);
    }

    private void scheduleSpread(FlowCell cell)
    {
        // only add spread node if its worth the effort
        if(Math.abs(cell.getAmount()) >= cell.threshold())
        {
            // Example: rate 0.2 with projection 1 gives horizontal 0.8, vertical 0.8 and diagonal
            // 0.64, each clamped to the range 0 to 1.
            final float rate = this.getRate();
            
            final float horizontal = MathUtils.clamp(1f - rate * GameApp.mapView.getProjectionY(cell.y), 0f, 1f);
            final float vertical = MathUtils.clamp(1f - rate, 0f, 1f);
            final float diagonal = MathUtils.clamp(horizontal * vertical, 0f, 1f);
            
            this.queue.add(new HorizontalSpread(cell, horizontal));
            this.queue.add(new VerticalSpread(cell, vertical));
            this.queue.add(new DiagonalSpread(cell, diagonal));
        }
    }

    public final void reactivate(int x, int y)
    {
        // Only visited positions qualify. A visited cell that is still active is not found in
        // settled, so nothing is added.
        if(!this.visited.isSet(x, y))
            return;

        this.probeCell.x = (short) x;
        this.probeCell.y = (short) y;
        final FlowCell cell = this.settled.get(this.probeCell);
        this.settled.remove(this.probeCell);
        if(cell != null)
            this.active.add(cell);
    }
    
    /**
     * The unit that runs this spreader
     */
    public final SteerableUnit getUnit()
    {
        return unit;
    }

    public final int getOriginX()
    {
        return originX;
    }
    
    public final int getOriginY()
    {
        return originY;
    }
    
    protected abstract boolean shouldExpand(FlowCell cell, int amount);
    
    protected abstract FlowCell createCell(int x, int y, float amount);
    
    public abstract void onCellChanged(int x, int y);
    
    protected FlowCell applyScale(FlowCell cell)
    {
        // Clamping the scale means scaling never raises the amount, and a negative scale yields 0.
        cell.amount *= MathUtils.clamp(cell.scale(), 0f, 1f);
        return cell;
    }
    
    protected abstract float getRate();
    
    /**
     * hook called after update and before the active cells are stepped
     */
    protected void onStart()
    {
    }

    public void pause()
    {
        this.paused = true;
    }

    public final void resume()
    {
        this.paused = false;
    }

    public void markFinished()
    {
        // finish and cancel both route through this method, so an override covers both.
        this.finished = true;
    }

    public final void finish()
    {
        this.markFinished();
    }

    public final void cancel()
    {
        this.markFinished();
    }

    public final boolean isDone()
    {
        // Done once finished is marked or the unit reports inactive.
        if (!this.finished && this.unit.isActive())
            return false;
        return true;
    }
}
