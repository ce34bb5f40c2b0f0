/*
 * Holds one country's conquests: those it wages, keyed by the country they are against, and those
 * waged against it. getOrCreate, add and remove keep three collections in step: this country's map
 * and activeConquests, and the target country's finishedConquests. isIdle is true only when the
 * country is on neither side of any conquest.
 */
package ahf.lanvinia.conquest;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.shaders.ConquestLinesShader;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.SynchronizedIndexedList;

import com.badlogic.gdx.utils.ObjectMap;

public final strictfp class TileConquests {
    private final Country tile;

    /**
     * Keyed by the target country, so there is at most one snapshot per target.
     */
    private final ObjectMap<Country, ConquestSnapshot> conquestsByTile    = new ObjectMap<>( 0 );
    private final OrderedSet<ConquestSnapshot>   activeConquests   = new SynchronizedIndexedList<>( 0 );
    /**
     * Filled by other countries' getOrCreate and add with snapshots whose target is this country.
     */
    private final OrderedSet<ConquestSnapshot>   finishedConquests = new SynchronizedIndexedList<>( 0 );

    public TileConquests( Country source ) {
        super();
        this.tile = source;
    }

    public final ObjectMap<Country, ConquestSnapshot> getConquestsByTile() {
        return this.conquestsByTile;
    }

    public final OrderedSet<ConquestSnapshot> getFinishedConquests() {
        return this.finishedConquests;
    }

    protected final ConquestSnapshot getOrCreate( Country target, ConquestSnapshot dependency ) {
        ConquestSnapshot sto = this.conquestsByTile.get( target );
        if ( sto == null ) {
            sto = dependency == null ? new ConquestSnapshot( this.tile, target ) : new ConquestSnapshot( this.tile, target, dependency );
            this.conquestsByTile.put( target, sto );
            this.activeConquests.add( sto );
            // Also listed on the target's side, so the target's isIdle sees it.
            sto.getTarget().getConquestState().getConquests().finishedConquests.add( sto );
        } else if ( dependency != null ) {
            // For an existing snapshot, a given dependency is attached; without one, the snapshot
            // is registered again.
            sto.addDependency( dependency );
        } else {
            sto.register();
        }
        // Every call, whether it creates or reuses, leaves the snapshot hidden; remove sets it
        // visible again.
        sto.visible = false;
        return sto;
    }

    protected final void remove( ConquestSnapshot c ) {
        this.conquestsByTile.remove( c.getTarget() );
        this.activeConquests.remove( c );
        c.getTarget().getConquestState().getConquests().finishedConquests.remove( c );
        c.visible = true;
    }

    protected final void add( ConquestSnapshot c ) {
        this.conquestsByTile.put( c.getTarget(), c );
        this.activeConquests.add( c );
        c.getTarget().getConquestState().getConquests().finishedConquests.add( c );
    }

    public final boolean isIdle() {
        return this.activeConquests.isEmpty() && this.finishedConquests.isEmpty();
    }

    public final boolean isContestedAt( Country source, int x, int y ) {
        // Looks up this country's conquest against the given country and asks whether it knows
        // cell (x, y); with no such conquest the answer is false.
        final ConquestSnapshot c = this.conquestsByTile.get( source );
        if ( c == null )
            return false;
        return c.isTileKnown( x, y );
    }

    public final void draw( ConquestLinesShader batch ) {
        // Only the conquests this country wages are outlined.
        this.activeConquests.forEach( ( c ) -> c.renderOutline( batch ) );
    }
}
