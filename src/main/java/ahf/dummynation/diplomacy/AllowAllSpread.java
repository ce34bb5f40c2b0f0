package ahf.dummynation.diplomacy;

/**
 * Keeps every default, so all direct and spread changes pass.
 */
final class AllowAllSpread implements SpreadPolicy {}
