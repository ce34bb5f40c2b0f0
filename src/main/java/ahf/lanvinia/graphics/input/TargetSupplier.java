package ahf.lanvinia.graphics.input;

import ahf.lanvinia.country.Country;

import com.badlogic.gdx.math.Vector2;

import java.util.function.Supplier;

/**
 * A target offered by a tap: a country and the point where it was found, which may be null. Two
 * targets are equal when their countries are, so a set of them keeps the first point found for
 * each country.
 */
public final strictfp class TargetSupplier implements Supplier<Country> {
	private final Country country;
	private final Vector2 point;

	public TargetSupplier(final Country country, final Vector2 point) {
		this.country = country;
		this.point = point;
	}

	@Override
	public Country get() {
		return country;
	}

	public Country getCountry() {
		return country;
	}

	public Vector2 getPoint() {
		return point;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof TargetSupplier && ((TargetSupplier) o).country.isSameAs(country);
	}

	@Override
	public int hashCode() {
		return country.hashCode();
	}

	@Override
	public String toString() {
		return country.toString();
	}
}
