/*
 * Recomputes a conquest's territory figures on one background thread and swaps them into both
 * countries' cell layers. submit queues each snapshot with the current turn. run takes snapshots
 * in order, waits on the thread's monitor while the queue is empty, and holds back snapshots over
 * 1,000 tiles. For every zoom from minZoom to maxZoomX, the target's figures are clipped by the
 * snapshot's territory shape, and small leftover pieces are sorted to one side by the map cells
 * under them. The source's figures are then united with the captured part. updateLock guards the
 * checks before and after the work, and renderLock guards the swap.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.overlay.LabelPlacer;
import ahf.lanvinia.map.CellLayers;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.map.ZoomController;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.core.Profiler;
import ahf.gdx.shape.ops.clip.Clipper;
import ahf.gdx.shape.ops.clip.ClipOperation;
import ahf.gdx.shape.ops.clip.ClipRole;
import ahf.gdx.shape.ops.point.PointTester;
import ahf.gdx.d.direction.Direction8;
import ahf.gdx.geom.shape.Shapes;
import ahf.gdx.d.filter.CollectorFactory;
import ahf.gdx.shape.Batchable;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Shape;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;

import java.util.concurrent.locks.ReentrantLock;

/**
 * All work runs on the one thread made by startThread, and that thread object is also the monitor
 * that guards the two queues.
 */
