/*
 * Overrides nothing, so every SpreadPolicy check keeps its default true.
 */
package ahf.lanvinia.diplomacy;

final class AllowAllSpread implements SpreadPolicy {}
