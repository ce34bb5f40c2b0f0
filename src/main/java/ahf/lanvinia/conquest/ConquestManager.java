/*
 * Keeps the live conquest snapshots and the countries they involve, and drives them each turn and
 * frame. createConquest and registerConquest add a snapshot both here and to its source country's
 * TileConquests. removeConquest undoes both and drops any country left with no conquest on either
 * side. resolveConquests updates every snapshot and then syncs each one; update and the draw
 * methods run per frame under this object's lock. load and save keep all snapshots in
 * "conquest.data" in two passes, snapshot data first and dependencies second.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.graphics.shaders.ConquestBaseShader;
import ahf.lanvinia.graphics.shaders.ConquestFillShader;
import ahf.lanvinia.graphics.shaders.ConquestLinesShader;
import ahf.lanvinia.map.MapView;

import ahf.gdx.collect.LockableOrderedSet;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.BitSetIntMap;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public final strictfp class ConquestManager implements Disposable {
    private final LockableOrderedSet<ConquestSnapshot> conquests  = new LockableOrderedSet<>();
    /**
     * Countries that take part in at least one conquest, as source or target; drawTiles and
     * drawTileLayer draw only these.
     */
    private final OrderedSet<Country>            countries = new OrderedSet<>();

    public ConquestManager() {
        // Disposes all snapshots when the shutdown signal fires.
        Channels.shutdownSignal.subscribe( this::dispose );
    }

    public final synchronized ConquestSnapshot createConquest( Country source, Country target ) {
        return this.createConquest( source, target, null );
    }

    public final synchronized ConquestSnapshot createConquest( Country source, Country target, ConquestSnapshot dependency ) {
        // Reuses the source's snapshot against this target if one exists, in which case a given
        // dependency is attached to it.
        final ConquestSnapshot c = source.getConquestState().getConquests().getOrCreate( target, dependency );
        countries.add( c.getSource() );
        countries.add( c.getTarget() );
        // Headless runs have no map view, so the renderer is only invalidated when there is one.
        if ( !GameApp.isHeadless() )
            GameApp.mapView.getMapRenderer().invalidate();
        conquests.add( c );
        return c;
    }

    /**
     * Used by load for snapshots read from disk; unlike createConquest, it also adds the snapshot
     * to the source's TileConquests itself, since getOrCreate was not called.
     */
    private synchronized void registerConquest( ConquestSnapshot conquest ) {
        countries.add( conquest.getSource() );
        countries.add( conquest.getTarget() );
        conquests.add( conquest );
        conquest.getSource().getConquestState().getConquests().add( conquest );
    }

    // Persistence //////////////////////////////////////////////////////////////

    public final void load( FileHandle handle ) {
        final FileHandle file = handle.child( "conquest.data" );
        if ( !file.exists() )
            return;
        try ( final DataReader dis = new DataReader( file ) ) {
            final int size = dis.readVarInt( true );
            final BitSetIntMap<ConquestSnapshot> map = new BitSetIntMap<>( size );
            final ConquestSnapshot[] data = new ConquestSnapshot[size];
            // First pass reads every snapshot and indexes it by hash key.
            for ( int i = 0; i < size; i++ ) {
                final ConquestSnapshot c = new ConquestSnapshot( dis );
                map.put( c.getHashKey(), c );
                this.registerConquest( c );
                data[i] = c;
            }
            // Second pass runs after all snapshots exist, so a dependency may name any snapshot in
            // the file; the order matches what save writes.
            for ( int i = 0; i < size; i++ )
                data[i].linkDependencies( dis, map );
        } catch ( IOException e ) {
            throw new RuntimeException( e );
        }
    }

    public final void save( FileHandle handle ) {
        // Held while writing, so no code that holds the same lock, including the executor, changes
        // snapshots during the save.
        final ReentrantLock lock = GameApp.unitWorld.updateLock;
        lock.lock();
        try ( final DataWriter dos = new DataWriter( handle.child( "conquest.data" ) ) ) {
            dos.writeVarint( this.conquests.size() );
            for ( ConquestSnapshot c : this.conquests )
                c.write( dos );
            for ( ConquestSnapshot c : this.conquests )
                c.writeDependencies( dos );
        } catch ( Throwable e ) {
            throw new RuntimeException( e );
        }
        finally {
            lock.unlock();
        }
    }

    // Core /////////////////////////////////////////////////////////////////////

    public final synchronized void removeConquest( ConquestSnapshot conquest ) {
        conquest.getSource().getConquestState().getConquests().remove( conquest );
        this.conquests.remove( conquest );
        // isIdle counts conquests on both sides, so a country stays listed while it is source or
        // target of any conquest.
        if ( conquest.getSource().getConquestState().getConquests().isIdle() )
            countries.remove( conquest.getSource() );
        if ( conquest.getTarget().getConquestState().getConquests().isIdle() )
            countries.remove( conquest.getTarget() );
    }

    public final synchronized boolean isEmpty() {
        return this.conquests.isEmpty();
    }

    /**
     * Not synchronized itself; only the emptiness check takes the manager's lock.
     */
    public final void resolveConquests() {
        if ( this.isEmpty() )
            return;
        this.conquests.startDirect();
        // Every snapshot is updated before any is synced.
        for ( ConquestSnapshot conquest : this.conquests )
            conquest.update();
        for ( ConquestSnapshot conquest : this.conquests )
            conquest.syncTick();
        this.conquests.endDirect();
        if ( !GameApp.isHeadless() ) {
            if ( GameApp.mapView != null )
                GameApp.mapView.markDirty();
        }
    }

    public final synchronized boolean update( float delta ) {
        boolean statusChanged = false;
        // |= rather than ||, so every overlay advances even after one reports a change.
        for ( ConquestSnapshot conquest : this.conquests )
            statusChanged |= conquest.advanceOverlay( delta );
        return statusChanged;
    }

    public final synchronized void draw( ConquestFillShader batch ) {
        for ( ConquestSnapshot conquest : this.conquests )
            conquest.renderTerritory( batch );
    }

    public final synchronized void drawTiles( ConquestLinesShader batch, int zoom ) {
        for ( Country country : this.countries ) {
            // MapView.toIndex of the country's index, divided by 255, is set as the shader id
            // before that country's outlines are drawn.
            batch.setId( MapView.toIndex( country.getIndex() ) / 255f );
            country.getConquestState().getConquests().draw( batch );
        }
    }

    public final synchronized void drawTileLayer( ConquestBaseShader batch, int zoom ) {
        for ( Country country : this.countries )
            country.getLayers().dispatchAt( batch, zoom );
    }

    @Override
    public final void dispose() {
        for ( ConquestSnapshot conquest : this.conquests )
            conquest.dispose();
    }

    @Override
    public final String toString() {
        return this.conquests.toString();
    }
}
