/*
 * Marches a unit toward a point inside a country it attacks. The march ends when that country is
 * inactive or, by chance, when the destination no longer lies in its territory. onReady keeps a
 * destination that is still inside the target. Otherwise it scores candidate tiles or cells
 * against the unit's position and takes the best one.
 */
package ahf.lanvinia.ai.task;


import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntSet;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.conquest.Occupation;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.map.CountryCell;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.HeuristicType;
import app.lanvinia.GameApp;

public final strictfp
class TargetTask extends LocationTask {
	private final Country targetCountry;

	public
	TargetTask(Country targetCountry, Vector2 destination, UnitTask parent,
	           Color tint, String paletteID) {
		super(destination, parent, tint, paletteID);
		this.targetCountry = targetCountry;
	}

	@Override
	public final
	void run() {
		if (goTo == null) return;
		super.run();
		// The chance per run is 10 / duration; for example, a duration of 100 gives 0.1.
		if (!this.targetCountry.isActive() ||
			(!GameApp.mapView.countryAtVector(destination).isSameAs(targetCountry) &&
			 Rng.nextChance(1f / goTo.duration.getValue() * 10f))) {
			returnToParent();
		}
	}

	/** The march on a country that is to be attacked (this task is only built for attacks). */
	@Override
	public final
	TaskType getType() {
		return TaskType.ATTACK;
	}

	@Override
	protected final
	void onReady() {
		if (destination != null && GameApp.mapView.countryAtVector(destination).isSameAs(targetCountry)) return;
		// The centre copy is the fallback destination, kept when the target is inactive or no
		// candidate beats the starting score.
		final Vector2 point = this.destination = targetCountry.getCenter().cpy();
		if (!targetCountry.isActive()) return;
		final IntSet tiles;
		// AI owners with claims on the target weigh only their claimed tiles. Owners whose country
		// is player or controlled, and owners without claims, weigh every cell of the target.
		if (!owner.getCountry().isPlayerOrControlled() &&
			(tiles = owner.getCountry().getControl().claimsByOwner.get(targetCountry)) != null && tiles.notEmpty()) {
			final Occupation opp = this.targetCountry.getConquestState().getOccupation(this.owner.getCountry());
			final WorldMap map = GameApp.mapView.getMapData();
			final ProbePoints probe = new ProbePoints().setCenter(this.owner.getPositionVector());
			int x, y, cell;
			float occ, dist;
			double score, maxScore=0;
			final IntSet.IntSetIterator cells = tiles.iterator();
			// pick the tile with the best economy against distance and occupation
			while(cells.hasNext){
				cell = cells.next();
				x = MapView.unpackX(cell);
				y = MapView.unpackY(cell);
				dist = probe.minDistanceWith(x, y, HeuristicType.EUCLIDEAN2);
				score = map.economyAt(x, y);
				occ = opp == null
					? 1
					: 1 + opp.pressureAt(x, y);
				// Score is (economy + 1)² / distance / (1 + pressure)³. For example, economy 3,
				// distance 4 and pressure 1 give 16 / 4 / 8 = 0.5, while economy 1, distance 2 and
				// no occupation give 4 / 2 / 1 = 2, which wins.
				score = FastMath.square(score + 1) / dist / FastMath.cube(occ);
				if (score > maxScore) {
					maxScore = score;
					// The half-tile offset puts the point at the tile's centre.
					point.set(x + .5f, y + .5f);
				}
			}
		} else {
			final Occupation opp = this.targetCountry.getConquestState().getOccupation(this.owner.getCountry());
			final ProbePoints probe = new ProbePoints().setCenter(this.owner.getPositionVector());
			CountryCell c;
			float dist, value, occ;
			double score, maxScore=Double.NEGATIVE_INFINITY;
			for (int i = 0; i < targetCountry.getCells().size(); i++) {
				c = targetCountry.getCells().get(i);
				final Vector2 centre = c.getCentre();
				dist = probe.minDistanceWith(centre, HeuristicType.EUCLIDEAN2);
				value = c.getAverageValue();
				occ = opp == null
					? 1
					: 1f + opp.pressureAt((int) centre.x, (int) centre.y);
				score = FastMath.square(value + 1) / dist / FastMath.cube(occ);
				if (score > maxScore) {
					maxScore = score;
					point.set(centre);
				}
			}
		}
	}

}
