/*
 * When its chance succeeds, hands the target's cells inside a polygon to the attacker. Each cell
 * is recorded twice: in the attacker's claims against the target, and in the target's ownership
 * map pointing at the attacker. The wire form is the chance, two index bytes and the polygon,
 * which ProvinceControl.ActionType.read consumes in that order.
 */
package ahf.lanvinia.country;

import it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap;

import app.lanvinia.GameApp;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.map.MapView;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.ops.point.PointTester;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntSet;

import java.io.IOException;

public final strictfp class ConquerAction extends ChanceAction {

	private final Country attacker;
	private final Country target;
	private final Polygon region;

	public ConquerAction(float chance, Country a, Country t, Polygon p) {
		super(chance);
		this.attacker = a;
		this.target = t;
		this.region = p;
	}

	@Override
	public final void send(DataWriter writer) throws IOException {
		super.send(writer);
		writer.writeByte(attacker.getIndex());
		writer.writeByte(target.getIndex());
		region.writeTo(writer);
	}

	@Override
	public final void apply() {
		IntSet conquered;
		// The claim set is created on first use, so repeated conquests against the same target add
		// to one set.
		if ((conquered = attacker.getControl().claimsByOwner.get(target)) == null) {
			conquered = new IntSet();
			attacker.getControl().claimsByOwner.put(target, conquered);
		}
		Int2ByteOpenHashMap ownership = target.getControl().ownership;
		byte a = attacker.getIndex(), t = target.getIndex();
		WorldMap map = GameApp.mapView.getMapData();
		PointTester locator = new PointTester(region);
		int px;
		Vector2 v = new Vector2();
		Bounds b = null;
		// Scan the region's bounding box for target cells that the locator does not reject.
		for (int x = MathUtils.round((b = region.getBounds()).getMinX()); x <= MathUtils.round(b.getMaxX()); x++) {
			// Bounds are rounded to whole cells and both ends are inclusive, so a box from 1.4 to
			// 3.6 scans cells 1 through 4.
			for (int y = MathUtils.round(b.getMinY()); y <= MathUtils.round(b.getMaxY()); y++) {
				// Only cells still flagged with the target's index are taken; cells of any other
				// country inside the polygon stay untouched.
				if (t == map.getFlag(x, y) && locator.classify(v.set(x, y)) != 2) {
					// Claims are keyed by MapView.pack(x, y).
					conquered.add(px = MapView.pack(x, y));
					ownership.put(px, a);
				}
			}
		}
	}
}
