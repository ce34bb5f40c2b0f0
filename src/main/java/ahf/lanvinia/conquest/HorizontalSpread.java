/*
 * Spreads a queued cell's amount to its left and right neighbours, one step along x.
 */
package ahf.lanvinia.conquest;

final strictfp class HorizontalSpread extends SpreadStep
{
    protected HorizontalSpread(FlowCell cell, float weight)
    {
        super(cell, weight);
    }

    @Override
    public final void apply(FlowSpreader graph)
    {
        graph.spread(this, 1, 0);
        graph.spread(this, -1, 0);
    }
}
