package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.gdx.math.op.BasicOperator;
import lanvinia.graphics.ui.NewsTicker;

import com.badlogic.gdx.math.Interpolation;

/**
 * How an AreaOfEffect changes the population and economy of the tiles in its radius. aoe.data
 * stores the ordinal, so constants may only be appended.
 */
public strictfp enum ArmyMoveType {
	
	/** Adds an amount to each land tile. */
	ADD(BasicOperator.ADD, Interpolation.smooth),
	
	/** Multiplies each tile by a factor. */
	PERCENT(BasicOperator.MUL, Interpolation.fastSlow),
	
	/** Multiplies each tile by a factor, with the damage spread further out; announced in the news. */
	NUCLEAR(BasicOperator.MUL, Interpolation.pow2In);
	
	/** All constants, in ordinal order. */
	public static final ArmyMoveType[] VALUES = values();
	
	/** How a tile value and the effect's value combine. */
	private final BasicOperator operator;
	
	/** Falloff from the centre (0) to the edge (1). */
	private final Interpolation interpolation;
	
	ArmyMoveType (BasicOperator operator, Interpolation interpolation) {
		this.operator = operator;
		this.interpolation = interpolation;
	}
	
	/**
	 * Applies the AOE_EFFECT rule to a value: an amount is scaled, a factor has its reduction
	 * scaled.
	 *
	 * @param layer the layer the value is for
	 * @param value the value at the centre
	 * @return the adjusted value
	 */
	public final float adjust (LayerType layer, float value) {
		if (this.operator == BasicOperator.ADD)
			return GameSetting.AOE_EFFECT.scale(value);
		return Math.max(0f, 1f - GameSetting.AOE_EFFECT.scale(1f - value));
	}
	
	/** The falloff of this effect. */
	public final Interpolation getInterpolation () {
		return this.interpolation;
	}
	
	/**
	 * The falloff argument of a tile.
	 *
	 * @param distSqRatio the squared distance over the squared range
	 * @return the distance over the range
	 */
	public final float scaleFactor (float distSqRatio) {
		return (float) Math.sqrt(distSqRatio);
	}
	
	/**
	 * The value at a tile, from the full value at the centre to no change at the edge.
	 *
	 * @param value the value at the centre
	 * @param falloff the interpolated falloff [0 - 1]
	 * @return the tile's value
	 */
	public final float scaleValue (float value, float falloff) {
		if (this.operator == BasicOperator.ADD)
			return value * (1f - falloff);
		// A factor blends towards 1, which leaves the tile unchanged.
		return value + (1f - value) * falloff;
	}
	
	/**
	 * Changes one tile of a layer.
	 *
	 * @param x the tile x
	 * @param y the tile y
	 * @param value the tile's value
	 * @param country the country using the effect, null for a random event
	 * @param owner the tile's owner id
	 * @param layer the layer
	 */
	public final void applyMove (int x, int y, float value, Country country, byte owner, LayerType layer) {
		if (layer.ledger != null)
			layer.ledger.update(x, y, value, this.operator);
	}
	
	/**
	 * Ends an effect once all its tiles are changed: the ledgers pass on their pending change.
	 *
	 * @param x the centre x
	 * @param y the centre y
	 * @param values the values at the centre
	 * @param country the country using the effect, null for a random event
	 */
	public final void finish (int x, int y, float[] values, Country country) {
		LayerType.POPULATION.ledger.flush();
		LayerType.ECONOMY.ledger.flush();
		if (this == NUCLEAR && country != null)
			NewsTicker.showNews(TextKey.NUCLEAR_BOMB_DROPPED.format(country, GameApp.mapView.countryAtCell(x, y)));
	}
	
}
