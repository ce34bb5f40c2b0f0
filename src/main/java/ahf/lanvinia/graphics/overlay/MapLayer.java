package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.Language;

import com.badlogic.gdx.utils.Disposable;

import java.util.function.Supplier;

 /**
  * Layers of map data and relevant info for the map. 
  *
  */
@SuppressWarnings({"synthetic-access", "java:S6548"})
public strictfp enum MapLayer implements Disposable
 {
	MAP_COUNTRIES (CountryTextureLayer::new),
	MAP_RELIEF (RelationOutlineLayer::new),
	MAP_DIPLOMACY (EventHighlightOverlay::new),
	MAP_ECONOMY (EconomyShaderOverlay::new),
	MAP_POPULATION (PopulationShading::new),
	MAP_MILITARY (MilitaryOutlineStyle::new),
	MAP_COUNTRY_ECONOMY (DaySpanOverlay::new),
	MAP_COUNTRY_POPULATION (PopulationOverlay::new),
	MAP_GDP_PER_CAPITA (TurnSpanOverlay::new),
	MAP_ECONOMY_GROWTH (LinearStatOverlay::new),
	MAP_POPULATION_GROWTH (SimpleShading::new);
	
	/* cached */
	private static MapLayer[] ALL = MapLayer.values();
	
	
	private MapOverlay overlay;
	private Supplier<MapOverlay> factory;
	
	/** @param factory creates the overlay, immediately unless headless, else on first use */
	MapLayer(Supplier<MapOverlay> factory)
	{
		this.factory = factory;
		
		// Headless runs create nothing here and do not register this constant for disposal.
		// getOverlay then builds the overlay lazily on first use.
		if (!GameApp.isHeadless())
		{
			GameApp.registerDisposable(this);
			overlay = factory.get();
		}
	}// ctr
	
	@Override
	public final void dispose()
	{
		if (overlay != null)
			overlay.dispose();
		
		// Clearing lets a later getOverlay build a fresh overlay from the factory.
		overlay = null;
	}// dispose()
	
	/**
	 * Creates the overlay on first use if not present.
	 */
	public final MapOverlay getOverlay() 
	{
		if (overlay == null)
			overlay = factory.get();
		
		return overlay;
	}
	
	@Override
	public final String toString()
	{
		String result = Language.getUiBundle().get(this.name());
		// Falls back to the constant's name when the UI bundle has no entry for it.
		if (result == null)
			result = this.name()+"";
		return result;
	}// toString()
	
	/**
	 * Disposes every overlay built so far, so each is built afresh for the next map on first use.
	 */
	public static void reset()
	{
		for (MapLayer layer : ALL)
			layer.dispose();
	}// reset()
	
	/** Calls {@link MapOverlay#reload()} on all overlays for the maps. */
	public static void refreshAll()
	{
		// Only overlays already built are reloaded. One built later reads its colors in its
		// constructor.
		for (MapLayer layer : ALL)
			if (layer.overlay != null)
				layer.overlay.reload();
	}
}// class MapLayer
