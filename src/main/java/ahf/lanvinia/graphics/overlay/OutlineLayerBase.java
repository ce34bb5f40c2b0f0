/*
 * A map overlay that updates the province sprites of both countries whenever a relation between
 * them changes. On activate it subscribes to the before-change and after-change relation channels
 * and collects both subscriptions, so deactivate can dispose of them together. Both handlers skip
 * countries flagged as United Nations and do nothing while no map view exists.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.map.MapView;

class OutlineLayerBase extends MapOverlay {
	protected final DisposableArray subscriptions;
	
	public OutlineLayerBase() {
		this.subscriptions = new DisposableArray(4);
	}
	
	@Override
	public void activate() {
		super.activate();
		Channels.beforeRelationChanged.subscribeDirect(this::refreshPairBefore).collectInto(this.subscriptions);
		Channels.relationChanged.subscribeDirect(this::refreshPair).collectInto(this.subscriptions);
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		this.subscriptions.dispose();
	}
	
    /**
     * This is synchronized with refreshPair, so handlers on one overlay run one at a time.
     * Subclasses override both handlers with their own refresh logic.
     */
    public synchronized void refreshPairBefore(final Country source, final Country target) {
    	final MapView map = GameApp.mapView;
    	if(map == null) {return;}
        
        if(!source.isUnitedNations()) {
            this.updateSprite(map.getLabelRenderer().spriteFor(source));
        }
        
        if(!target.isUnitedNations()) {
            this.updateSprite(map.getLabelRenderer().spriteFor(target));
        }
    }

    public synchronized void refreshPair(final Country source, final Country target) {
    	final MapView map = GameApp.mapView;
    	if(map == null) {return;}
        
        if(!source.isUnitedNations()) {
            this.updateSprite(map.getLabelRenderer().spriteFor(source));
        }
        
        if(!target.isUnitedNations()) {
            this.updateSprite(map.getLabelRenderer().spriteFor(target));
        }
    }
}
