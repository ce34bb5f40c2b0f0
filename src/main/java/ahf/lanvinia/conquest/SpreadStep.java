package ahf.lanvinia.conquest;

/**
 * A queued spread of a cell's amount to some of its neighbours, ordered by priority.
 */
abstract class SpreadStep implements Comparable<SpreadStep>
{
    protected float priority;
    protected FlowCell cell;

    protected SpreadStep(FlowCell cell, float weight)
    {
        this.cell = cell;
        // Amount -4 with weight 0.5 gives priority 2.
        this.priority = Math.abs(this.cell.amount) * weight;
    }

    public abstract void apply(FlowSpreader spreader);

    @Override
    public int compareTo(SpreadStep other)
    {
        // Arguments are reversed so a higher priority compares as smaller and is polled first.
        return Float.compare(other.priority, this.priority);
    }
}
