package ahf.lanvinia.ai.task;

final strictfp class DefendWatchTask extends IdleTask {

    private TaskGroup group;
    private DefendTask owner2;

    DefendWatchTask(final DefendTask owner, final TaskGroup group) {
        this.owner2 = owner;
        this.group = group;
    }

    @Override
    public final void run() {
        // A found tracker ends the group, so DefendTask.createTask then builds a DefendTargetTask.
        if (this.owner2.findTarget()) {
            this.group.returnToParent();
        }
    }

}
