/*
 * Colors each province sprite's outline by how the hovered country relates to the sprite's
 * country, and gives the hovered country's own sprite selection colors. On activate it registers
 * with the relations service as well as the base channel subscriptions. Every refresh path ends in
 * refreshRegion, or in plain updateSprite calls when the United Nations country is hovered. Before
 * a relation change all sprites are refreshed; after it, only the two countries involved.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.RelationListener;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.graphics.palette.UiColor;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import ahf.gdx.core.HsbColor;

import com.badlogic.gdx.graphics.Color;

final class RelationOutlineLayer extends OutlineLayerBase implements RelationListener {
    @Override
    public final void activate() {
        super.activate();
        // Relation callbacks come through relations; the listener is removed in deactivate.
        GameApp.relations.addListener(this);
    }

    @Override
    public final void deactivate() {
        super.deactivate();
        GameApp.relations.removeListener(this);
    }

    @Override
    public final void onRelationChanged(final Country source, final Country target, final float prevAB, final float stateAB) {
        // The work is handed to GameStage.runSafely and skipped unless this layer is still the
        // map's current overlay.
        GameStage.runSafely(() -> {
            final MapView map = GameApp.mapView;
            if(map == null || map == null || map.getOverlay() != this) { return; }
            final MapView current = GameApp.mapView;
            if(current == null) { return; }
            final Country activeCountry = current.getHovered();
            if(activeCountry == Country.unitedNations) {
                return;
            }
            // Only the sprites of the two countries in the changed relation are recolored.
            this.refreshRegion(current.getLabelRenderer().spriteFor(source), activeCountry);
            this.refreshRegion(current.getLabelRenderer().spriteFor(target), activeCountry);
        });
    }

    @Override
    protected final void refreshAll() {
        final MapView map = GameApp.mapView;
        if(map == null) {return;}
        final Country activeCountry = map.getHovered();
        // With the United Nations country hovered, sprites are only passed to updateSprite instead
        // of being colored by relation.
        if(activeCountry == Country.unitedNations) {
            for(final ProvinceSprite prov : map.getLabelRenderer().sprites) {
                updateSprite(prov);
            }
            return;
        }
        for(final ProvinceSprite prov : map.getLabelRenderer().sprites) {
            refreshRegion(prov, activeCountry);
        }
    }

    @Override
    public final synchronized void refreshPairBefore(final Country source, final Country target) {
        this.refreshAll();
    }

    @Override
    public final synchronized void refreshPair(final Country source, final Country target) {
        this.refreshCountry(source);
        this.refreshCountry(target);
    }

    private void refreshCountry(final Country country) {
        final MapView map = GameApp.mapView;
        if(map == null) {return;}
        final Country activeCountry = map.getHovered();
        // The United Nations country itself is not recolored by this method.
        if(country == Country.unitedNations) { return; }
        if(activeCountry == Country.unitedNations) {
            this.updateSprite(map.getLabelRenderer().spriteFor(country));
            return;
        }
        this.refreshRegion(map.getLabelRenderer().spriteFor(country), activeCountry);
    }

    private void refreshRegion(final ProvinceSprite prov, final Country country) {
        final MapView map = GameApp.mapView;
        if(map == null) {return;}
        // The hovered country's own sprite gets the selection fill and outline instead of a
        // relation color.
        if(prov.country.getIndex() == map.getHoveredId()) {
            applySelectionColors(prov);
            return;
        }
        pickOutlineColor(prov, country);
    }

    private static void pickOutlineColor(final ProvinceSprite prov, final Country activeCountry) {
        // Checks run in the order allied, friendly, wary, hostile, and the first match wins. Wary
        // maps to the neutral color, and the fill stays clear.
        if(activeCountry.isAllied(prov.country)) {
            prov.setColors(Color.CLEAR, UiColor.ALLIED_OUTLINE_COLOR.getColor());
        } else if(activeCountry.isFriendly(prov.country)) {
            prov.setColors(Color.CLEAR, UiColor.FRIENDLY_OUTLINE_COLOR.getColor());
        } else if(activeCountry.isWary(prov.country)) {
            prov.setColors(Color.CLEAR, UiColor.NEUTRAL_OUTLINE_COLOR.getColor());
        } else {
            prov.setColors(Color.CLEAR, UiColor.HOSTILE_OUTLINE_COLOR.getColor());
        }
    }

    private static void applySelectionColors(final ProvinceSprite prov) {
        prov.setColors(UiColor.SELECTION_COLOR.getColor(), UiColor.SELECTION_OUTLINE_COLOR.getColor());
    }

    @Override
    public final float getMax() {
        // The value range 0 to 100, paired with the threat colors.
        return 100f;
    }

    @Override
    public final float getMin() {
        return 0f;
    }

    @Override
    protected final HsbColor[] getColors() {
        return ColorHelper.threatColors;
    }

    @Override
    public final void onThresholdCrossed(final Country source, final Country target) {

    }
}
