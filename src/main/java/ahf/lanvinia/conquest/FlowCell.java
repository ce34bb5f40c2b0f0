/*
 * Holds one grid cell of a spread: its position, its amount, and a fractional carry that step
 * turns into whole units over repeated calls. Subclasses can change the scale, the spread
 * threshold and whether the cell spreads at all. Equality and hashing use only the position, so
 * any cell with the same coordinates serves as a lookup key.
 */
package ahf.lanvinia.conquest;

import ahf.lanvinia.map.MapView;

/**
 * A grid cell with an amount to spread and the fractional carry left over from the last step.
 */
public class FlowCell implements Comparable
{
    protected short x;
    protected short y;
    protected float amount;
    private float carry;

    public FlowCell(int x, int y, float amount)
    {
        // Coordinates are kept as short, so values outside the short range wrap around.
        this.x = (short) x;
        this.y = (short) y;
        this.amount = amount;
    }

    public final strictfp int getY()
    {
        return this.y;
    }

    public final strictfp int getX()
    {
        return this.x;
    }

    public final strictfp float getAmount()
    {
        return this.amount;
    }

    /**
     * defines the filling multiplier for the cell
     */
    protected strictfp float scale()
    {
        return 1;
    }

    /**
     * Minimum absolute amount for spreading to occur
     */
    protected strictfp float threshold()
    {
        return 1;
    }

    public final strictfp int step()
    {
        // Example: with amount 0.4, successive calls return 0, 0 and 1 and leave a carry of 0.2.
        // The int cast truncates toward zero, so amount -1.5 first returns -1 and keeps -0.5.
        this.carry += this.amount;
        final int amount = (int) this.carry;
        this.carry -= amount;
        return amount;
    }

    public final strictfp void negate()
    {
        this.amount = -this.amount;
        // The carry is cleared so that a leftover fraction of the old sign cannot offset the
        // negated amount.
        this.carry = 0;
    }

    public strictfp boolean isSpreadable()
    {
        return true;
    }

    @Override
    public strictfp boolean equals(Object obj)
    {
        if (obj instanceof FlowCell)
        {
            final FlowCell other = (FlowCell) obj;
            if (other.x != this.x || other.y != this.y)
                return false;
            return true;
        }
        return false;
    }

    @Override
    public strictfp int hashCode()
    {
        return MapView.pack(this.x, this.y);
    }

    @Override
    public int compareTo(Object other)
    {
        // The arguments are swapped, so a cell with a larger absolute amount sorts first.
        return Float.compare(Math.abs(((FlowCell) other).amount), Math.abs(this.amount));
    }
}
