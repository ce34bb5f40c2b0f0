/*
 * Holds one symmetric relation score from 0 to 100 for each pair of countries as a lower triangle,
 * loaded from and saved to diplomacy.data. Changes made through setRelation, addRelation or
 * applyToAll are clamped and written only if they differ. Each written change is reported to
 * global listeners, then to listeners bound to either country. Threshold handling then moves the
 * pair between ally, neutral and rival buckets at 25 and 75. addRelationWithSpread also carries a
 * change on to each active third country through computeSpread, gated by a SpreadPolicy.
 * updateLinks instead writes the array directly and notifies no one.
 */
package ahf.lanvinia.diplomacy;

import static ahf.lanvinia.map.MapView.toId;
import static ahf.lanvinia.map.MapView.toIndex;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.tech.Attribute;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.core.BitFlags;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.math.op.FloatBinaryOp;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

public final strictfp class RelationMatrix {
	/**
	 * Row i holds i entries, one per lower index; row 0 is never allocated because the diagonal is
	 * not stored, so a pair must be two different countries.
	 */
	private final float[][] distances;

	private final OrderedSet<RelationListener> listeners = new OrderedSet<>();
	/**
	 * Lists keyed by country, called only when that country is one of the pair; removeListener
	 * does not reach them.
	 */
	private final ObjectMap<Country, Array<RelationListener>> listenersByCountry = new ObjectMap<>();

	public RelationMatrix(FileHandle stub) {
		// Reads the pair count as a varint, then the lower triangle row by row (row 1 one float,
		// row 2 two, and so on), clamping each value into 0..100; an IOException is rethrown
		// unchecked.
		try (DataReader reader = new DataReader(stub.child("diplomacy.data"))) {
			final int length = reader.readVarInt(true);
			this.distances = new float[length][];

			for (int i = 1; i < length; ++i) {
				// create the second dimension from the first
				this.distances[i] = new float[i];
			}

			for (int i = 1; i < length; ++i) {
				for (int j = 0; j < i; ++j) {
					this.distances[i][j] = MathUtils.clamp(reader.readFloat(), 0, 100);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public final void save(FileHandle stub) {
		final int length = this.distances.length;
		// NB The diagonal corresponds to the distance of a country to itself, and therefore is not stored
		// n*(n-1)/2 is the sum from 1..n-1
		final int bytes = 4 + (length * (length - 1) / 2 << 2);

		try (DataWriter writer = new DataWriter(stub.child("diplomacy.data"), bytes)) {
			writer.writeVarint(length);

			// Same row order as the constructor reads, so a saved file loads back into the same
			// cells.
			for (int i = 1; i < length; ++i) {
				for (int j = 0; j < i; ++j) {
					writer.writeFloat(this.distances[i][j]);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the array directly, so unlike setRelation it sends no listener or threshold
	 * notification; here pairs only gain ally or rival links, none are removed.
	 */
	public final void updateLinks() {
		// add some randomness to the matrix
		for (int i = 1; i < this.distances.length; ++i) {
			for (int j = 0; j < i; ++j) {
				// Noise from Rng.nextGaussianFloat(0, 4), clamped again so the value stays within
				// 0..100.
				this.distances[i][j] = MathUtils.clamp(this.distances[i][j] + Rng.nextGaussianFloat(0, 4), 0, 100);
			}
		}

		// relation matrix > threshold --> update links
		for (int i = 1; i < this.distances.length; ++i) {
			for (int j = 0; j < this.distances[i].length; ++j) {
				final float rel;
				// Strictly above 75 links the pair as allies in both directions, strictly below 25
				// as rivals.
				if ((rel = this.distances[i][j]) > 75) {
					final Country a = GameApp.mapView.countryById(toId(i));
					final Country b = GameApp.mapView.countryById(toId(j));
					a.getAllies().add(b);
					b.getAllies().add(a);
				} else if (rel < 25) {
					final Country a = GameApp.mapView.countryById(toId(i));
					final Country b = GameApp.mapView.countryById(toId(j));
					a.getRivals().add(b);
					b.getRivals().add(a);
				}
			}
		}
	}

	/**
	 * Passes only when a is a valid row, b lies within that row (so b < a) and the two differ; any
	 * other pair throws IndexOutOfBoundsException naming both values.
	 */
	private void checkIndices(final int a, final int b) {
		if (a != b && a < this.distances.length && b < this.distances[a].length){
			return;
		}
		throw new IndexOutOfBoundsException(a + "," + b);
	}

	public final float getRelation(final Country a, final Country b) {
		return getRelation(a.getIndex(), b.getIndex());
	}

	/**
	 * After toIndex, the larger index picks the row, so the lookup is symmetric: (2, 7) and (7, 2)
	 * both read distances[7][2].
	 */
	public final float getRelation(final byte a, final byte b) {
		final int x = toIndex(a);
		final int y = toIndex(b);
		final int i = Math.max(x, y);
		final int j = Math.min(x, y);
		return this.distances[i][j];
	}

	/**
	 * The relation of the game's matrix, for callers without an instance at hand.
	 */
	public static float distance(final Country a, final Country b) {
		return GameApp.relations.getRelation(a, b);
	}

	/**
	 * Same result as getRelation; relation and relationBetween below are further aliases.
	 */
	public final float getRelationValue(final Country a, final Country b) {
		return getRelation(a, b);
	}

	public final float relation(final Country a, final Country b) {
		return getRelation(a, b);
	}

	public final float relationBetween(final Country a, final Country b) {
		return getRelation(a, b);
	}

	public final void setRelation(byte i, byte j, float value) {
		applyRelationChange(i, j, value, BasicOperator.SET);
	}

	/**
	 * Normalises the pair to (larger, smaller) before the int overload, so callers may pass the
	 * countries in either order.
	 */
	private void applyRelationChange(byte a, byte b, float value, FloatBinaryOp op) {
		final int i = toIndex(a);
		final int j = toIndex(b);
		applyRelationChange(Math.max(i, j), Math.min(i, j), value, op);
	}

	/**
	 * Applies op to the stored value, clamps into 0..100 and notifies only when the value differs:
	 * a pair already at 100 that gets an addition clamps back to 100 and fires no event.
	 */
	private void applyRelationChange(final int i, final int j, final float value, final FloatBinaryOp op) {
		this.checkIndices(i, j);

		final float prior = this.distances[i][j];
		final float update = MathUtils.clamp(op.apply(prior, value), 0, 100);
		if (prior != update) {
			this.distances[i][j] = update;
			notifyRelationChanged(i, j, prior, update);
		}
	}

	private void setRelation(final Country a, final Country b, final float value) {
		setRelation(a.getIndex(), b.getIndex(), value);
	}

	public final void addRelation(Country i, Country j, float value, boolean spillover, boolean diminishing, boolean strength) {
		// Spreads to third countries under ALLOW_ALL only when spillover is set.
		addRelationWithSpread(i, j, value, spillover ? SpreadPolicy.ALLOW_ALL : null, diminishing, strength);
	}

	/**
	 * Changes the a-b relation by original, optionally weighted and scaled; with a non-null policy
	 * it then moves each active third country's relations with a and with b by amounts
	 * computeSpread derives from the scaled change.
	 */
	public final void addRelationWithSpread(Country a, Country b, float original, SpreadPolicy policy, boolean diminishing, boolean strength) {
		final float prior = getRelation(a, b);
		if (prior < 0) {
			return;
		}
		// spreadWeight is 1 at 50 and falls off on both sides; at prior 80, taking fastPow as
		// squaring, 900 / 450 = 2 gives e^-2 ≈ 0.135, so +10 becomes about +1.35.
		float value = diminishing ? (float) (original * spreadWeight(prior)) : original;

		// With strength set the change is used unscaled; otherwise losses are divided by, and
		// gains multiplied by, both countries' DIPLOMACY_STRENGTH values.
		if (!strength) {
			// scale the change by the diplomacy strength of both countries
			if (value < 0) {
				value = value / Attribute.DIPLOMACY_STRENGTH.valueFor(a, BitFlags.bitFor(false)) / Attribute.DIPLOMACY_STRENGTH.valueFor(b, BitFlags.bitFor(false));
			} else {
				value = value * Attribute.DIPLOMACY_STRENGTH.valueFor(a, BitFlags.bitFor(true)) * Attribute.DIPLOMACY_STRENGTH.valueFor(b, BitFlags.bitFor(true));
			}
		}
		// The scaled value, not original, is what the spread below starts from.
		setRelation(a, b, MathUtils.clamp(prior + value, 0, 100));

		// A null policy, which addRelation passes when spillover is false, stops after the direct
		// change.
		if (policy == null) {
			return;
		}
		for (Country c : GameApp.mapView.getCountries()) {
			// Skips inactive countries and both parties; ac and bc are read after the a-b update
			// but before either of c's relations changes.
			if (c.isActive() && !c.isSameAs(a) && !c.isSameAs(b)) {
				final float ac = getRelation(a, c);
				final float bc = getRelation(b, c);

				// spread the change to the relations of a and b with the third country c
				final float cab = computeSpread(value, bc, ac);
				final float cba = computeSpread(value, ac, bc);

				// Gated by the sign of cab, then rescaled by both countries' DIPLOMACY_SPREAD
				// values and added to the current a-c relation; setRelation clamps the sum.
				if (policy.allowsDirect(cab)) {
					final float ab, aChange;
					if (cab < 0) {
						ab = ac;
						aChange = (cab / Attribute.DIPLOMACY_SPREAD.valueFor(a, BitFlags.bitFor(false))) * Attribute.DIPLOMACY_SPREAD.valueFor(b, BitFlags.bitFor(false));
					} else {
						ab = ac;
						aChange = (cab * Attribute.DIPLOMACY_SPREAD.valueFor(a, BitFlags.bitFor(true))) / Attribute.DIPLOMACY_SPREAD.valueFor(b, BitFlags.bitFor(true));
					}
					setRelation(a, c, ab + aChange);
				}

				// The b-c change goes through allowsSpread rather than allowsDirect, so an
				// EffectFilter can permit the two separately.
				if (policy.allowsSpread(cba)) {
					final float bc_normalized, bChange;
					if (cba < 0) {
						bc_normalized = bc;
						bChange = (cba / Attribute.DIPLOMACY_SPREAD.valueFor(a, BitFlags.bitFor(false))) / Attribute.DIPLOMACY_SPREAD.valueFor(b, BitFlags.bitFor(false));
					} else {
						bc_normalized = bc;
						bChange = (cba * Attribute.DIPLOMACY_SPREAD.valueFor(a, BitFlags.bitFor(true))) * Attribute.DIPLOMACY_SPREAD.valueFor(b, BitFlags.bitFor(true));
					}
					setRelation(b, c, bc_normalized + bChange);
				}
			}
		}
	}

	/**
	 * Applies op between country and every other country on the map; each pair goes through the
	 * clamp, the change check and notifications, and a result equal to the old value fires
	 * nothing.
	 */
	public final void applyToAll(Country country, float value, FloatBinaryOp op) {
		for (Country c : GameApp.mapView.getCountries()) {
			if (country != c) {
				applyRelationChange(country.getIndex(), c.getIndex(), value, op);
			}
		}
	}

	/**
	 * Buckets for threshold crossings: 75 and above is the ally bucket, 25 and below the rival
	 * bucket, anything between is 50.
	 */
	private static int bucketOf(float x) {
		if (x >= 75) {
			return 75;
		} else if (x <= 25) {
			return 25;
		}
		return 50;
	}

	/**
	 * Add a global listener.
	 */
	public final synchronized void addListener(RelationListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Add a listener bound to a specific country.
	 */
	public final synchronized void addCountryListener(Country c, RelationListener listener) {
		// Creates the country's list on first use; a listener added twice is called twice.
		Array<RelationListener> list = this.listenersByCountry.get(c);
		if (list == null) {
			list = new Array<>();
			this.listenersByCountry.put(c, list);
		}
		list.add(listener);
	}

	public final void addRelationListener(RelationListener listener) {
		addListener(listener);
	}

	public final void addListener(Country c, RelationListener listener) {
		addCountryListener(c, listener);
	}

	public final void removeRelationListener(RelationListener listener) {
		removeListener(listener);
	}

	/**
	 * Removes only a global listener; lists in listenersByCountry are left as they are.
	 */
	public final synchronized void removeListener(RelationListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Maps the stored row and column back to countries, so a is always the one with the larger
	 * index.
	 */
	private void notifyRelationChanged(int i, int j, float prior, float update) {
		final Country a = GameApp.mapView.countryByIndex(i);
		final Country b = GameApp.mapView.countryByIndex(j);
		this.notifyListeners(a, b, prior, update);
	}

	/**
	 * Notifies all listeners of a relation change, including country-specific listeners.
	 */
	private synchronized void notifyListeners(Country a, Country b, float prior, float update) {
		// Order: global listeners, then a's, then b's; a listener registered in more than one
		// place hears the change more than once. Threshold handling runs last, still under this
		// lock.
		for (int k = 0; k < this.listeners.size(); ++k) {
			this.listeners.get(k).onRelationChanged(a, b, prior, update);
		}
		Array<RelationListener> listA = this.listenersByCountry.get(a);
		if (listA != null) {
			for (int k = 0; k < listA.size; ++k) {
				listA.get(k).onRelationChanged(a, b, prior, update);
			}
		}
		Array<RelationListener> listB = this.listenersByCountry.get(b);
		if (listB != null) {
			for (int k = 0; k < listB.size; ++k) {
				listB.get(k).onRelationChanged(a, b, prior, update);
			}
		}
		int priorThreshold = bucketOf(prior), newThreshold = bucketOf(update);
		notifyThresholdCrossed(a, b, priorThreshold, newThreshold);
	}

	private synchronized void notifyThresholdCrossed(Country a, Country b, int priorThreshold, int newThreshold) {
		// Going from 80 to 60 leaves the ally bucket: the alliance is dropped and both sights are
		// told, and nothing is added. A jump from 20 to 80 runs both the rival removal and the
		// ally addition.
		if (priorThreshold == newThreshold) {
			return;
		}
		if (priorThreshold == 75) {
			a.getAllies().remove(b);
			b.getAllies().remove(a);
			a.getSight().onTileChange(b, priorThreshold, newThreshold);
			b.getSight().onTileChange(a, priorThreshold, newThreshold);
		} else if (priorThreshold == 25) {
			a.getRivals().remove(b);
			b.getRivals().remove(a);
			GameApp.unitWorld.getEngagementManager().invalidateBetween(a, b);
		}
		if (newThreshold == 75) {
			a.getAllies().add(b);
			b.getAllies().add(a);
			a.getSight().onTileChange(b, priorThreshold, newThreshold);
			b.getSight().onTileChange(a, priorThreshold, newThreshold);
		} else if (newThreshold == 25) {
			a.getRivals().add(b);
			b.getRivals().add(a);
			// Entering the rival bucket blinds every unit of both countries, locking each
			// registry's unit iterable while it is walked.
			final Iterable<SteerableUnit> unitsA = a.getUnitRegistry().getUnits();
			synchronized (unitsA) {
				for (SteerableUnit unit : unitsA) {
					unit.getPerception().blind();
				}
			}
			final Iterable<SteerableUnit> unitsB = b.getUnitRegistry().getUnits();
			synchronized (unitsB) {
				for (SteerableUnit unit : unitsB) {
					unit.getPerception().blind();
				}
			}
		}
		// onThresholdCrossed passes only the pair, not the buckets.
		for (RelationListener listener : this.listeners) {
			listener.onThresholdCrossed(a, b);
		}
		Array<RelationListener> listA = this.listenersByCountry.get(a);
		if (listA != null) {
			for (RelationListener l : listA) {
				l.onThresholdCrossed(a, b);
			}
		}
		Array<RelationListener> listB = this.listenersByCountry.get(b);
		if (listB != null) {
			for (RelationListener l : listB) {
				l.onThresholdCrossed(a, b);
			}
		}
	}

	// utilities /////////////////////////////////////////

	/**
	 * Computes how much the relation {@code bc} moves for a change {@code value}, weighted by the relation {@code ac}.
	 */
	private static float computeSpread(final float value, final float ac, final float bc) {
		// The weighting relation w (parameter ac) picks a polynomial. Above 25, w = 75 gives
		// (0.748 - 0.495 + 0.33) * 0.3 ≈ 0.175, so +10 yields +1.75. At or below 25 the sign
		// flips: w = 0 gives -0.2 * 10 = -2, then doubled to -4 below, so a gain with a disliked
		// party pushes the other relation down.
		float delta;
		final boolean positive = ac > 25;
		if (positive) {
			delta = value * (0.000133f * FastMath.square(ac) - 0.006600f * ac + 0.330000f) * 0.3f;
		} else {
			delta = -value * (-0.000400f * FastMath.square(ac) + 0.040000f * ac + 2.000000f) * 0.1f;
		}
		// negative changes spread twice as strongly
		if (delta < 0) {
			delta *= 2;
		}
		// The raw delta is scaled by the DIPLOMACY_SPREAD game setting and added to bc as a
		// tentative new value.
		final float updated = bc + delta * GameSetting.DIPLOMACY_SPREAD.scale(0.1f);

		// both values are eased away from 50 before taking the difference
		final float priorEased;
		if (bc >= 50) {
			priorEased = MathUtils.lerp(50, 100, Interpolation.exp5Out.apply(MathUtils.norm(50, 100, bc)));
		} else {
			priorEased = MathUtils.lerp(50, 0, Interpolation.exp5Out.apply(MathUtils.norm(50, 0, bc)));
		}
		final float updatedEased;
		if (updated >= 50) {
			updatedEased = MathUtils.lerp(50, 100, Interpolation.exp5Out.apply(MathUtils.norm(50, 100, updated)));
		} else {
			updatedEased = MathUtils.lerp(50, 0, Interpolation.exp5Out.apply(MathUtils.norm(50, 0, updated)));
		}
		// Returned as a delta that the caller adds to the raw relation; since exp5Out is steep
		// near 50 and flat toward the ends, the same raw step yields a larger delta near 50 than
		// near 0 or 100.
		return updatedEased - priorEased;
	}

	/**
	 * Gaussian bell with peak 1 at mu = 50 and sigma = 15; at 35 or 65 it is e^-0.5 ≈ 0.61.
	 */
	public static double spreadWeight(final float relation) {
		final double max = 1.0;
		final float mu = 50;
		final float sigma = 15;
		return max * Math.exp(-(FastMath.fastPow(relation - mu, 2) / (2 * FastMath.fastPow(sigma, 2))));
	}
}
