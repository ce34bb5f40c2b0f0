/*
 * Callbacks for a change to a pair's relation and for a bucket crossing.
 */
package ahf.lanvinia.diplomacy;

import ahf.lanvinia.country.Country;

public interface RelationListener {
	void onRelationChanged(Country a, Country b, float prior, float update);
	void onThresholdCrossed(Country a, Country b);
}
