package ahf.lanvinia.ai.task;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.ai.pathing.SmoothPath;
import ahf.lanvinia.army.PathNode;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.graphics.weapon.FadeOverlay;
import ahf.lanvinia.graphics.weapon.SpriteTrail;
import ahf.lanvinia.graphics.weapon.TrailSource;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.app.GameAssets;
import app.lanvinia.GameApp;

/**
 * Patrols a smooth path without end, seeking one waypoint at a time. For player units it also
 * draws the path points as a fading overlay.
 */
public final strictfp
class PatrolTask extends FadeOverlay implements TrailSource {

	private final SmoothPath       path;
	private final SteerablePoint   steerable;
	private final Seek<Vector2>    seekBehavior;
	private       SpriteTrail      pointSprite;

	private
	PatrolTask(SmoothPath path, UnitTask parent) {
		super(parent);
		this.path = path;
		this.steerable = new SteerablePoint();
		// The Seek has no owner until setOwnerUnit. Its target is the waypoint point, which moves
		// along the path.
		this.seekBehavior = new Seek<>(null, this.steerable);
		setTint(UiColor.TASK_PATROL.getColor());
	}

	public
	PatrolTask(SmoothPath path) {
		this(path, NO_OP);
	}

	@Override
	public final
	void setOwnerUnit(SteerableUnit owner) {
		super.setOwnerUnit(owner);
		this.seekBehavior.setOwner(owner);
		// The nearest waypoint must be selected before init, so the point starts on it and not on
		// the path's earlier current one.
		this.path.selectNearest(owner.getPositionVector());
		this.steerable.init(owner, this.path.current());
		// Sprites exist only with graphics. drawFade checks for null, so headless runs never touch
		// them.
		if (!GameApp.isHeadless()) this.pointSprite = new SpriteTrail(
			this.path.points, GameAssets.getSkin().getSprite("point"));
	}

	@Override
	public final
	void onUpdate() {
		if (owner.getCountry().isPlayer() && !GameApp.isHeadless()) {
			super.onUpdate();
			GameApp.mapView.getEffectManager().addLine(this);
		}
	}

	@Override
	public final
	void dispose() {
		GameApp.mapView.getEffectManager().removeLine(this);
	}

	@Override
	public final
	void run() {
		super.run();
		// Marks where the unit stands, so the tags of this tick's nodes count from here.
		this.path.mark();
	}

	@Override
	public final
	SteeringBehavior<Vector2> createBehavior() {
		// close enough to the current waypoint: move on to the next one
		if (this.steerable.getDistance() < 0.25f) {
			// When the waypoints run out the path starts over before advancing, so the patrol
			// never runs off the end.
			if (!this.path.hasNext()) path.reset();
			this.steerable.setPoint(this.path.advance());
		}
		this.owner.getMover().getCurrentNode().setTag(this.path.remaining());
		return this.seekBehavior;
	}

	@Override
	public final
	void drawFade(Batch batch, float alpha) {
		if (this.path != null && !this.path.isEmpty() && this.pointSprite != null) {
			this.pointSprite.draw(batch, getColor(), 0.8f);
		}
	}

	@Override
	public final
	PathCursor getPath() { return this.path; }

	@Override
	public final
	Vector2 getPosition() { return this.owner.getMover().getPosition(); }

	@Override
	public final
	int getIndex() {
		// While inactive this reports the path index. While active it reports the tag of the node
		// the unit is on, offset by the path mark.
		if (!this.active) return this.path.getIndex();
		final PathNode l;
		if ((l = this.owner.getMover().getCurrentWaypoint()) == null)
			return this.path.getIndex();
		else return l.getTag() + this.path.getMark();
	}

	@Override
	public final
	boolean isCyclic() { return true; }

	@Override
	public final
	TaskType getType() { return TaskType.PATROL; }
}
