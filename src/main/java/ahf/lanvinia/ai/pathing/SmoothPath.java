/*
 * Holds a path of points that can grow lazily and can be smoothed. Segment suppliers queued by
 * addLazy run in order inside hasNext once the points already held are used up. The PathCursor
 * constructors turn a raw point list into a Catmull-Rom spline, and resample fills points with
 * positions spaced evenly along the result.
 */
package ahf.lanvinia.ai.pathing;

import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.MapView;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;

import java.util.function.Supplier;

public final strictfp class SmoothPath extends PathCursor {

	/**
	 * Evenly spaced points filled by resample; empty until it runs.
	 */
	public PathCursor points = new PathCursor();

	public final Vector2 endPoint = new Vector2();

	/**
	 * Segment suppliers still to run, in path order.
	 */
	private final Queue<Supplier<PathCursor>> pending = new Queue<>();

	private float stepLength = 6f;

	public SmoothPath(Vector2 endPoint, int capacity) {
		super(capacity);
		this.endPoint.set(endPoint);
	}

	private SmoothPath(Vector2 endPoint, float stepLength) {
		this.stepLength = stepLength;
		this.endPoint.set(endPoint);
	}

	public SmoothPath(Vector2 destination) {
		super();
		this.add(destination);
		this.points = new PathCursor(0);
		this.endPoint.set(destination);
	}

	public SmoothPath(PathCursor path) {
		this(path, false);
	}

	public SmoothPath(PathCursor path, boolean isLooping) {
		this(path, 1f, 6f, 10f, isLooping);
	}

	private SmoothPath(PathCursor path, float alpha, float stepLength, float maxSegment, boolean isLooping) {
		this(path.isEmpty() ? Vector2.Zero : path.last(), 6f);

		// Fewer than 3 points, or a total length under 2, are copied unchanged.
		if(path.getCount()<3) {
			path.forEach(this::add);
		} else {
			float len = 0;
			for(var i=1; i<path.getCount(); i++) {
				len += path.get(i-1).dst(path.get(i));
			}
			var lenInt = (int)len;
			if(lenInt<2) {
				path.forEach(this::add);
			} else {

				var sp = path;
				var spaced = new PathCursor(sp.size);
				var probes = new ProbePoints(2048f, 1024f);
				for(var i=0; i<sp.size-1; i++) {
					var p0 = sp.get(i);
					var p1 = sp.get(i + 1);
					p1 = probes.setCenter(p1).nearestPoint(p0);
					spaced.add(p0);
					var d = p0.dst(p1);
					// A long segment gets two extra points near its ends, e.g. d=35 and maxSegment
					// 10 give steps=4 and points at 0.25 and 0.75 of the way.
					if(d>maxSegment) {
						var steps = MathUtils.ceil(d / maxSegment);
						var stepSize = 1f / steps;
						spaced.add(MapView.wrapToMap(p0.cpy().lerp(p1, stepSize)));
						spaced.add(MapView.wrapToMap(p0.cpy().lerp(p1, stepSize * (steps - 1))));
					}
				}
				spaced.add(sp.last());
				path = spaced;

				final var vec = new Vector2();
				final var loc = new Vector2();
				var probes2 = new ProbePoints(2048f, 1024f);
				// An open path repeats its end points so the spline has control points beyond both
				// ends.
				if(!isLooping) {
					// Duplicate the first and last points
					path.addFirst(path.first());
					path.addLast(path.last());
				}
				// One sample per whole unit of length, e.g. length 25.7 gives 25 samples at
				// positions i/24.
				for(var i=0; i<lenInt; i++) {
					var pos = (float)i/(lenInt-1f);
					var point = new Vector2();
					CatmullRomPath.interpolate(point, pos, path, isLooping, probes2);
					if(this.getCount()>1) {
						// drop the previous point if it lies on the same line
						vec.set(this.last()).sub(this.get(this.getCount()-2));
						loc.set(point).sub(this.last());
						if(vec.isOnLine(loc, 0.01f)) {
							this.removeLast();
						}
					}
					this.add(point);
				}
				if(!isLooping) {
					this.add(path.last());
				}
			}
		}
	}

	// Rebuilds points with a fixed spacing of stepLength, walking the path backwards
	public final void resample() {
		var stepLength = this.stepLength;
		var spaced = new PathCursor(this.size);
		var probes = new ProbePoints(2048f, 1024f);
		var swampLeft = 0f;
		// Walks from the end toward the start, carrying leftover distance in swampLeft across
		// joins. With step 6, a 10-unit last segment gets a point 6 units from its end, leaving 4;
		// a following 5-unit segment gets one at t=(6-4)/5=0.4.
		for(var i=this.size-1; i>0; i--) {
			var p0 = this.get(i);
			var p1 = probes.setCenter(this.get(i-1)).nearestPoint(p0);
			var d = p0.dst(p1);
			var step = stepLength / d;
			var t = (stepLength - swampLeft) / d;
			swampLeft += d;
			while(swampLeft>=stepLength && t<=1) {
				var sp = MapView.wrapToMap(p0.cpy().lerp(p1, t));
				// Prepending keeps the result ordered from start to end.
				spaced.addFirst(sp);
				t += step;
				swampLeft -= stepLength;
			}
		}
		points.clear();
		spaced.forEach(points::add);
		// A single point is not kept as a path.
		if(points.size<2) {
			points.size = 0;
		}
	}

	public final void addLazy(Supplier<PathCursor> iterator) {
		// The first supplier runs at once, so the path is not empty while the others wait.
		if(isEmpty()) {
			this.addAll(iterator.get());
		} else {
			pending.addLast(iterator);
		}
	}

	@Override
	public final boolean hasNext() {
		if(super.hasNext()) {
			return true;
		}
		// Queued suppliers run until one yields points; an empty segment moves on to the next.
		while(!pending.isEmpty()) {
			this.addAll(pending.removeFirst().get());
			if(super.hasNext()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final void selectNearest(Vector2 position) {
		super.selectNearest(position);
		this.points.selectNearest(position);
	}

}
