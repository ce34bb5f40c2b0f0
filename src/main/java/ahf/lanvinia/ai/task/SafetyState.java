/*
 * States of SafetyCheckTask's state machine. Only exit acts: it calls onStart on the task's
 * current subtask and clears it, so TaskBase creates a new one on its next pass.
 */
package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.fsm.State;
import com.badlogic.gdx.ai.msg.Telegram;

enum SafetyState implements State<SafetyCheckTask> {

    UNDEFINED, SAFE, UNSAFE;

    @Override
    public void enter(final SafetyCheckTask entity) {
    }

    @Override
    public void update(final SafetyCheckTask entity) {
    }

    @Override
    public void exit(final SafetyCheckTask entity) {
        if (entity.currentTask != null) {
            entity.currentTask.onStart();
            entity.currentTask = null;
        }
    }

    @Override
    public boolean onMessage(final SafetyCheckTask entity, final Telegram telegram) {
        // Messages are never handled.
        return false;
    }

}
