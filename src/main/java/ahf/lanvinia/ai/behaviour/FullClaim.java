/*
 * Whole-unit claim: always full, never empty, complement NONE; the constructor ignores its
 * argument.
 */
package ahf.lanvinia.ai.behaviour;

final class FullClaim extends Proportions
{
    FullClaim(float dummy) { super(1); }

    @Override public Proportions complement() { return NONE; }
    @Override public boolean isEmpty() { return false; }
    @Override public boolean isFull() { return true; }
}
