package ahf.lanvinia.army;

/**
 * Enumerator of unit categories used for unit attributes.
 */
public strictfp enum UnitCategory {

	MILITIA,
	INFANTRY,
	/**
	 * ARMORED_VEHICLE and AIRCRAFT also set a unit's battalion size in UnitType.
	 */
	ARMORED_VEHICLE,
	AIRCRAFT;

}
