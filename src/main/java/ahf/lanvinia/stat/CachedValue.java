/*
 * Keeps the last score computed for one country by the game rules. getCachedValue returns 0 until
 * refresh is first called.
 */
package ahf.lanvinia.stat;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;

public final strictfp class CachedValue {

	private final Country country;
	
	private float cachedValue;

	public CachedValue(Country country) {
		this.country = country;
	}

	public final float getCachedValue() {
		return cachedValue;
	}
	
	public final float refresh() {
		return cachedValue = GameApp.gameInfo.getRules().evaluate(country);
	}

}
