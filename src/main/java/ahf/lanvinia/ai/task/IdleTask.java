package ahf.lanvinia.ai.task;

/**
 * Adds nothing to Task: no steering, never done on its own, and its type comes from the parent.
 */
public strictfp
class IdleTask extends Task {
	public
	IdleTask() {
		this(NO_OP);
	}

	private
	IdleTask(Task parent) {
		super(parent);
	}
}
