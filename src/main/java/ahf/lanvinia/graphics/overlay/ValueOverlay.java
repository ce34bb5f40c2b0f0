/*
 * Base for overlays that colour each country by one number from valueOf. On activation and on each
 * update signal, updateRange reads every active country into a double-buffered table. The table is
 * shared by all value overlays. updateRange also records the range, caches the offset and hands
 * the current buffer to applyValues. Sprites read their value from that buffer.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.UiColor;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import lanvinia.dispatch.Channels;
import ahf.gdx.lazy.ring.DoubleBufferFloatArray;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Interpolation;

abstract class ValueOverlay extends OutlineLayerBase {
    private float offset;
    private float max;
    private float min;

    /**
     * Set on activation and cleared on deactivation; applyValues repaints sprites only while it is
     * set.
     */
    private boolean dirty;

    /**
     * Static, so every value overlay shares it; created on the first activation with a map, sized
     * from the map's country count.
     */
    private static DoubleBufferFloatArray valueTable;

    @Override
    public void activate() {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        if (valueTable == null) {
            valueTable = new DoubleBufferFloatArray(true, worldMap.getCountries().length, 2);
            valueTable.resize(worldMap.getCountries().length);
        }
        updateRange();

        dirty = true;
        super.activate();
        Channels.updateSignal.subscribeDirect(this::updateRange, GameStage.getInstance())
                .collectInto(subscriptions);
    }

    @Override
    public void deactivate() {
        dirty = false;
        super.deactivate();
    }

    protected void updateRange() {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }
        // Only the overlay currently shown on the map refreshes the table.
        if (worldMap.getOverlay() != this) {
            return;
        }
        // The maximum starts at 0, so it never goes negative, and the minimum stays
        // Float.MAX_VALUE when no country is active.
        float max = 0;
        float min = Float.MAX_VALUE;
        float[] buffer;
        Country[] countries = GameApp.mapView.getCountries();
        for (int i = 0; i < countries.length; i++) {
            Country country = countries[i];
            // Inactive countries are skipped, so their slot keeps whatever that buffer held
            // before.
            if (!country.isActive())
                continue;
            float value = valueOf(country);
            buffer = valueTable.nextBuffer(1).items;
            buffer[i] = value;
            float adjusted = adjustValue(country, value);
            // The maximum uses adjustValue while the minimum uses the raw value.
            max = Math.max(max, adjusted);
            min = Math.min(min, value);
        }
        valueTable.advance();

        this.max = max;
        this.min = min;
        // The inherited offset is cached here; the final getOffset below returns this cache.
        offset = super.getOffset();

        applyValues(valueTable.current().items);
    }

    protected float adjustValue(Country country, float value) {
        return value;
    }

    protected void applyValues(float[] values) {
        if (dirty) {
            this.updateSprites();
        }
    }

    @Override
    protected final void updateSprites() {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        for (ProvinceSprite sprite : worldMap.getLabelRenderer().sprites) {
            updateSprite(sprite);
        }
    }

    @Override
    protected final void updateSprite(ProvinceSprite sprite) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        MapState worldRenderer = worldMap.getLabelRenderer();
        // Looks up the value by MapState.indexOf in the current buffer, then sets fill before
        // outline.
        int index = MapState.indexOf(sprite.country);
        float[] floatArray = valueTable.current().items;
        float value = floatArray[index];
        setSpriteFill(sprite, value);
        setSpriteOutline(sprite, value);
    }

    protected void setSpriteFill(ProvinceSprite sprite, float value) {
        sprite.setFill(fillColorFor(value));
    }

    protected void setSpriteOutline(ProvinceSprite sprite, float value) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        // The hovered country always gets the selection outline, whatever its value.
        if (sprite.country.isSameAs(worldMap.getHovered())) {
            sprite.setOutline(UiColor.SELECTION_OUTLINE_COLOR.getColor());
        } else {
            sprite.setOutline(outlineColorFor(value));
        }
    }

    @Override
    protected Interpolation getRiseInterpolation() {
        return Interpolation.pow2In;
    }

    @Override
    protected Interpolation getFallInterpolation() {
        return Interpolation.pow2InInverse;
    }

    // logarithmic above 1, linear below
    @Override
    protected float toScale(float value) {
        float sign = Math.signum(value);
        value = Math.abs(value);
        // Worked: 100 gives 3, 10 gives 2, 0.5 stays 0.5 and -100 gives -3; both branches give 1
        // at 1.
        if (value > 1) {
            return (float) (FastMath.log10(value) + 1.0) * sign;
        }
        return value * sign;
    }

    @Override
    protected float fromScale(float value) {
        float sign = Math.signum(value);
        value = Math.abs(value);
        // Inverse of toScale: 3 gives 100 and -2 gives -10.
        if (value > 1) {
            return (float) FastMath.fastPow(10.0, value - 1f) * sign;
        }
        return value * sign;
    }

    @Override
    public float getMax() {
        return max;
    }

    @Override
    public float getMin() {
        return min;
    }

    @Override
    protected final float getOffset() {
        return this.offset;
    }

    protected abstract float valueOf(Country country);
}
