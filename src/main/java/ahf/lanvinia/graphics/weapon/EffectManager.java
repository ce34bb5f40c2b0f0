/*
 * Owns and draws the map's transient visuals: effects, fading overlays, extra renderables and path
 * lines. update runs from the frame signal and also drives squad fire, removes finished effects
 * and overlays and depth-sorts the rest; render then draws renderables, lines, overlays and
 * effects in that order. Every add and remove goes through GameStage.runSafely instead of touching
 * the collections directly.
 */
package ahf.lanvinia.graphics.weapon;

import app.lanvinia.GameApp;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.core.DisposableArray;
import lanvinia.dispatch.Channels;
import ahf.gdx.collect.LockableOrderedSet;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.SynchronizedIndexedList;
import ahf.gdx.core.Renderable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Comparator;
import java.util.function.Consumer;

public final strictfp class EffectManager implements Renderable, Disposable {

	private final DisposableArray subscriptions = new DisposableArray();
	private final LockableOrderedSet<Renderable> renderables = new LockableOrderedSet<>();
	/**
	 * Unordered array: removeIndex moves the last element into the freed slot, which is why update
	 * walks backwards and re-sorts afterwards.
	 */
	private final Array<Effect> effects = new Array<>(false, 64);
	private final OrderedSet<FadeOverlay> overlays = new SynchronizedIndexedList<>();
	private final PathRenderer lines = new PathRenderer();

	public EffectManager() {
		Channels.frameSignal.subscribeDirect((Consumer<Float>) this::update).collectInto(subscriptions);
	}

	public final void update(float timePassed) {
		SquadFireEffects.update(timePassed);

		// Walking from the end means the element swapped into slot i has already been updated this
		// frame.
		for (int i = effects.size - 1; i >= 0; i--) {
			if (effects.get(i).update(timePassed)) {
				effects.removeIndex(i);
			}
		}

		// Highest depth first, so it is drawn first and lies beneath; projectiles use y minus z,
		// and area bursts use Float.MAX_VALUE.
		effects.sort(Comparator.comparing(Effect::getDepth).reversed());

		for (var it = overlays.iterator(); it.hasNext(); ) {
			FadeOverlay o = it.next();
			// A finished overlay is unlinked through the iterator before it is disposed, so render
			// never sees a disposed overlay.
			if (o.updateFade(timePassed)) {
				it.remove();
				o.dispose();
			}
		}
	}

	@Override
	public final void render() {
		final float alpha = 0.8F;

		renderables.startDirect();
		for (Renderable r : renderables) {
			r.render();
		}
		renderables.endDirect();

		// Lines draw before batch.begin because PathRenderer binds its own shader and blend state.
		lines.draw(GameApp.mapView.getCamera().getCamera().combined, alpha);

		final Batch batch = GameStage.getStageBatch();

		batch.setProjectionMatrix(GameApp.mapView.getCamera().getCamera().combined);
		batch.begin();

		// The overlay set's lock is held for the whole draw loop.
		synchronized (overlays) {
			for (FadeOverlay o : overlays) {
				o.drawFade(batch, alpha);
			}
		}

		// Effects are drawn above overlays.
		for (Effect e : effects) {
			e.draw(batch, alpha);
		}
		batch.end();
	}

	private void queueEffect(Effect e) {
		GameStage.runSafely(() -> {
			effects.add(e);
		});
	}

	public final void addEffect(Effect e) {
		queueEffect(e);
	}

	public final void addOverlay(FadeOverlay e) {
		GameStage.runSafely(() -> {
			overlays.add(e);
		});
	}

	public final void addRenderable(Renderable e) {
		GameStage.runSafely(() -> {
			renderables.add(e);
		});
	}

	public final void removeRenderable(Renderable e) {
		GameStage.runSafely(() -> {
			renderables.remove(e);
		});
	}

	public final void addLine(TrailSource path) {
		GameStage.runSafely(() -> {
			lines.addPath(path);
		});
	}

	public final void removeLine(TrailSource path) {
		GameStage.runSafely(() -> {
			lines.removePath(path);
		});
	}

	@Override
	public final void dispose() {
		effects.clear();
		overlays.clear();
		this.lines.dispose();
		// Unsubscribing last stops the frame signal from calling update on the now-empty manager.
		GameStage.removePreRenderable(this);
		subscriptions.dispose();
	}
}
