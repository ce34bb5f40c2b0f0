/*
 * Spreads a queued cell's amount to all four diagonal neighbours by asking the spreader to spread
 * along each diagonal offset.
 */
package ahf.lanvinia.conquest;

final strictfp class DiagonalSpread extends SpreadStep
{
    protected DiagonalSpread(FlowCell cell, float weight)
    {
        super(cell, weight);
    }

    @Override
    public final void apply(FlowSpreader graph)
    {
        graph.spread(this, 1, 1);
        graph.spread(this, -1, -1);
        graph.spread(this, -1, 1);
        graph.spread(this, 1, -1);
    }
}
