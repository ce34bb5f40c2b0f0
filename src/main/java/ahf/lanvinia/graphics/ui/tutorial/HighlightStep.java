package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.app.GameAssets;
import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.function.Supplier;

/**
 * A tutorial step that shows its page in a dialog and makes the actors it was given glow while it
 * is active. It is done once the player has closed the page.
 * <p>
 * The actors are looked up on every enter, because the HUD they live in is built after the stages.
 */
public strictfp class HighlightStep implements TutorialStep {
	/** Seconds of one glow pulse, from the actor's own colour to the glow colour and back. */
	private static final float PULSE = 1.2f;

	protected final TutorialPage page;
	private final Array<Supplier<? extends Actor>> actors = new Array<>();
	private final Array<Supplier<? extends Array<? extends Actor>>> actorGroups = new Array<>();
	/** The glows running since the last enter; removed again on exit. */
	private final Array<GlowAction> glows = new Array<>();
	/** Set when the player closes the page shown on enter. */
	private volatile boolean read;

	public HighlightStep(TutorialPage page) {
		this.page = page;
	}

	/** Makes the supplied actor glow while this step is active. */
	public HighlightStep highlight(Supplier<? extends Actor> actor) {
		actors.add(actor);
		return this;
	}

	/** Makes every supplied actor glow while this step is active. */
	public HighlightStep highlightAll(Supplier<? extends Array<? extends Actor>> group) {
		actorGroups.add(group);
		return this;
	}

	@Override
	public void onEnter() {
		read = false;
		// An actor that is not there (yet) is skipped rather than failing the tutorial.
		for (Supplier<? extends Actor> supplier : actors) {
			addGlow(supplier.get());
		}
		for (Supplier<? extends Array<? extends Actor>> supplier : actorGroups) {
			for (Actor actor : supplier.get()) {
				addGlow(actor);
			}
		}
		showPage(() -> read = true);
	}

	/** Shows the page's title and text; runs onClosed once the player has closed it. */
	protected void showPage(Runnable onClosed) {
		GameStage.showDialogWithCallback(page.getTitle(), page.getText(), onClosed);
	}

	private void addGlow(Actor actor) {
		if (actor == null) {
			return;
		}
		final GlowAction action = new GlowAction(actor.getColor(), GameAssets.getSkin().getColor("glow"));
		actor.addAction(action);
		glows.add(action);
	}

	@Override
	public void onExit() {
		for (GlowAction action : glows) {
			action.restore();
		}
		glows.clear();
	}

	@Override
	public boolean update() {
		return read;
	}

	/**
	 * Pulses the red, green and blue of its actor between the actor's colour at the start and the
	 * glow colour until it is removed. Alpha is left alone, so fades of the actor keep working.
	 */
	private static final class GlowAction extends Action {
		private final Color base = new Color();
		private final Color glow;
		private float time;

		GlowAction(Color base, Color glow) {
			this.base.set(base);
			this.glow = glow;
		}

		@Override
		public boolean act(float delta) {
			time += delta;
			// 0 at the start of each pulse, 1 half way through.
			final float t = (1f - MathUtils.cos(MathUtils.PI2 * time / PULSE)) / 2f;
			final Color color = target.getColor();
			color.r = MathUtils.lerp(base.r, glow.r, t);
			color.g = MathUtils.lerp(base.g, glow.g, t);
			color.b = MathUtils.lerp(base.b, glow.b, t);
			return false;
		}

		/** Puts the actor's colour back and stops the pulse. */
		void restore() {
			if (target == null) {
				return;
			}
			final Color color = target.getColor();
			color.r = base.r;
			color.g = base.g;
			color.b = base.b;
			target.removeAction(this);
		}
	}
}
