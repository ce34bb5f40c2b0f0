/*
 * On every run, sets the state machine to SAFE or UNSAFE from the shared ProximitySearch before
 * driving the current subtask. Changing state calls exit on the state being left, which resets and
 * clears currentTask, so the following createTask picks a fresh task for the new situation.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;

import java.util.function.Supplier;

/**
 * Runs the supplied task while the proximity search finds no neighbours, and a bare UnitTask
 * otherwise.
 */
public final strictfp class SafetyCheckTask extends TaskBase {

    private final Supplier<UnitTask> stateSupplier;
    private final ProximitySearch proximity;
    /**
     * Starts in UNDEFINED, so the first run always leaves that state for SAFE or UNSAFE.
     */
    private final DefaultStateMachine<SafetyCheckTask, SafetyState> stateMachine = new DefaultStateMachine<SafetyCheckTask, SafetyState>(this, SafetyState.UNDEFINED);

    public SafetyCheckTask(final ProximitySearch search, final Supplier<UnitTask> stateSupplier) {
        this(search, stateSupplier, NO_OP);
    }

    private SafetyCheckTask(final ProximitySearch search, final Supplier<UnitTask> stateSupplier, final UnitTask parent) {
        super(parent);
        this.proximity = search;
        this.stateSupplier = stateSupplier;
    }

    @Override
    public final void run() {
        this.stateMachine.changeState(this.proximity.hasNeighbors() ? SafetyState.UNSAFE : SafetyState.SAFE);
        super.run();
    }

    @Override
    public final UnitTask createTask() {
        if (this.proximity.hasNeighbors()) {
            return new UnitTask();
        }
        // The supplier is called again for each new task, so every safe period gets its own
        // instance.
        return this.stateSupplier.get();
    }

}
