package ahf.lanvinia.ai.task;

/**
 * Adds nothing to UnitTask: no steering, never done on its own, and its type comes from the parent.
 */
public strictfp
class IdleTask extends UnitTask {
	public
	IdleTask() {
		this(NO_OP);
	}

	private
	IdleTask(UnitTask parent) {
		super(parent);
	}
}