public final strictfp class ConquestExecutor implements Runnable {
    /** The worker thread. */
    private       Thread            thread;
    /** The task list. */
    private final Queue<ConquestSnapshot> tasks      = new Queue<>();
    /**
     * Turn numbers queued in step with tasks: submit adds one of each and run removes one of each
     * under the thread monitor, so each task is matched with the turn it was submitted in.
     */
    private final Queue<Integer>          priorities = new Queue<>();
    /** Whether the executor has been shut down. */
    private       boolean           stopped;

    /**
     * Main loop of the worker thread. Continuously waits for tasks to
     * execute.
     */
    @Override
    public final void run() {
        while ( true ) {
            // Checked before taking the monitor, so a shutdown seen between tasks ends the loop.
            if ( stopped )
                break;
            try {
                ConquestSnapshot task;
                int priority;
                synchronized ( thread ) {
                    // A loop rather than an if: a wake-up with an empty queue, as after shutdown
                    // clears it, goes back to waiting or returns once stopped.
                    while ( tasks.size == 0 ) {
                        if ( stopped )
                            return;
                        // Woken by notifyAll in submit or shutdown; an interrupt from shutdown
                        // throws InterruptedException, which is caught below without logging.
                        thread.wait();
                    }
                    task = tasks.removeFirst();
                    priority = priorities.removeFirst();
                }

                // Throttle large conquests: wait until 10 seconds have passed
                // since their last computation //////////////////////////////////
                if ( task.getTileCount() > 1_000 ) {
                    long ms;
                    while ( (ms = System.currentTimeMillis()) - task.lastTouched < 10_000 )
                        Thread.sleep( 10_000L );
                    // Stores the time read by the loop's last check, so the next run of this
                    // snapshot is measured from here.
                    task.lastTouched = ms;
                }

                final int p = priority;
                final ConquestSnapshot current = task;
                final ConquestExecutor executor = this;
                // The same lock that save and the apply step below take, so the snapshot's state
                // is read while no one else holding that lock changes it.
                final ReentrantLock lock = GameApp.unitWorld.updateLock;

                // Resolve Current Conquest //////////////////////////////////////
                {
                    Shape shape;
                    lock.lock();
                    try {
                        // Only snapshots for which isStale returns true for their queued turn are
                        // computed; continue still runs the finally that unlocks.
                        if ( !current.isStale( p ) )
                            continue;
                        // With no territory left, applyResults gets null and returns at once, so
                        // the layers stay as they are and the snapshot is only detached.
                        if ( (shape = current.buildTerritoryShape()) == null || shape.isEmpty() ) {
                            applyResults( current, null );
                            current.detach();
                            continue;
                        }
                    }
                    finally {
                        lock.unlock();
                    }

                    Profiler.begin( current.toString() );
                    // Each row holds the new target figures at 0 and the new source figures at 1;
                    // rows for skipped zooms stay null and are passed over by applyResults.
                    Array<Figure>[][] results = new Array[ZoomController.maxZoomX - ZoomController.minZoom + 1][2];
                    for ( int i = ZoomController.minZoom; i <= ZoomController.maxZoomX; i++ ) {
                        final int index = i;
                        final Batchable sourceLayer = current.getSource().getLayers().getLayer( index );
                        final Batchable targetLayer = current.getTarget().getLayers().getLayer( index );
                        final Array<Figure>[] resultEntry = results[index];

                        // The same test follows each clip step: on shutdown or once the snapshot
                        // is active, this zoom is abandoned and its row left null.
                        if ( stopped || current.isActive() || targetLayer.isEmpty() )
                            continue;

                        // A fresh clipper per zoom; it is cleared and reused once for the union
                        // step below.
                        Clipper clipper = new Clipper( Shapes.getDefaultScale() );
                        boolean bs = false;
                        // Target figures whose bounds miss the shape's bounds cannot be touched by
                        // the clip and are kept unchanged in targetSingle.
                        Array<Figure> targetSingle = new Array<>( false, targetLayer.size(), Figure.class );
                        for ( int j = 0; j < targetLayer.size(); j++ ) {
                            Figure q = targetLayer.get( j );
                            if ( q.getBounds().overlaps( shape.getBounds() ) ) {
                                bs = true;
                                clipper.addShape( q, ClipRole.SUBJECT );
                            } else {
                                targetSingle.add( q );
                            }
                        }
                        // No overlap means nothing changes hands at this zoom, so the row stays
                        // null.
                        if ( !bs )
                            continue;
                        clipper.addShape( shape, ClipRole.CLIP );

                        // The part of the target's overlapping figures that lies inside the
                        // territory shape; it is united into the source layer further down.
                        Shape eu = clipper.execute( ClipOperation.INTERSECTION );
                        if ( stopped || current.isActive() ) continue;

                        // The target's overlapping figures minus the shape, whose pieces are then
                        // sorted by the predicate below.
                        Shape pu = clipper.execute( ClipOperation.DIFFERENCE );
                        CollectorFactory.attachMinSize( pu, 0.05f );
                        if ( stopped || current.isActive() ) continue;

                        Array<Figure> pc = new Array<>( false, 16, Figure.class );
                        // In the predicate, sourceCountry and sourceIndex refer to the snapshot's
                        // target, the country being clipped, and targetCountry and targetIndex
                        // refer to its source.
                        final Country sourceCountry = current.getTarget(), targetCountry = current.getSource();
                        final byte sourceIndex = sourceCountry.getIndex(), targetIndex = targetCountry.getIndex();
                        // Decides the side of a figure by the owners of the cells under and around it
                        CollectorFactory.attachPredicate( pu, new ArrayView<>( targetSingle ), ( q -> {
                            final float size;
                            // Pieces with an area over 8 are decided for sourceCountry at once,
                            // with no map lookup.
                            if ( (size = q.getArea()) > 8.0f )
                                return true;
                            final Vector2 center = q.getCenter();
                            // The center is truncated to the cell it lies in; the cast rounds
                            // toward zero.
                            final int x = (int) center.x, y = (int) center.y;

                            final MapView mapView = GameApp.mapView;
                            final WorldMap worldMap = mapView.getMapData();
                            final Bounds bounds = q.getBounds();

                            // A box around the center of cell (x, y); a piece that fits inside it
                            // is judged by that one cell alone when that cell settles the case.
                            final Bounds pixelBounds = new Bounds().setCenter( ( x + 0.5f ), ( y + 0.5f ) ).expand( 0.6f );
                            if ( pixelBounds.contains( bounds ) ) {
                                final byte flag;
                                // Outside the map the flag is -1. Direct ownership is tested
                                // before contests, and sourceCountry's claim before
                                // targetCountry's.
                                if ( ( flag = MapView.isInsideMap( (float) x, (float) y ) ? worldMap.getFlag( x, y ) : (byte) -1 ) == sourceIndex )
                                    return true;
                                if ( flag == targetIndex )
                                    return false;
                                // Here the cell belongs to a third country; this asks whether that
                                // country holds a conquest against sourceCountry that knows this
                                // cell.
                                if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( sourceCountry, x, y ) )
                                    return true;
                                if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( targetCountry, x, y ) )
                                    return false;
                            }

                            // Fallback: tally every cell in the piece's bounding box whose center
                            // the point test does not classify as 2.
                            int sourceRegion = 0, targetRegion = 0, sourceContest = 0, targetContest = 0;

                            final PointTester test = new PointTester( q );
                            final Vector2 point = new Vector2();

                            // The range runs from floor to ceil inclusive, so x bounds of 2.3 to
                            // 4.1 visit columns 2 through 5.
                            for ( int px = MathUtils.floor( bounds.getMinX() ); px <= MathUtils.ceil( bounds.getMaxX() ); px++ ) {
                                for ( int py = MathUtils.floor( bounds.getMinY() ); py <= MathUtils.ceil( bounds.getMaxY() ); py++ ) {
                                    point.set( ( px + 0.5f ), ( py + 0.5f ) );
                                    if ( test.classify( point ) != 2 ) {
                                        final byte flag;
                                        // Each cell counts once at most: owner first, then
                                        // contests, in the same order as the single-cell test.
                                        if ( ( flag = worldMap.getFlag( px, py ) ) == sourceIndex )
                                            sourceRegion++;
                                        else if ( flag == targetIndex )
                                            ++targetRegion;
                                        else if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( sourceCountry, px, py ) )
                                            sourceContest++;
                                        else if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( targetCountry, px, py ) )
                                            targetContest++;
                                    }
                                }
                            }

                            // Example: sourceRegion 2, targetRegion 2, sourceContest 0 and
                            // targetContest 1 tie here; then targetTotal 3 beats sourceTotal 2 and
                            // the predicate returns false.
                            if ( sourceRegion > targetRegion )
                                return true;
                            else if ( targetRegion > sourceRegion )
                                return false;
                            int sourceTotal = sourceRegion + sourceContest;
                            int targetTotal;
                            if ( ( targetTotal = targetRegion + targetContest ) > sourceTotal )
                                return false;
                            // Reached on a tie with at least one cell on sourceCountry's side, or
                            // with nothing counted at all.
                            if ( sourceTotal > 0 )
                                return true;

                            // Only reached when nothing was counted. The eight neighbours of the
                            // center cell then break the tie: owned neighbours add to the totals
                            // and contested ones add to the contest counts.
                            for ( Direction8 dir : Direction8.VALUES ) {
                                final int pixelX = x + dir.getDx(), pixelY = y + dir.getDy();
                                if ( MapView.isInsideMap( (float) pixelX, (float) pixelY ) ) {
                                    final byte flag;
                                    if ( ( flag = worldMap.getFlag( pixelX, pixelY ) ) == sourceIndex )
                                        sourceTotal++;
                                    else if ( flag == targetIndex )
                                        ++targetTotal;
                                    else if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( sourceCountry, pixelX, pixelY ) )
                                        sourceContest++;
                                    else if ( mapView.countryById( flag ).getConquestState().getConquests().isContestedAt( targetCountry, pixelX, pixelY ) )
                                        targetContest++;
                                }
                            }

                            if ( sourceTotal > targetTotal )
                                return true;
                            else if ( targetTotal > sourceTotal )
                                return false;
                            // The score adds the neighbour contests, so ownership decides first
                            // and contests decide only on an ownership tie.
                            final int sourceScore = sourceTotal + sourceContest;
                            if ( targetTotal + targetContest > sourceScore )
                                return false;
                            if ( sourceScore > 0 )
                                return true;

                            // On a full tie with no cell counted anywhere, the result depends on
                            // whether sourceCountry is active.
                            return sourceCountry.isActive();
                        } ), new ArrayView<>( pc ) );
                        if ( stopped || current.isActive() ) continue;

                        clipper.clear();
                        // Holds the source's figures that miss the shape and so stay as they are;
                        // it becomes the source's new layer.
                        Array<Figure> target = new Array<>( false, sourceLayer.size(), Figure.class );
                        for ( int j = 0; j < sourceLayer.size(); j++ ) {
                            Figure q = sourceLayer.get( j );
                            if ( q.getBounds().overlaps( shape.getBounds() ) )
                                clipper.addShape( q, ClipRole.SUBJECT );
                            else
                                target.add( q );
                        }
                        // The union of the source's overlapping figures, the captured part eu and
                        // the pieces in pc gives the source's new outline.
                        clipper.addShape( eu, ClipRole.SUBJECT );
                        for ( Figure q : pc )
                            clipper.addShape( q, ClipRole.SUBJECT );
                        Shape ei = clipper.execute( ClipOperation.UNION );
                        if ( stopped || current.isActive() ) continue;

                        CollectorFactory.attachMinSize( ei, 0.05f );
                        // pc's figures were already handed to the clipper, and pc is local to this
                        // zoom.
                        pc.clear();
                        CollectorFactory.attachThreshold( ei, new ArrayView<>( target ), 0.0f );
                        if ( stopped || current.isActive() ) continue;

                        CollectorFactory.finishAll( new ArrayView<>( targetSingle ) );
                        // A row is filled only when every step at this zoom ran without a stop or
                        // activation: targetSingle becomes the target's layer and target the
                        // source's.
                        resultEntry[0] = targetSingle;
                        resultEntry[1] = target;
                    }
                    Profiler.end( current.toString() );

                    // A stop after the computation means the results are not applied.
                    if ( stopped )
                        return;

                    // Apply Conquest Results ////////////////////////////////////
                    lock.lock();
                    try {
                        // Checked again because the lock was released during clipping and the
                        // snapshot may have changed meanwhile.
                        if ( current.isStale( p ) ) {
                            applyResults( current, results );
                            current.detach();
                        }
                    }
                    finally {
                        lock.unlock();
                    }
                }
            }
            catch ( Throwable e ) {
                // InterruptedException comes from shutdown; any other failure is logged and the
                // loop goes on with the next task.
                if ( !( e instanceof InterruptedException ) )
                    Gdx.app.log( "Conquest Executor", "Exception", e );
            }
        }
    }

    /** Starts the worker thread if it is not running yet. */
    private synchronized Thread startThread() {
        // Synchronized on the executor, so concurrent submits create one thread at most.
        if ( thread == null ) {
            thread = new Thread( this );
            thread.setName( "Conquest Executor" );
            // Minimum priority keeps the clipping behind other threads.
            thread.setPriority( Thread.MIN_PRIORITY );
            thread.start();
        }
        return thread;
    }

    // Public Access ////////////////////////////////////////////////////////////

    /**
     * Executes the specified task.
     *
     * @param command
     *         the task.
     */
    public final void submit( ConquestSnapshot command ) {
        // Headless runs skip the work: the snapshot is detached straight away and nothing is
        // queued.
        if ( GameApp.isHeadless() ) {
            command.detach();
            return;
        }

        final ConquestSnapshot snapshot = command;
        // Locks the thread object, the monitor run waits on, so a task and its turn are added as a
        // pair and the notify cannot slip in before the worker's wait.
        synchronized ( this.startThread() ) {
            tasks.addLast( snapshot );
            // The turn at submit time is what isStale is checked against, both before and after
            // computing.
            priorities.addLast( GameApp.engine.getTurn() );
            thread.notifyAll();
        }
    }

    /** Shut down the backing thread. */
    public final synchronized void shutdown() {
        // If the thread was never started, there is nothing to stop.
        if ( thread == null )
            return;
        synchronized ( thread ) {
            stopped = true;
            // Queued tasks are dropped without being detached.
            tasks.clear();
            thread.notifyAll();
            // The interrupt breaks a wait or a throttle sleep, and the loop then sees stopped.
            thread.interrupt();
        }
    }

    /**
     * With null it changes nothing; otherwise every non-null row replaces the figures of its
     * zoom's layer for that country.
     */
    private static void applyResults( ConquestSnapshot snapshot, Array<Figure>[][] results ) {
        if ( results == null )
            return;
        final CellLayers targetLayers = snapshot.getTarget().getLayers();
        final CellLayers sourceLayers = snapshot.getSource().getLayers();
        LabelPlacer rendererTarget = null, rendererSource = null;
        {
            // Label placers are built from the minZoom row only, before the render lock is taken,
            // and reuse the labels the old placer keeps by shape; a null minZoom row leaves that
            // country's renderer as it is.
            Array<Figure> labelsTarget = results[ZoomController.minZoom][0], labelsSource = results[ZoomController.minZoom][1];
            if ( labelsTarget != null ) {
                LabelPlacer old = targetLayers.getRenderer();
                rendererTarget = new LabelPlacer( snapshot.getTarget(), labelsTarget, old == null ? null : old.getLabelsByShape() );
            }
            if ( labelsSource != null ) {
                LabelPlacer old = sourceLayers.getRenderer();
                rendererSource = new LabelPlacer( snapshot.getSource(), labelsSource, old == null ? null : old.getLabelsByShape() );
            }
        }
        // The swap runs under renderLock, so code holding that lock never sees half-updated
        // layers.
        GameApp.mapView.renderLock.lock();
        try {
            for ( int j = ZoomController.minZoom; j <= ZoomController.maxZoomX; j++ ) {
                Array<Figure> targetShapes = results[j][0], sourceShapes = results[j][1];
                if ( targetShapes != null ) {
                    targetLayers.getLayer( j ).setFigures( targetShapes );
                    // The renderer is set only for a country that got figures at that zoom; later
                    // zooms set the same placer again.
                    if ( rendererTarget != null )
                        targetLayers.setRenderer( rendererTarget );
                }
                if ( sourceShapes != null ) {
                    sourceLayers.getLayer( j ).setFigures( sourceShapes );
                    if ( rendererSource != null )
                        sourceLayers.setRenderer( rendererSource );
                }
            }
            // Marked dirty once, after all zooms are swapped.
            GameApp.mapView.markDirty();
        }
        finally {
            GameApp.mapView.renderLock.unlock();
        }
    }
}
