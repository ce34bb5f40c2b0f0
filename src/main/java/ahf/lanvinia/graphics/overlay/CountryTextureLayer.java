/*
 * Colours each country by its rank in the composite ranking, and keeps a 100 by 1 pixel strip
 * striped by ranked countries' normalized values. Activation subscribes fillTexture to the update
 * signal, so the strip is repainted on updates. The handle sits in fillSubscriptions so
 * deactivation can drop it. Subclasses can override rebuildTexture and disposeTexture to opt out
 * of that refresh.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.RankingBase;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.graphics.palette.ColorPalette;
import lanvinia.graphics.ui.GameStage;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.core.DisposableArray;
import ahf.gdx.core.HsbColor;
import ahf.gdx.render.PixelTexture;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;

class CountryTextureLayer extends OutlineLayerBase {
    /**
     * Holds only the strip-refresh subscription, apart from the inherited subscriptions, so it can
     * be disposed on its own.
     */
    private final DisposableArray fillSubscriptions;
    {
        fillSubscriptions = new DisposableArray();
    }

    @Override
    public void activate() {
        super.activate();

        rebuildTexture();
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Disposes what was tracked in fillSubscriptions, including the scheduled fill.
        disposeTexture();
    }

    protected void rebuildTexture() {
        Channels.updateSignal.subscribe(this::fillTexture, GameStage.getInstance()).collectInto(fillSubscriptions);
    }

    protected void disposeTexture() {
        fillSubscriptions.dispose();
    }

    /**
     * Returns the inherited texture rather than this class's strip, for subclasses that override
     * createTexture.
     */
    protected final PixelTexture getBaseTexture() {
        return super.createTexture();
    }

    @Override
    protected PixelTexture createTexture() {
        // One pixel per 0.01 of share; nearest filtering keeps stripe edges hard instead of
        // blending neighbouring countries.
        baseTexture = new PixelTexture(100, 1);
        baseTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);

        fillTexture();

        return baseTexture;
    }

    // each pixel column takes the colour of the ranked country whose share is currently being used up
    protected void fillTexture() {
        HsbColor[] colors = ColorPalette.COUNTRY_COLORS.getColors();
        double accumulator = 0;
        int index = -1;
        Country country = Country.unitedNations;

        RankingBase climate = GameApp.rankings.compositeRank;
        if (climate.getTotal() <= 0f) {
            climate = GameApp.rankings.compositeRank;
        }

        for (int i = 0;
                i < 100;
                i++) {

            // A new country is loaded once the current share falls below half a column. Worked:
            // with shares 0.25 then 0.10, the first fills columns 0 to 25, because column 0 skips
            // the subtraction. The second fills columns 26 to 35, give or take float rounding at a
            // boundary.
            if (accumulator < 0.005f) {
                if (++index >= climate.getCount()) {
                    // When the ranking runs out of countries, the remaining columns keep whatever
                    // they held before.
                    return;
                }
                country = climate.getNationAt(index);
                accumulator = climate.normalizedValue(country);
            }

            if (i > 0) {
                accumulator -= 0.01f;
            }

            HsbColor color = colors[GameAssets.getRankOf(country.getIndex())];
            baseTexture.setPixel(i, 0, color.hue, color.saturation, color.brightness, color.a);
        }
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    protected HsbColor[] getColors() {
        return ColorPalette.COUNTRY_COLORS.getColors();
    }

    @Override
    protected final void updateSprite(ProvinceSprite sprite) {
        HsbColor color = ColorPalette.COUNTRY_COLORS.getColors()[GameAssets.getRankOf(sprite.country.getIndex())];
        sprite.setColors(color, ColorHelper.getInterpolatedOutlineColor(color, Interpolation.pow2In));
    }
}
