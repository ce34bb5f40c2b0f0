/*
 * Debounced boolean that registers with a blackboard and counts consecutive true results on each
 * update. With threshold 100 it reads true only after 101 true updates in a row, and a single
 * false resets it.
 */
package ahf.lanvinia.ai.behaviour;

import java.util.function.BooleanSupplier;

public final strictfp class StableCondition implements BooleanSupplier
{
    public StableCondition(Blackboard board, int threshold, BooleanSupplier condition)
    {
        this.threshold = threshold;
        this.condition = condition;
        board.conditions.add(this);
    }
    
    public final void update()
    {
        if (condition.getAsBoolean()) streak++;
        else streak = 0;
        
        active = streak > threshold;
    }
    
    @Override public final boolean getAsBoolean() { return active; }
    
    private boolean active;
    private int streak;
    
    private final int threshold;
    private final BooleanSupplier condition;
}
