/*
 * Recolours the map by each country's relation with the hovered country, and pulses countries
 * whose relation with it changes. It inherits CountryTextureLayer's rank colouring for when the
 * hovered country is the United Nations. It turns off that class's strip refresh and takes the
 * inherited base texture instead. Changes arrive through the listener and are summed per country
 * in pendingDeltas. On each update signal, flushDeltas turns the sums into pulse filters.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.graphics.palette.UiColor;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.diplomacy.RelationListener;
import lanvinia.dispatch.Channels;
import ahf.gdx.core.HsbColor;
import ahf.gdx.render.PixelTexture;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectFloatMap.Entry;

import java.util.Iterator;

final class EventHighlightOverlay extends CountryTextureLayer implements RelationListener {
    /**
     * Summed relation change per partner country since the last flush; written inside the
     * runSafely callback and drained by flushDeltas.
     */
    private final ObjectFloatMap<Country> pendingDeltas;
    {
        pendingDeltas = new ObjectFloatMap<>();
    }

    @Override
    public final void activate() {
        super.activate();

        // Registered after super.activate and removed in deactivate, so relation changes arrive
        // only while the overlay is active.
        GameApp.relations.addRelationListener(this);
        Channels.updateSignal.subscribeDirect(this::flushDeltas, GameStage.getInstance())
                .collectInto(subscriptions);
    }

    @Override
    public final void deactivate() {
        super.deactivate();

        GameApp.relations.removeRelationListener(this);
    }

    @Override
    protected final void rebuildTexture() {
        // do nothing
    }

    @Override
    protected final void disposeTexture() {
        // do nothing
    }

    @Override
    protected final PixelTexture createTexture() {
        // Skips CountryTextureLayer.createTexture, so no 100-column strip is built for this
        // overlay.
        return getBaseTexture();
    }

    @Override
    public final void onRelationChanged(Country item1, Country item2, float oldValue,
            float newValue) {
        // The body runs through runSafely and returns early when there is no map, this overlay is
        // not shown, or the hovered country is the United Nations.
        GameStage.runSafely(() -> {
            MapView worldMap = GameApp.mapView;
            if (worldMap == null) {
                return;
            }

            if (worldMap.getOverlay() != this) {
                return;
            }

            Country countryA = item1;
            Country countryB = item2;
            worldMap = GameApp.mapView;
            if (worldMap == null) {
                return;
            }
            final Country allied = worldMap.getHovered();
            if (allied.isUnitedNations()) {
                return;
            }

            this.colorSprite(worldMap.getLabelRenderer().spriteFor(countryA), allied);
            this.colorSprite(worldMap.getLabelRenderer().spriteFor(countryB), allied);

            // Both sprites are recoloured regardless, but pulses are queued only once engine
            // progress reaches 0.5.
            if (GameApp.engine.getProgress() < .5f) {
                return;
            }

            // Given the check above, this reduces to: return unless one side of the change is the
            // hovered country.
            if (!(!allied.isUnitedNations() && countryA.isSameAs(allied) ||
                    countryB.isSameAs(allied))) {
                return;
            }

            final float changeAmount = newValue - oldValue;

            worldMap = GameApp.mapView;
            if (worldMap == null) {
                return;
            }
            // the pulse is shown on the other party of the hovered country
            countryA = countryA.isSameAs(worldMap.getHovered()) ? countryB : countryA;
            // Adds to any sum already pending, starting from 0; changes of +3 then -1 before a
            // flush queue one pulse of +2.
            pendingDeltas.getAndIncrement(countryA, 0, changeAmount);
        });
    }

    @Override
    protected final void updateSprites() {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        Country hovered = worldMap.getHovered();
        // A hovered United Nations falls back to the inherited update rather than relation
        // colours.
        if (hovered.isUnitedNations()) {
            super.updateSprites();
            return;
        }

        for (ProvinceSprite sprite : worldMap.getLabelRenderer().sprites) {
            colorSprite(sprite, hovered);
        }
    }

    @Override
    public final synchronized void refreshPair(Country countryA, Country countryB) {
        refreshProvince(countryA);
        refreshProvince(countryB);
    }

    /**
     * The United Nations sprite is never refreshed here; others get rank colours when the United
     * Nations is hovered, else relation colours.
     */
    private void refreshProvince(Country current) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        Country hovered = worldMap.getHovered();
        if (current.isUnitedNations()) {
            return;
        }

        if (hovered.isUnitedNations()) {
            updateSprite(worldMap.getLabelRenderer().spriteFor(current));
            return;
        }

        colorSprite(worldMap.getLabelRenderer().spriteFor(current), hovered);
    }

    private void colorSprite(ProvinceSprite sprite, Country allied) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        // The selected country keeps selection colours even when it has a relation with the
        // hovered one.
        if (sprite.country.getIndex() == worldMap.getSelectedId()) {
            highlightSelected(sprite);
            return;
        }

        colorByRelation(sprite, allied);
    }

    private static void highlightSelected(ProvinceSprite sprite) {
        sprite.setColors(UiColor.SELECTION_COLOR.getColor(), UiColor.SELECTION_OUTLINE_COLOR.getColor());
    }

    @Override
    public final void onThresholdCrossed(Country item1, Country item2) {
        // do nothing
    }

    private void colorByRelation(ProvinceSprite sprite, Country allied) {
        // The fill follows the relation value. The outline takes the first state that matches,
        // checked as allied, friendly, then wary, with hostile as the fallback. That order decides
        // the colour when more than one holds.
        sprite.setFill((fillColorFor(GameApp.relations.relationBetween(sprite.country, allied))));

        if (allied.isAllied(sprite.country)) {
            sprite.setOutline(UiColor.ALLIED_OUTLINE_COLOR.getColor());
            return;
        }
        if (allied.isFriendly(sprite.country)) {
            sprite.setOutline(UiColor.FRIENDLY_OUTLINE_COLOR.getColor());
            return;
        }
        if (allied.isWary(sprite.country)) {
            sprite.setOutline(UiColor.NEUTRAL_OUTLINE_COLOR.getColor());
            return;
        }
        sprite.setOutline(UiColor.HOSTILE_OUTLINE_COLOR.getColor());
    }

    @Override
    protected final HsbColor[] getColors() {
        return ColorHelper.threatColors;
    }

    @Override
    public final float getMin() {
        return 0;
    }

    @Override
    public final float getMax() {
        return 100;
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final synchronized void refreshPairBefore(Country country1, Country country2) {
        updateSprites();
        // clear(32) empties the map and caps its backing storage, dropping pulses queued before
        // the pair refresh.
        pendingDeltas.clear(32);
    }

    public final synchronized void flushDeltas() {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        if (worldMap.getOverlay() != this)
            return;

        if (pendingDeltas.isEmpty()) {
            return;
        }

        // Engine progress is read once and passed as every pulse's duration argument in this
        // flush.
        final float getClock = GameApp.engine.getProgress();
        MapState worldRenderer = worldMap.getLabelRenderer();
        // Locks the renderer while filters are installed; fill and outline get separate
        // PulseColorFunction objects, so each keeps its own elapsed time.
        synchronized (worldRenderer) {
            for (Iterator<Entry<Country>> iterator = pendingDeltas.iterator(); iterator.hasNext();) {
                Entry<Country> entry = iterator.next();
                worldRenderer.spriteFor(entry.key).setFillFilter(new PulseColorFunction(entry.value, getClock));
                worldRenderer.spriteFor(entry.key).setOutlineFilter(new PulseColorFunction(entry.value, getClock));
            }
        }
        pendingDeltas.clear(32);
    }
}
