package ahf.lanvinia.graphics.ui.tutorial;

import ahf.gdx.event.Subscription;
import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A highlight step that asks the player to do something: once the page is closed, it is done when
 * every condition given holds. A condition is a test polled each frame, a signal that has fired
 * since the step was entered, or the given units, of which at least one must be active.
 * <p>
 * The game runs during this step, so the player can do what it asks.
 */
public strictfp class ConditionalStep extends HighlightStep {
	private final Array<BooleanSupplier> conditions = new Array<>();
	private final Array<Function<Runnable, Subscription>> signals = new Array<>();
	private final Array<Subscription> subscriptions = new Array<>();
	/** How many of the signals have fired since the last enter; each counts once. */
	private final AtomicInteger fired = new AtomicInteger();

	public ConditionalStep(TutorialPage page) {
		super(page);
	}

	/** The step is done only while the test holds. */
	public ConditionalStep when(BooleanSupplier condition) {
		conditions.add(condition);
		return this;
	}

	/**
	 * The step is done once the signal has fired. The function subscribes the given runnable to the
	 * signal and returns the subscription, which is disposed when the step is left.
	 */
	public ConditionalStep when(Function<Runnable, Subscription> signal) {
		signals.add(signal);
		return this;
	}

	/** The step is done only while at least one of the supplied units is active. */
	public ConditionalStep withUnits(Supplier<? extends Iterable<? extends SteerableUnit>> units) {
		conditions.add(() -> {
			for (SteerableUnit unit : units.get()) {
				if (unit.isActive()) {
					return true;
				}
			}
			return false;
		});
		return this;
	}

	@Override
	public ConditionalStep highlight(Supplier<? extends Actor> actor) {
		super.highlight(actor);
		return this;
	}

	@Override
	public ConditionalStep highlightAll(Supplier<? extends Array<? extends Actor>> group) {
		super.highlightAll(group);
		return this;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		fired.set(0);
		for (Function<Runnable, Subscription> signal : signals) {
			// Signals may be published off the UI thread.
			final AtomicBoolean once = new AtomicBoolean();
			subscriptions.add(signal.apply(() -> {
				if (once.compareAndSet(false, true)) {
					fired.incrementAndGet();
				}
			}));
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		for (Subscription subscription : subscriptions) {
			subscription.dispose();
		}
		subscriptions.clear();
	}

	@Override
	public boolean update() {
		if (!super.update() || fired.get() < signals.size) {
			return false;
		}
		for (BooleanSupplier condition : conditions) {
			if (!condition.getAsBoolean()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isSkippable() {
		return true;
	}
}
