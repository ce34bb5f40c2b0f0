/*
 * Spreads a queued cell's amount to its neighbours above and below, one step along y.
 */
package ahf.lanvinia.conquest;

final strictfp class VerticalSpread extends SpreadStep
{
    protected VerticalSpread(FlowCell cell, float weight)
    {
        super(cell, weight);
    }

    @Override
    public final void apply(FlowSpreader graph)
    {
        graph.spread(this, 0, 1);
        graph.spread(this, 0, -1);
    }
}
