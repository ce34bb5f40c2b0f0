package ahf.lanvinia.ai.develop;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.graphics.weapon.AoeParticleEffect;
import ahf.lanvinia.map.ArmyMoveType;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.CountryCell;
import app.gdx.ui.NumericLabel;
import app.graph.task.SupplierLeafTask;

import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * AI module that evaluates if a targeted area of effect is worthwhile
 */
public abstract class ProvinceTargetEvaluator
		extends
			WeightedPlan {
	// === FIELDS: POLICIES ===
	protected AreaOfEffect area;
	// === FIELDS: ACTOR ===
	protected Country actor;
	protected Country targetCountry;
	// === FIELDS: PLAN ===
	private CountryCell bestProvince;
	/**
	 * Stays at its initial zero vector only if the tile search below finds no positive tile and
	 * the province fallback is skipped, which cannot happen once a province was found.
	 */
	private Vector2 focusPoint = new Vector2();
	protected float bestRatio;
	private float bestScore;
	// === FIELDS: MISC ===
	protected final int limit;

	// === CONSTRUCTORS ===
	/** Wraps the {@link AreaOfEffect} into a {@link WeightedPlan} */
	protected ProvinceTargetEvaluator(AreaOfEffect area, Country actor, Country target) {
		// -- SETTINGS --
		this.area = area;
		this.actor = actor;
		this.targetCountry = target;
		this.limit = GameApp.engine.getTurn();
		// -- PROVINCE TARGETING --
		float bestFound = 0f;
		// The province pass always scores at full ratio 1 and without the blocking check, so it
		// only ranks where to aim, not whether the strike is allowed.
		float level = area.levelAt(1f);
		for (int i = 0; i < targetCountry.getCells().size(); i++) {
			CountryCell cell = targetCountry.getCells().get(i);
			float score = scoreArea(cell.getPixelX(), cell.getPixelY(), level, false);
			// The best score starts at zero and must be beaten strictly, so a province is chosen
			// only if some province scores above zero.
			if (score > bestFound) {
				bestFound = score;
				bestProvince = cell;
			}
		}
		// With no province the constructor ends here, leaving weight and task unset; isWorthwhile
		// and isReady then return false.
		if (bestProvince == null)
			return;
		// -- PIXEL TARGETING: A CELL SPANS 16x16 PIXELS --
		float bestTile = 0f;
		// Shifting by 4 multiplies by 16 to get the cell's pixel origin, e.g. cell (3, 2) starts
		// at pixel (48, 32).
		int baseX = bestProvince.x << 4;
		int baseY = bestProvince.y << 4;
		for (int dx = 0; dx < 16; dx++)
			for (int dy = 0; dy < 16; dy++) {
				int tileX = baseX + dx;
				int tileY = baseY + dy;
				float tileScore = tileValue(tileX, tileY);
				if (tileScore > bestTile) {
					bestTile = tileScore;
					// Adding .5 aims at the middle of the pixel rather than its corner.
					focusPoint.set(tileX + .5f, tileY + .5f);
				}
			}
		// -- DEGENERATIVE CASE : REVERT TO PROVINCE --
		if (bestTile <= 0)
			focusPoint.set(bestProvince.getPixelX() + .5f, bestProvince.getPixelY() + .5f);
		// -- AOE POWER --
		bestScore = Float.NEGATIVE_INFINITY;
		int steps = area.getPriority();
		// A float divisor keeps steps / divisor from being an integer division, e.g. priority 4
		// gives ratios 1, .75, .5, .25.
		float divisor = area.getPriority();
		do {
			// -- SCORE --
			float ratio = steps / divisor;
			float value = scoreArea(focusPoint.x, focusPoint.y, area.levelAt(ratio), true);
			// The best score starts at negative infinity, so the first positive value is always
			// kept. Later non-positive values end the search only once a positive best exists.
			if (value > 0f) {
				// -- SHAPE SCORE --
				float shape = area.valueAt(priority(), ratio);
				// -- TRACK BEST POWER --
				float score = value * ((area.getEffect() == ArmyMoveType.ADD) ? shape : 1f - shape) / area.costFor(actor, ratio);
				// Ratios shrink each step, and the search stops at the first score that drops
				// below the best, so only the leading run of non-decreasing scores is explored.
				if (score < bestScore)
					break;
				bestScore = score;
				bestRatio = ratio;
			} else if (bestScore > 0)
				break;
		} while (--steps > 0);
		// -- WEIGHTING --
		this.weight = isWorthwhile() ? costOf(bestScore) : Double.NEGATIVE_INFINITY;
		// -- TASK --
		this.task = new SupplierLeafTask<>(() -> {
			// Readiness is checked again when the task runs, because area.isApplicable is
			// evaluated against the actor at that moment.
			if (!isReady())
				return Status.FAILED;
			area.apply(actor, focusPoint, bestRatio);
			// Particles are spawned only with graphics and an unpaused clock; the effect itself is
			// applied either way.
			if (!GameApp.isHeadless() && !GameApp.engine.isPaused())
				GameStage.runSafely((Runnable) () -> AoeParticleEffect.spawn(area, focusPoint.x, focusPoint.y, area.levelAt(bestRatio)));
			return Status.SUCCEEDED;
		});
	}

	// ##################################
	// ###        VALUE TRACKING      ###
	// ##################################

	/**
	 * Tracks the score of this area of effect
	 * @param cx x coordinate of the area
	 * @param cy y coordinate of the area
	 * @param radius radius of the area
	 * @param checkBlocking check if the area can properly reach this location
	 * @return the estimated value
	 */
	private strictfp float scoreArea(float cx, float cy, float radius, boolean checkBlocking) {
		// Bounding square in 16-pixel cells; floor keeps negative edges correct, e.g. cx 40 and
		// radius 20 span cells 1 to 3.
		int minX = MathUtils.floor((cx - radius) / 16f);
		int minY = MathUtils.floor((cy - radius) / 16f);
		int maxX = MathUtils.floor((cx + radius) / 16f);
		int maxY = MathUtils.floor((cy + radius) / 16f);
		float delta = Math.max(Math.abs(minX - maxX), Math.abs(minY - maxY));
		// If the square fits in one cell there is no distance falloff and each province gets
		// radius / 8, e.g. radius 4 gives 0.5.
		float minimumFactor = (delta == 0f) ? radius / 8f : 1f;
		float total = 0f;
		for (int x = minX; x <= maxX; x++)
			for (int y = minY; y <= maxY; y++) {
				// -- CELL POSITION --
				int cellX = x;
				int cellY = y;
				// -- LONGITUDE SHIFT WRAP (128 CELLS WIDE) --
				cellX = (cellX + 128) % (128);
				// -- LATITUDE MIRROR WRAP (64 CELLS TALL) --
				boolean mirrored = 0 > cellY || cellY >= 64;
				if (mirrored) {
					// Crossing a pole mirrors x and clamps y, e.g. (10, -1) becomes (117, 0).
					cellX = (128 - 1) - cellX;
					cellY = MathUtils.clamp(cellY, 0, 64 - 1);
				}
				// -- GET CELLS --
				Array<CountryCell> list = GameApp.territoryGrid.getCell(cellX, cellY);
				// A null list means the cell holds nothing. When blocking is checked, one blocked
				// province makes the whole area score negative infinity.
				if (list != null)
					for (int i = 0; i < list.size; i++) {
						// -- GET CONTENT --
						CountryCell reach = list.get(i);
						// -- CHECK BLOCKING --
						if (checkBlocking && isBlocked(reach))
							return Float.NEGATIVE_INFINITY;
						// -- AREA FACTOR --
						// Place the province in the unwrapped frame of the searched cell.
						float offX = reach.getPixelX() - (cellX << 4);
						float offY = reach.getPixelY() - (cellY << 4);
						float px = (x << 4) + (mirrored ? 16f - offX : offX);
						float py = (y << 4) + (mirrored ? 16f - offY : offY);
						float ratio = (delta == 0f) ? minimumFactor : MathUtils.clamp(1f - Math.max(
								Math.abs(px - cx),
								Math.abs(py - cy))
								/ radius, 0f, 1f);
						// Falloff is the larger axis distance over the radius, clamped to 0..1,
						// e.g. 16 pixels away with radius 32 gives 0.5; provinces at or past the
						// radius add nothing.
						if (ratio <= 0f)
							continue;
						// -- ESTIMATE VALUE --
						total += provinceValue(reach) * ratio;
					}
			}
		// -- RETURN VALUE --
		return total;
		
	}

	// ##################################
	// ###           POLICY           ###
	// ##################################

	public final strictfp boolean isWorthwhile() {
		return bestProvince != null && bestRatio > 0f && bestScore > 0f;
	}

	public final strictfp boolean canAdvance() {
		return limit < targetCountry.getCells().size() ;
	}

	// ##################################
	// ###         GOAL METHODS       ###
	// ##################################

	@Override
	public final boolean isApplicable(Object context) {
		return isReady() ;
	}
	
	/** The plan weight, under the names the selector and the develop task read it by. */
	public final double score() {
		return getWeight();
	}

	public final double getScore() {
		return getWeight();
	}

	/**
	 * Unlike isWorthwhile, this ignores bestScore, so a plan can be ready while its weight is
	 * negative infinity.
	 */
	public final strictfp boolean isReady() {
		return bestProvince != null
				&& bestRatio > 0f
				&& area.isApplicable(actor, bestRatio);
	}

	// ##################################
	// ###     PROFILE DATA PROXYS    ###
	// ##################################

	protected strictfp boolean isBlocked(CountryCell reach) {
		// By default nothing blocks.
		return false;
	}

	protected abstract float provinceValue(CountryCell reach);

	protected abstract float tileValue(int x, int y);

	protected abstract float costOf(float s);

	// ##################################
	// ###         HOOK METHODS       ###
	// ##################################

	protected strictfp int priority() {
		// Passed to area.valueAt as the shape index.
		return 0;
	}

	// ##################################
	// ###         UTILITIES          ###
	// ##################################
	
	protected static strictfp float normalize(double value, double entropy) {
		// The ratio is clamped to 0.1..1, e.g. 3 / 10 gives 0.3 and 0.5 / 10 gives 0.1, so this
		// factor never reaches zero.
		return (float) MathUtils.clamp(value / entropy, .1f, 1.0);
	}

	@Override
	public strictfp String toString() {
		// The target is shown only when it differs from the actor.
		return new StringBuilder()
				.append("(")
				.append(NumericLabel.formatNumber(weight))
				.append(") - ")
				.append(area)
				.append(" ")
				.append(NumericLabel.formatPercent(bestRatio))
				.append(" ")
				.append(NumericLabel.formatNumber(bestScore))
				.append(" -> ")
				.append(!actor.isSameAs(targetCountry) ? (targetCountry + " ") : "")
				.append(focusPoint.toString())
				.toString();
	}

}
