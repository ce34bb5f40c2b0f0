package ahf.lanvinia.ai.task;

import app.graph.steer.SteeringSource;
import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.ai.pathing.SmoothPath;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.army.PathNode;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.graphics.weapon.FadeOverlay;
import ahf.lanvinia.graphics.weapon.TrailSource;
import ahf.lanvinia.graphics.weapon.DualSpriteTrail;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.gdx.action.FadeAction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.Seek;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
	 Walk a given path or travel to a given location
*/
public final class GoToTask extends FadeOverlay implements TrailSource 
{
	/**
	 * The owner is null until setOwnerUnit; the target is the point this seek steers toward.
	 */
	private final Seek<Vector2> seek;
	
	private final SmoothPath path;
	
	/**
		Indicates to {@link #location} the part of the path the unit must reach next
	*/
	private final SteerablePoint target;
	/**
		Tracks how far ahead of the unit the path waypoints have been collected
	*/
	private final SteerablePoint lookahead;
	
	protected final SteerablePoint location;
	
	private final Array<Vector2> waypoints = new Array<Vector2>();
	private final FadeAction fadeTimer = new FadeAction();
	
	private final String spriteName;
	
	private DualSpriteTrail pathRenderer;
	
	/**
	 * A null color falls back to the theme's go-to color, and a null sprite name falls back to
	 * "cross".
	 */
	public GoToTask(final SmoothPath path, final UnitTask parent, final Color color, final String spriteName)
	{
		super(parent);
		this.path = path;
		setTint(color != null ? color : UiColor.TASK_GO_TO.getColor());
		this.spriteName = spriteName != null? spriteName : "cross";
		this.location = new SteerablePoint();
		this.target = new SteerablePoint();
		this.lookahead = new SteerablePoint();
		seek = new Seek<>(null, this.target);
	}
	
	private GoToTask(final SmoothPath path, final UnitTask parent)
	{
		this(path, parent, null, null);
	}
	
	public GoToTask(final SmoothPath path)
	{
		this(path, UnitTask.NO_OP);
	}
	
	@Override
	public final void setOwnerUnit(final SteerableUnit owner)
	{
		// Order matters: the path must select its nearest point for the owner before the target
		// and lookahead read its start and cursor.
		seek.setOwner(owner);
		
		// Make sure the path is ready for the new owner
		path.selectNearest(owner.getTargetVector());
		
		// Initialize the location
		location.init(owner, path.endPoint);
		
		// Initialize the target and lookahead
		target.init(owner, path.first());
		lookahead.init(owner, path.points.current());
		
		// The renderer is created only outside headless mode; drawFade uses it.
		if (!GameApp.isHeadless())
		{
			pathRenderer = new DualSpriteTrail(
					this.path, 
					GameAssets.getSkin().getSprite("point"),
					GameAssets.getSkin().getSprite(spriteName), 2f
					);
		}
		
		// The base owner is set last, after all three points are initialized.
		super.setOwnerUnit(owner);
	}
	
	@Override
	public final void onUpdate()
	{
		// The overlay is registered, and super.onUpdate runs, only while the terrain is visible
		// and not headless.
		if (!owner.getCountry().isPlayer() || GameApp.isHeadless()) return;
		
		super.onUpdate();
		
		GameApp.mapView.getEffectManager().addLine(this);
	}
	
	@Override
	public final void dispose()
	{
		GameApp.mapView.getEffectManager().removeLine(this);
	}
	
	
	@Override
	public final SteeringBehavior<Vector2> createBehavior()
	{
		// Collect cursor points as waypoint markers until the lookahead is at least 4 units ahead
		// or the cursor is finished. Null peeks add no marker, and a null next leaves the
		// lookahead where it is.
		while (!path.points.isFinished() && lookahead.getDistance() < 4f)
		{
			final Vector2 rally = path.points.current();
			if (rally != null) waypoints.add(rally);
			
			final Vector2 next;
			if ((next = path.points.advance()) != null)
			{
				lookahead.setPoint(next);
			}
		}
		
		// Within 0.25 units of the target, step to the path's next point. With nothing left,
		// hand back to the parent and stop steering.
		if (target.getDistance() < 0.25f)
		{
			if (!path.hasNext())
			{
				returnToParent();
				return SteeringSource.NONE;
			}
			else
			{
				target.setPoint(path.advance());
			}
		}
		
		// The node the mover plans next records how far the path has moved since the mark, which
		// getIndex reads back while that node is drawn.
		owner.getMover().getCurrentNode().setTag(path.remaining());
		
		return seek;
	}
	
	@Override
	public final void run()
	{
		// Each run starts with no markers and a fully opaque fade, and marks the path where the
		// unit stands, so the tags of this tick's nodes count from there.
		waypoints.clear();
		fadeTimer.seekProgress(1f);
		fadeTimer.setDuration(GameApp.engine.getProgress());
		fadeTimer.restart();
		path.mark();
	}
	
	public final SteerablePoint getSteerLocation()
	{
		return location;
	}
	
	@Override
	public final void drawFade(final Batch batch, final float alpha)
	{
		if (path == null || path.isEmpty()) return;
		
		fadeTimer.act(Gdx.graphics.getDeltaTime());
		
		final Color tint = getColor();
		
		// The markers fade with the timer, while the path itself stays at a fixed 0.8 alpha.
		waypoints.forEach(v 
				-> pathRenderer.drawAt(batch, v, tint, 0.8f * fadeTimer.getCurrentValue()));
		
		pathRenderer.draw(batch, tint, 0.8f);
	}
	
	@Override
	public final PathCursor getPath()
	{
		return path;
	}
	
	@Override
	public final Vector2 getPosition()
	{
		return owner.getMover().getPosition();
	}
	
	@Override
	public final int getIndex()
	{
		// When shown and the unit is on a planned node, the index is that node's tag shifted by
		// the path mark.
		if (!active) return path.getIndex();
		final PathNode current = owner.getMover().getCurrentWaypoint();
		if (current == null) return path.getIndex();
		return current.getTag() + path.getMark();
	}
	
	@Override
	public final boolean isCyclic()
	{
		return false;
	}
	
	@Override
	public final TaskType getType()
	{
		return TaskType.GOTO;
	}
	
	@Override
	public final Location<Vector2> getLocation()
	{
		return location;
	}
	
}
