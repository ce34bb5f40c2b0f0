/*
 * EffectFilter reads the 1 constants for direct changes, 2 for spread.
 */
package ahf.lanvinia.diplomacy;

public strictfp enum Sign {
	POSITIVE1,
	NEGATIVE1,
	POSITIVE2,
	NEGATIVE2,
}
