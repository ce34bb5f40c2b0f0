/*
 * Idles inside DefendTask's watch group, and once findTarget succeeds it ends the whole group so
 * DefendTask creates a DefendTargetTask next.
 */
package ahf.lanvinia.ai.task;

final strictfp class DefendWatchTask extends IdleTask {

    private TaskGroup group;
    private DefendTask defendTask;

    DefendWatchTask(final DefendTask owner, final TaskGroup group) {
        this.defendTask = owner;
        this.group = group;
    }

    @Override
    public final void run() {
        if (this.defendTask.findTarget()) {
            this.group.returnToParent();
        }
    }

}
