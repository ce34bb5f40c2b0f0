/*
 * Plays a pooled one-shot particle burst for an area effect. spawn finds or creates the pool for
 * the area's research branch, resets and places an instance, plays sounds and hands it to the
 * map's EffectManager, whose per-frame update advances it until the particles finish and it frees
 * itself back to its pool.
 */
package ahf.lanvinia.graphics.weapon;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.AudioController;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ArmyMoveType;
import ahf.lanvinia.tech.Branch;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

import java.util.EnumMap;

public final class AoeParticleEffect implements Effect {

	// pools are created lazily, one per research area, and cached in this map
	private static EnumMap<Branch, Pool<AoeParticleEffect>> poolsByType = new EnumMap<>(Branch.class);

	private final ParticleEffect effect;
	private final Pool<AoeParticleEffect> pool;

	public static strictfp void spawn(AreaOfEffect area, float x, float y, float duration) {
		var pool = poolsByType.get(area.getResearchArea());
		if (pool == null) {
			// The new pool is built with the argument 1 and the first area seen for that branch,
			// then reused for every later area of the same branch.
			pool = new AoeEffectPool(1, area);
			poolsByType.put(area.getResearchArea(), pool);
		}
		var e = pool.obtain();

		final float scale = duration;
		// The duration argument becomes the scale; the lifetime comes from engine progress
		// instead, e.g. progress 0.5 gives 1.5 s (1500 ms), and progress 0.05 gives 0.15, raised
		// to the 0.2 s floor.
		final float d = Math.max(0.2F, GameApp.engine.getProgress() * 3F), posX = x, posY = y;

		e.effect.reset();
		e.effect.scaleEffect(scale);
		e.effect.setPosition(posX, posY);
		e.effect.setDuration((int)(d * 1000F));

		// The nuclear sound plays whether or not music is enabled; the branch sounds below only
		// play when it is.
		if (area.getEffect() == ArmyMoveType.NUCLEAR) {
			SoundEffect.aoe_nuclear.play(5F);
		}

		if (AudioController.isMusicEnabled()) {
			if (area.getResearchArea() == Branch.ECONOMIC) {
				SoundEffect.aoe_economy.playAt(5F, posX, posY);
			} else if (area.getResearchArea() == Branch.SOCIAL) {
				SoundEffect.aoe_population.playAt(5F, posX, posY);
			}
		}

		GameApp.mapView.getEffectManager().addEffect(e);
	}

	AoeParticleEffect(FileHandle file, Pool<AoeParticleEffect> pool) {
		this.effect = new ParticleEffect();
		effect.load(file, GameAssets.getSkin().getAtlas());
		this.pool = pool;
	}

	@Override
	public final strictfp boolean update(float deltaTime) {
		effect.update(deltaTime);
		// Freeing before returning true lets the pool hand this instance out again while the
		// manager drops it from its list.
		if (effect.isComplete()) {
			pool.free(this);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final strictfp void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}

	@Override
	public final strictfp float getDepth() {
		// The manager sorts by descending depth, so this maximum puts area bursts first in draw
		// order, beneath other effects.
		return Float.MAX_VALUE;
	}
}
