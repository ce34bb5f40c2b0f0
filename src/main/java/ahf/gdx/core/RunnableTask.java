package ahf.gdx.core;

public strictfp interface RunnableTask extends Task2, Runnable {

	@Override
	default boolean execute() {
		run();
		return true;
	}
}
